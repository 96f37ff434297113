// Stand-in for the Bukkit server API: a double chest (the stand-in world never makes one).
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
	public Inventory getInventory() {
		return null;
	}
}

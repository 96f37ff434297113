// Stand-in for the Bukkit server API: a chest block's state.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Chest extends BlockState, InventoryHolder {
	Inventory getInventory();
}

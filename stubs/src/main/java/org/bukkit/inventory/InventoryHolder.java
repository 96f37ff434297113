// Stand-in for the Bukkit server API: something that holds an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}

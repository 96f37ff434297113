// Stand-in for the Bukkit server API: a furnace's inventory.
package org.bukkit.inventory;

public interface FurnaceInventory extends Inventory {
}

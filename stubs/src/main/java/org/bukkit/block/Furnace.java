// Stand-in for the Bukkit server API: a furnace block's state.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;

public interface Furnace extends BlockState, InventoryHolder {
	FurnaceInventory getInventory();

	short getCookTime();

	void setCookTime(short cookTime);
}

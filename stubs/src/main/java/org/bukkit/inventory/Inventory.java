// Stand-in for the Bukkit server API: an inventory of item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	ItemStack[] getContents();

	ItemStack getItem(int index);

	void clear(int index);

	int firstEmpty();

	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	InventoryHolder getHolder();
}

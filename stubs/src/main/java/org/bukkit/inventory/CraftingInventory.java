// Stand-in for the Bukkit server API: a crafting grid's inventory.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
	ItemStack getResult();

	void setResult(ItemStack newResult);
}

// Stand-in for the Bukkit server API: a player takes a crafting result.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends InventoryClickEvent {
	public CraftItemEvent(CraftingInventory inventory, HumanEntity whoClicked, ItemStack currentItem, boolean shiftClick) {
		super(inventory, whoClicked, currentItem, shiftClick);
	}
}

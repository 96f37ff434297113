// Stand-in for the Bukkit server API: a click in an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private final Inventory inventory;
	private final HumanEntity whoClicked;
	private final ItemStack currentItem;
	private final boolean shiftClick;
	private boolean cancelled;

	public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, ItemStack currentItem, boolean shiftClick) {
		this.inventory = inventory;
		this.whoClicked = whoClicked;
		this.currentItem = currentItem;
		this.shiftClick = shiftClick;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}

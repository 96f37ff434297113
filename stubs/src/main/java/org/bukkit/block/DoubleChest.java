// Stand-in for the Bukkit server API: two chests side by side, opened as one inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
	private final Inventory inventory;
	private final InventoryHolder left;
	private final InventoryHolder right;

	public DoubleChest(Inventory inventory, InventoryHolder left, InventoryHolder right) {
		this.inventory = inventory;
		this.left = left;
		this.right = right;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public InventoryHolder getLeftSide() {
		return left;
	}

	public InventoryHolder getRightSide() {
		return right;
	}
}

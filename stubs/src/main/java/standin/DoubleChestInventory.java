// Stand-in for the Bukkit server: the inventory of two chests side by side, the left one's 27 slots first.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

class DoubleChestInventory implements Inventory {
	private final Inventory left;
	private final Inventory right;
	private final DoubleChest holder;

	DoubleChestInventory(Chest left, Chest right) {
		this.left = left.getInventory();
		this.right = right.getInventory();
		holder = new DoubleChest(this, left, right);
	}

	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[54];
		System.arraycopy(left.getContents(), 0, contents, 0, 27);
		System.arraycopy(right.getContents(), 0, contents, 27, 27);
		return contents;
	}

	public ItemStack getItem(int index) {
		return index < 27 ? left.getItem(index) : right.getItem(index - 27);
	}

	public void clear(int index) {
		if (index < 27) {
			left.clear(index);
		} else {
			right.clear(index - 27);
		}
	}

	public int firstEmpty() {
		if (left.firstEmpty() != -1) {
			return left.firstEmpty();
		}
		return right.firstEmpty() == -1 ? -1 : 27 + right.firstEmpty();
	}

	/**
	 * Fills the left chest, empty slots included, before any right-chest stack, where Bukkit tops
	 * up partial stacks in both halves before using empty slots.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (Map.Entry<Integer, ItemStack> rest : left.addItem(items).entrySet()) {
			ItemStack still = right.addItem(rest.getValue()).get(0);
			if (still != null) {
				leftover.put(rest.getKey(), still);
			}
		}
		return leftover;
	}

	public InventoryHolder getHolder() {
		return holder;
	}
}

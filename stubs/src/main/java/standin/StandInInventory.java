// Stand-in for the Bukkit server: an inventory of a chest, a furnace or a crafting grid.
package standin;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

class StandInInventory implements CraftingInventory, FurnaceInventory {
	private final ItemStack[] slots;
	private final InventoryHolder holder;
	private ItemStack result;

	StandInInventory(int size, InventoryHolder holder) {
		this.slots = new ItemStack[size];
		this.holder = holder;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void clear(int index) {
		slots[index] = null;
	}

	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null || slots[i].getType() == Material.AIR) {
				return i;
			}
		}
		return -1;
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			ItemStack item = items[i];
			// A null item fails here with NullPointerException, where Bukkit rejects it with
			// IllegalArgumentException.
			int amount = item.getAmount();
			for (ItemStack slot : slots) {
				if (amount > 0 && slot != null && slot.isSimilar(item) && slot.getAmount() < slot.getMaxStackSize()) {
					int moved = Math.min(amount, slot.getMaxStackSize() - slot.getAmount());
					slot.setAmount(slot.getAmount() + moved);
					amount -= moved;
				}
			}
			while (amount > 0 && firstEmpty() != -1) {
				ItemStack put = item.clone();
				put.setAmount(Math.min(amount, item.getMaxStackSize()));
				slots[firstEmpty()] = put;
				amount -= put.getAmount();
			}
			if (amount > 0) {
				ItemStack rest = item.clone();
				rest.setAmount(amount);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	/**
	 * Kept apart from the slots, so getItem(2) does not return it, whereas Bukkit's furnace result
	 * is slot 2.
	 */
	public ItemStack getResult() {
		return result;
	}

	public void setResult(ItemStack newResult) {
		result = newResult;
	}
}

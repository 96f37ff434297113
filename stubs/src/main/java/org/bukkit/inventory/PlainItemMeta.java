// Stand-in for the Bukkit server API: the item meta kept by an ItemStack.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds only a display name and lore, where Bukkit's item meta also keeps enchantments and other
 * data.
 */
class PlainItemMeta implements ItemMeta {
	private String displayName;
	private List<String> lore;

	PlainItemMeta copy() {
		PlainItemMeta copy = new PlainItemMeta();
		copy.displayName = displayName;
		copy.setLore(lore);
		return copy;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PlainItemMeta && Objects.equals(displayName, ((PlainItemMeta) o).displayName)
				&& Objects.equals(lore, ((PlainItemMeta) o).lore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore);
	}

	@Override
	public String toString() {
		return "name=" + displayName + ", lore=" + lore;
	}
}

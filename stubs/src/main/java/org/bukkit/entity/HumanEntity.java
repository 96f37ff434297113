// Stand-in for the Bukkit server API: a human, such as a player.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface HumanEntity extends Entity {
	String getName();

	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	void closeInventory();
}

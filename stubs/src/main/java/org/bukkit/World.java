// Stand-in for the Bukkit server API: a world.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
	String getName();

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location location);

	void playEffect(Location location, Effect effect, int data);

	Item dropItem(Location location, ItemStack item);
}

// Stand-in for the Bukkit server API: block and item types.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, COBBLESTONE, IRON_ORE, COAL, CHEST, FURNACE, STICK, REDSTONE, PAPER, GOLD_INGOT,
	IRON_INGOT, DIAMOND, EMERALD, OBSIDIAN, BEACON, EYE_OF_ENDER;

	public int getMaxStackSize() {
		return 64;
	}
}

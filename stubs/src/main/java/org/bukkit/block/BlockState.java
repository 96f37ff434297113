// Stand-in for the Bukkit server API: a snapshot of a block.
package org.bukkit.block;

public interface BlockState {
	Block getBlock();

	boolean update();
}

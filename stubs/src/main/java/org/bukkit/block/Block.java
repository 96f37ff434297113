// Stand-in for the Bukkit server API: a block in a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	Material getType();

	void setType(Material type);

	Location getLocation();

	BlockState getState();

	World getWorld();
}

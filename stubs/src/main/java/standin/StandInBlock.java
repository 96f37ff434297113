// Stand-in for the Bukkit server: a block; chests and furnaces keep an inventory.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;

class StandInBlock implements Block {
	private final StandInWorld world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	StandInInventory inventory;
	short cookTime;

	StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		if (inventory != null) {
			for (ItemStack stack : inventory.getContents()) {
				if (stack != null && stack.getType() != Material.AIR) {
					world.dropItem(getLocation(), stack);
				}
			}
		}
		this.type = type;
		inventory = null;
		cookTime = 0;
		if (type == Material.CHEST) {
			inventory = new StandInInventory(27, new BlockSnapshot.OfChest(this));
		} else if (type == Material.FURNACE) {
			inventory = new StandInInventory(3, new BlockSnapshot.OfFurnace(this));
		}
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public BlockState getState() {
		if (type == Material.CHEST) {
			return new BlockSnapshot.OfChest(this);
		}
		if (type == Material.FURNACE) {
			return new BlockSnapshot.OfFurnace(this);
		}
		return new BlockSnapshot(this);
	}

	public World getWorld() {
		return world;
	}
}

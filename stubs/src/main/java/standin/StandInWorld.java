// Stand-in for the Bukkit server: the one world, its blocks and dropped items.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
	private final String name;
	private final Map<String, StandInBlock> blocks = new HashMap<String, StandInBlock>();
	private final List<Item> drops = new ArrayList<Item>();

	public StandInWorld(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		StandInBlock block = blocks.get(key);
		if (block == null) {
			block = new StandInBlock(this, x, y, z);
			blocks.put(key, block);
		}
		return block;
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/**
	 * Does nothing here, whereas Bukkit plays the effect for players near the location.
	 */
	public void playEffect(Location location, Effect effect, int data) {
	}

	public Item dropItem(Location location, ItemStack item) {
		final ItemStack stack = item.clone();
		Item dropped = new Item() {
			public ItemStack getItemStack() {
				return stack;
			}
		};
		drops.add(dropped);
		return dropped;
	}

	/** What dropItem dropped, in order. */
	public List<Item> getDrops() {
		return drops;
	}
}

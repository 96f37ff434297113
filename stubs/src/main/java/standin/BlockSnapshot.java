// Stand-in for the Bukkit server: block states (snapshots) of plain blocks, chests and furnaces.
package standin;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Furnace;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;

class BlockSnapshot implements BlockState {
	final StandInBlock block;

	BlockSnapshot(StandInBlock block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	/**
	 * Always true and writes nothing back, where Bukkit returns false when the block's type has
	 * changed since the snapshot was taken.
	 */
	public boolean update() {
		return true;
	}

	static class OfChest extends BlockSnapshot implements Chest {
		OfChest(StandInBlock block) {
			super(block);
		}

		public Inventory getInventory() {
			return block.inventory;
		}
	}

	static class OfFurnace extends BlockSnapshot implements Furnace {
		private short cookTime;

		OfFurnace(StandInBlock block) {
			super(block);
			cookTime = block.cookTime;
		}

		public FurnaceInventory getInventory() {
			return block.inventory;
		}

		public short getCookTime() {
			return cookTime;
		}

		public void setCookTime(short cookTime) {
			this.cookTime = cookTime;
		}

		@Override
		public boolean update() {
			if (block.getType() != Material.FURNACE) {
				return false;
			}
			block.cookTime = cookTime;
			return true;
		}
	}
}

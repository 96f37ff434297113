// Stand-in for the Bukkit server: a player, and the acts a test makes the player do.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

public class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID uuid = UUID.randomUUID();
	private final Set<String> permissions = new HashSet<String>();
	private final List<String> messages = new ArrayList<String>();
	private boolean op;
	private boolean banned;
	private ItemStack hand;
	private Inventory open;

	StandInPlayer(StandInServer server, String name) {
		this.server = server;
		this.name = name;
	}

	private void call(Event event) {
		server.getPluginManager().callEvent(event);
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	/** Every message this player was sent, in order. */
	public List<String> getMessages() {
		return messages;
	}

	/**
	 * Ops pass every node here; on Bukkit, a permission registered with default false is not given
	 * to ops.
	 */
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void grant(String... permissionNodes) {
		for (String node : permissionNodes) {
			permissions.add(node);
		}
	}

	public boolean isBanned() {
		return banned;
	}

	public void setBanned(boolean banned) {
		this.banned = banned;
	}

	public ItemStack getItemInHand() {
		return hand == null ? new ItemStack(Material.AIR) : hand;
	}

	public void setItemInHand(ItemStack item) {
		hand = item;
	}

	/** Places the stack in hand at the location; false if a handler cancelled it. */
	public boolean place(Location location) {
		Block block = location.getBlock();
		ItemStack item = getItemInHand();
		block.setType(item.getType());
		BlockPlaceEvent event = new BlockPlaceEvent(block, this, item);
		call(event);
		if (event.isCancelled()) {
			block.setType(Material.AIR);
			return false;
		}
		item.setAmount(item.getAmount() - 1);
		if (item.getAmount() <= 0) {
			hand = null;
		}
		return true;
	}

	/** Breaks the block at the location; false if a handler cancelled it. */
	public boolean breakBlock(Location location) {
		Block block = location.getBlock();
		BlockBreakEvent event = new BlockBreakEvent(block, this);
		call(event);
		if (!event.isCancelled()) {
			block.setType(Material.AIR);
		}
		return !event.isCancelled();
	}

	/** Right-clicks the block at the location; a chest then opens, as a double chest with a chest beside it. */
	public void rightClick(Location location) {
		Block block = location.getBlock();
		PlayerInteractEvent event = new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block);
		call(event);
		if (!event.isCancelled() && block.getType() == Material.CHEST) {
			open = ((Chest) block.getState()).getInventory();
			for (int[] side : new int[][] { { -1, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 } }) {
				Block beside = block.getLocation().add(side[0], 0, side[1]).getBlock();
				if (beside.getType() == Material.CHEST) {
					boolean besideIsLeft = side[0] + side[1] < 0;
					open = new DoubleChestInventory((Chest) (besideIsLeft ? beside : block).getState(), (Chest) (besideIsLeft ? block : beside).getState());
					break;
				}
			}
		}
	}

	/** Clicks a slot of the open inventory. */
	public void click(int slot, boolean shift) {
		if (open != null) {
			call(new InventoryClickEvent(open, this, open.getItem(slot), shift));
		}
	}

	public void closeInventory() {
		if (open != null) {
			call(new InventoryCloseEvent(open, this));
			open = null;
		}
	}

	/**
	 * Crafts a 3x3 grid (row by row, null or AIR for empty); the result lands in hand, or null. A grid
	 * that matches no recipe is prepared with none.
	 */
	public ItemStack craft(boolean shift, Material... grid) {
		for (Recipe recipe : server.getRecipes()) {
			if (recipe instanceof ShapedRecipe && matches((ShapedRecipe) recipe, grid)) {
				StandInInventory inventory = new StandInInventory(9, null);
				inventory.setResult(recipe.getResult());
				call(new PrepareItemCraftEvent(recipe, inventory));
				CraftItemEvent event = new CraftItemEvent(inventory, this, inventory.getResult(), shift);
				call(event);
				if (event.isCancelled()) {
					return null;
				}
				hand = event.getCurrentItem();
				return hand;
			}
		}
		call(new PrepareItemCraftEvent(null, new StandInInventory(9, null)));
		return null;
	}

	private static boolean matches(ShapedRecipe recipe, Material[] grid) {
		String[] shape = recipe.getShape();
		Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
		for (int i = 0; i < 9; i++) {
			String row = i / 3 < shape.length ? shape[i / 3] : "";
			char key = i % 3 < row.length() ? row.charAt(i % 3) : ' ';
			ItemStack wanted = ingredients.get(key);
			Material want = wanted == null ? null : wanted.getType();
			Material have = i < grid.length && grid[i] != Material.AIR ? grid[i] : null;
			if (want != have) {
				return false;
			}
		}
		return true;
	}

	/** Kicks the player: PlayerKickEvent, then offline unless a handler cancelled it. */
	public void kick() {
		PlayerKickEvent event = new PlayerKickEvent(this);
		call(event);
		if (!event.isCancelled()) {
			server.goOffline(this);
		}
	}
}

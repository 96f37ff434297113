/*
 * Intercepts breaks of registered magical chests and furnaces, checks permissions and ownership,
 * and replaces the normal break with a named item drop carrying the object's ID. Each chest tier
 * and furnace tier follows the same sequence and differs only in permission node, colour, tag and
 * lore keys. The type is looked up by location and a failed check sends a translated message and
 * cancels. Otherwise the vanilla break is cancelled, the item is built, the stored state is
 * cleared through the helper, and the item drops one block above. Blocks that are neither chests
 * nor furnaces with a positive ID pass through untouched.
 */
package pelsara.MagicalObjects.listeners;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pelsara.MagicalObjects.main.MainClass;

public class PlayerBlockBreakListener implements Listener {
	MainClass plugin;
	Global_Functions func;

	public PlayerBlockBreakListener(MainClass plugin) {
		this.plugin = plugin;
		func = new Global_Functions(plugin);
	}
	

	/**
	 * HIGH priority runs after lower-priority handlers, and since cancelled events are not
	 * filtered out here, this still runs when an earlier handler cancelled the break.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onBlockBreak(BlockBreakEvent event) throws SQLException {
		Block block = event.getBlock();
		if (block.getType().equals(Material.CHEST)) {
			Location loc = block.getLocation();
			// The null check must come before the switch, because switching on a null enum throws
			// a NullPointerException; the type is then looked up a second time for the switch.
			if (func.GetTypeOfMagicalChestFromLocation(loc) == null) { return; }
			Player jugador = event.getPlayer();
			switch (func.GetTypeOfMagicalChestFromLocation(loc)) {
			case S_EXTREME:
				// SUPER EXTREME CHEST
				if (!jugador.hasPermission("MagicalObjects.break.chest.S_EXTREME")) {
					// The tier permission is required even for the chest's owner, so an owner
					// without it still cannot break the chest.
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				// Passes when the breaker is the owner or holds the shared 'others' node; either
				// one is enough.
				if (!func.CheckUserOwnerPermissions(loc, jugador)&&!jugador.hasPermission("MagicalObjects.break.chest.others")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
					event.setCancelled(true);
					return;
				}
				// Cancelled on success too, so the game does not produce its own plain chest drop;
				// the plugin supplies the drop itself.
				event.setCancelled(true);
				// The ID is read before the record is removed, because the display name below
				// embeds it.
				int ID6 = func.getMagicalChestID(loc);
				// Starts as a stack of two. For ID 5, the item drops as two chests named "Magical
				// Chest ID:5" unless the removal below reports 1.
				ItemStack item6 = new ItemStack(Material.CHEST, 2);
				ItemMeta item_meta6 = item6.getItemMeta();
				item_meta6.setDisplayName(ChatColor.RESET + "" + ChatColor.DARK_PURPLE + "Magical Chest ID:" + ID6);
				List<String> lore6 = new ArrayList<>();
				lore6.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("PlayerInteractL.Lore-1",false));
				lore6.add(ChatColor.RESET+""+ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-7",false)); 
				
				lore6.add(ChatColor.RED+"#1:"+plugin.GetTranslation("PlayerInteractL.Lore-10",false)); 
				lore6.add(ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-8",false)); 
				item_meta6.setLore(lore6); 
				item6.setItemMeta(item_meta6);
				// The pair leaves the scheduler while its row still names it; the record is then
				// removed before the item is dropped, so the drop reflects what was removed.
				func.RemoveFromScheduler(loc);
				// Only a return of exactly 1 shrinks the stack to a single chest; any other value,
				// such as 0 or 2, keeps both.
				if (func.RemoveMagicalChestFromID(ID6, true) == 1) {
					item6.setAmount(1);
				}
				// Dropped one block above the chest's location rather than at the block itself.
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), item6);
				break;
			// Same sequence as the S_EXTREME case, with DARK_GREEN naming, tag #2 and the Lore-3,
			// Lore-11 and Lore-9 keys.
			case EXTREME:
				// EXTREME CHEST
				if (!jugador.hasPermission("MagicalObjects.break.chest.EXTREME")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				if (!func.CheckUserOwnerPermissions(loc, jugador)&&!jugador.hasPermission("MagicalObjects.break.chest.others")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
					event.setCancelled(true);
					return;
				}
				event.setCancelled(true);
				// Read before removal for the same reason as in the first case.
				int ID2 = func.getMagicalChestID(loc);
				ItemStack item2 = new ItemStack(Material.CHEST, 2);
				ItemMeta item_meta2 = item2.getItemMeta();
				item_meta2.setDisplayName(ChatColor.RESET + "" + ChatColor.DARK_GREEN + "Magical Chest ID:" + ID2);
				List<String> lore2 = new ArrayList<>();
				lore2.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("PlayerInteractL.Lore-1",false));
				lore2.add(ChatColor.RESET+""+ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-3",false));
				
				lore2.add(ChatColor.RED+"#2:"+plugin.GetTranslation("PlayerInteractL.Lore-11",false));
				lore2.add(ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-9",false));
				item_meta2.setLore(lore2);
				item2.setItemMeta(item_meta2);
				func.RemoveFromScheduler(loc);
				// Same rule as before: a return of 1 drops one chest, otherwise two.
				if (func.RemoveMagicalChestFromID(ID2, true) == 1) {
					item2.setAmount(1);
				}
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), item2);
				break;
			// Same sequence with BLUE naming and tag #3, but only three lore lines, because there
			// is no closing Lore-8 or Lore-9 style line.
			case DIAMOND:
				// DIAMOND CHEST
				if (!jugador.hasPermission("MagicalObjects.break.chest.DIAMOND")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				if (!func.CheckUserOwnerPermissions(loc, jugador)&&!jugador.hasPermission("MagicalObjects.break.chest.others")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
					event.setCancelled(true);
					return;
				}
				event.setCancelled(true);
				int ID = func.getMagicalChestID(loc);
				ItemStack item = new ItemStack(Material.CHEST, 2);
				ItemMeta item_meta = item.getItemMeta();
				item_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.BLUE + "Magical Chest ID:" + ID);
				List<String> lore = new ArrayList<>();
				lore.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("PlayerInteractL.Lore-1",false));
				lore.add(ChatColor.RESET+""+ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-2",false));
				lore.add(ChatColor.RED+"#3:"+plugin.GetTranslation("PlayerInteractL.Lore-12",false));
				item_meta.setLore(lore);
				item.setItemMeta(item_meta);
				func.RemoveFromScheduler(loc);
				if (func.RemoveMagicalChestFromID(ID, true) == 1) {
					item.setAmount(1);
				}
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), item);
				break;
			// Same sequence with YELLOW naming and the #4 tag, which is also yellow instead of
			// red, and three lore lines.
			case GOLD:
				// GOLD CHEST
				if (!jugador.hasPermission("MagicalObjects.break.chest.GOLD")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				if (!func.CheckUserOwnerPermissions(loc, jugador)&&!jugador.hasPermission("MagicalObjects.break.chest.others")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
					event.setCancelled(true);
					return;
				}
				event.setCancelled(true);
				int ID3 = func.getMagicalChestID(loc);
				ItemStack item3 = new ItemStack(Material.CHEST, 2);
				ItemMeta item_meta3 = item3.getItemMeta();
				item_meta3.setDisplayName(ChatColor.RESET + "" + ChatColor.YELLOW + "Magical Chest ID:" + ID3);
				List<String> lore3 = new ArrayList<>();
				lore3.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("PlayerInteractL.Lore-1",false));
				lore3.add(ChatColor.RESET+""+ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-4",false));
				lore3.add(ChatColor.YELLOW+"#4:"+plugin.GetTranslation("PlayerInteractL.Lore-13",false));

				item_meta3.setLore(lore3);
				item3.setItemMeta(item_meta3);
				func.RemoveFromScheduler(loc);
				if (func.RemoveMagicalChestFromID(ID3, true) == 1) {
					item3.setAmount(1);
				}
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), item3);
				break;
			// Same sequence with WHITE naming and a green #5 tag.
			case IRON:
				// IRON CHEST
				if (!jugador.hasPermission("MagicalObjects.break.chest.IRON")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				if (!func.CheckUserOwnerPermissions(loc, jugador)&&!jugador.hasPermission("MagicalObjects.break.chest.others")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
					event.setCancelled(true);
					return;
				}
				event.setCancelled(true);
				int ID4 = func.getMagicalChestID(loc);
				ItemStack item4 = new ItemStack(Material.CHEST, 2);
				ItemMeta item_meta4 = item4.getItemMeta();
				item_meta4.setDisplayName(ChatColor.RESET + "" + ChatColor.WHITE + "Magical Chest ID:" + ID4);
				List<String> lore4 = new ArrayList<>();
				lore4.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("PlayerInteractL.Lore-1",false));
				lore4.add(ChatColor.RESET+""+ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-5",false)); 
				lore4.add(ChatColor.GREEN+"#5:"+plugin.GetTranslation("PlayerInteractL.Lore-14",false));
				item_meta4.setLore(lore4); 
				item4.setItemMeta(item_meta4); 
				func.RemoveFromScheduler(loc);
				if (func.RemoveMagicalChestFromID(ID4, true) == 1) { 
					item4.setAmount(1);
				}
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), item4);
				break;
			// Same sequence with RED naming and a green #6 tag.
			case REDSTONE:
				// REDSTONE CHEST
				if (!jugador.hasPermission("MagicalObjects.break.chest.REDSTONE")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				if (!func.CheckUserOwnerPermissions(loc, jugador)&&!jugador.hasPermission("MagicalObjects.break.chest.others")) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
					event.setCancelled(true);
					return;
				}
				event.setCancelled(true);
				int ID5 = func.getMagicalChestID(loc);
				ItemStack item5 = new ItemStack(Material.CHEST, 2);
				ItemMeta item_meta5 = item5.getItemMeta();
				item_meta5.setDisplayName(ChatColor.RESET + "" + ChatColor.RED + "Magical Chest ID:" + ID5);
				List<String> lore5 = new ArrayList<>();
				lore5.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("PlayerInteractL.Lore-1",false));
				lore5.add(ChatColor.RESET+""+ChatColor.WHITE+plugin.GetTranslation("PlayerInteractL.Lore-6",false)); 
				lore5.add(ChatColor.GREEN+"#6:"+plugin.GetTranslation("PlayerInteractL.Lore-15",false));
				item_meta5.setLore(lore5); 
				item5.setItemMeta(item_meta5); 
				func.RemoveFromScheduler(loc);
				if (func.RemoveMagicalChestFromID(ID5, true) == 1) { 
					item5.setAmount(1);
				}
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), item5);
				break;
			// Any other chest type is left alone: the event stays uncancelled and nothing is
			// dropped.
			default:
				break;
			}
		} else if (block.getState() instanceof Furnace && func.getMagicalFurnaceID(block.getLocation()) > 0) {
			
			// Reached only when the block state is a Furnace and its location has an ID above
			// zero; the state check runs first, so the ID lookup is skipped for other blocks.
			Player jugador = event.getPlayer();
			MainClass.Furnaces_types tipo = func.GetFurnaceType(block.getLocation());
			// A furnace with an ID but no resolvable type is kept in place: the break is cancelled
			// and an error message is sent.
			if (tipo == null) {
				event.setCancelled(true);
				jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockdestroy-furnace-error-1"));
				return;
			}
			switch (tipo) {
			case EXTREME:
				// EXTREME FURNACE
				if (!jugador.hasPermission("MagicalObjects.break.furnace.EXTREME") || !func.PlayerIsOwnerOfFurnace(jugador, event.getBlock().getLocation())) {
					// Unlike chests, furnaces have no 'others' bypass: both the tier permission
					// and ownership are required, and failing either one denies the break with the
					// same message.
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				// The vanilla break is cancelled so no plain furnace drops; the block is cleared
				// by hand further down.
				event.setCancelled(true);
				// Looked up again after the type, and read before the record is deleted, because
				// the name embeds it.
				int ID11 = func.getMagicalFurnaceID(block.getLocation());
				// Furnaces always drop as a single item; unlike chests, the amount is not
				// adjusted.
				ItemStack furnace_nether = new ItemStack(Material.FURNACE, 1);
				ItemMeta furnace_nether_meta = furnace_nether.getItemMeta();
				List<String> lore_11 = new ArrayList<>();
				lore_11.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.furnace-3-lore1", false));
				lore_11.add(ChatColor.RESET + "" + ChatColor.YELLOW + "#3:" + plugin.GetTranslation("Recipe.furnace-3-lore2", false));
				furnace_nether_meta.setLore(lore_11);
				furnace_nether_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.DARK_GREEN + "Magical Furnace ID:" + ID11);
				furnace_nether.setItemMeta(furnace_nether_meta);
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), furnace_nether);
				// Needed because the cancelled event leaves the furnace block in place.
				block.setType(Material.AIR);
				// The record is removed last, after the item has dropped and the block is already
				// air.
				func.RemoveMagicalFurnaceFromDB(ID11);
				break;
			// Same sequence as the EXTREME furnace, with the furnace-2 lore keys, the #2 tag and
			// AQUA naming.
			case DIAMOND:
				// DIAMOND FURNACE
				if (!jugador.hasPermission("MagicalObjects.break.furnace.DIAMOND") || !func.PlayerIsOwnerOfFurnace(jugador, event.getBlock().getLocation())) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				event.setCancelled(true);
				// Same ordering rule: read the ID before the database row is removed.
				int ID10 = func.getMagicalFurnaceID(block.getLocation());
				ItemStack furnace_diamond = new ItemStack(Material.FURNACE, 1);
				ItemMeta furnace_diamond_meta = furnace_diamond.getItemMeta();
				List<String> lore_10 = new ArrayList<>();
				lore_10.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.furnace-2-lore1", false));
				lore_10.add(ChatColor.RESET + "" + ChatColor.YELLOW + "#2:" + plugin.GetTranslation("Recipe.furnace-2-lore2", false));
				furnace_diamond_meta.setLore(lore_10);
				furnace_diamond_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.AQUA + "Magical Furnace ID:" + ID10);
				furnace_diamond.setItemMeta(furnace_diamond_meta);
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), furnace_diamond);
				block.setType(Material.AIR);
				func.RemoveMagicalFurnaceFromDB(ID10);
				break;
			// Same sequence with the furnace-1 lore keys, the #1 tag and GOLD naming.
			case GOLD:
				// GOLD FURNACE
				if (!jugador.hasPermission("MagicalObjects.break.furnace.GOLD") || !func.PlayerIsOwnerOfFurnace(jugador, event.getBlock().getLocation())) {
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
					event.setCancelled(true);
					return;
				}
				event.setCancelled(true);
				// Read before removal, as in the other furnace tiers.
				int ID9 = func.getMagicalFurnaceID(block.getLocation());
				ItemStack furnace_gold = new ItemStack(Material.FURNACE, 1);
				ItemMeta furnace_gold_meta = furnace_gold.getItemMeta();
				List<String> lore_9 = new ArrayList<>();
				lore_9.add(ChatColor.RESET + "" + ChatColor.YELLOW + plugin.GetTranslation("Recipe.furnace-1-lore1", false));
				lore_9.add(ChatColor.RESET + "" + ChatColor.YELLOW + "#1:" + plugin.GetTranslation("Recipe.furnace-1-lore2", false));
				furnace_gold_meta.setLore(lore_9);
				furnace_gold_meta.setDisplayName(ChatColor.RESET + "" + ChatColor.GOLD + "Magical Furnace ID:" + ID9);
				furnace_gold.setItemMeta(furnace_gold_meta);
				block.getWorld().dropItem(block.getLocation().add(0, 1, 0), furnace_gold);
				block.setType(Material.AIR);
				func.RemoveMagicalFurnaceFromDB(ID9);
				break;

			// Other furnace types fall through uncancelled, so the server handles the break
			// normally.
			default:
				break;
			}
		}
	}

}

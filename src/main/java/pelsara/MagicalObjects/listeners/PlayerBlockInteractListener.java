/*
 * Handles right-clicks on chests that getMagicalChestID reports with a positive ID while the
 * player holds a stick named "Tool #1" or "Tool #2". Each tool cancels the event, then requires
 * its tool permission, then either ownership of the chest or the others permission. Only then does
 * Tool #1 change the chest's transfer direction and Tool #2 show the chest's info. Every other
 * click passes through unchanged.
 */
package pelsara.MagicalObjects.listeners;

import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import pelsara.MagicalObjects.main.MainClass;

public class PlayerBlockInteractListener implements Listener {

	MainClass plugin;
	Global_Functions func;
	
	public PlayerBlockInteractListener(MainClass plugin) {
		this.plugin = plugin;
		this.func = new Global_Functions(plugin);
	}
	
	/**
	 * LOW priority runs before the HIGH handler in PlayerOpeningInventory. A tool click is
	 * cancelled here before that handler checks the chest's use permissions.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerInteract(PlayerInteractEvent event) throws SQLException {
		Action click = event.getAction();
		if (click.equals(Action.RIGHT_CLICK_BLOCK)) {
			
			// Comprobar si el player da click derecho sobre un cofre
			if (event.getClickedBlock().getType().equals(Material.CHEST)) {
				
				// Comprobar si el cofre es un Cofre Magico
				Block bloque = event.getClickedBlock();
				int ID = func.getMagicalChestID(bloque.getLocation());
				if (ID > 0) {
					
					// Comprobar si el player usa una herramientas especial de los Cofres Magicos
					Player jugador = event.getPlayer();
					// A Magical Chest clicked with anything other than a stick is ignored here, so
					// it opens normally.
					if (jugador.getItemInHand().getType().equals(Material.STICK)) {
						ItemStack item = jugador.getItemInHand();
						if (item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null) {
							// The name must match the colour codes as well as the text. Only
							// letter case is ignored, so a stick renamed to plain "Tool #1" with
							// no reset and aqua codes does nothing.
							if (item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.AQUA + "Tool #1")) {
								// Cancelling comes before the permission checks, so the chest
								// stays shut even when the tool use is refused.
								event.setCancelled(true);
								
								if (!jugador.hasPermission("MagicalObjects.use.tools.change_direction")) {
									jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-1"));
									return;
								}
								
								if (!func.CheckUserOwnerPermissions(bloque.getLocation(), jugador) && !jugador.hasPermission("MagicalObjects.use.chest.others")) {
									jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
									return;
								}
										
								boolean changed = func.ChangeTheTransferDirection(bloque.getLocation());
								// A false result from ChangeTheTransferDirection sends no message,
								// but the click stays cancelled.
								if (changed) jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.tool1-changed-direction"));
								return;
							}
							else if (item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.AQUA + "Tool #2")) {
								event.setCancelled(true);
								
								if (!jugador.hasPermission("MagicalObjects.use.tools.show_info")) {
									jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-1"));
									return;
								}
									
								if (!func.CheckUserOwnerPermissions(bloque.getLocation(), jugador) && !jugador.hasPermission("MagicalObjects.use.chest.others")) {
									jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4"));
									return;
								}
								
								func.DisplayChestInfoToPlayer(bloque.getLocation(), jugador);
								return;
							}
						}
					}	
				}
			}
		}
	}
}

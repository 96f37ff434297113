package pelsara.MagicalObjects.listeners;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

import pelsara.MagicalObjects.main.MainClass;

/**
 * Registers Magical Chests and Magical Furnaces when their named items are placed. Cancelling the
 * event keeps the block out of the world.
 */
public class PlayerBlockPlaceListener implements Listener {
	
	MainClass plugin;
	Global_Functions func;
	
	public PlayerBlockPlaceListener(MainClass plugin) {
		this.plugin = plugin;
		this.func = new Global_Functions(plugin);
		
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerBlockPlace(BlockPlaceEvent event) {
		
		ItemStack item = event.getItemInHand();
		if (item.getItemMeta() != null) {
			String nombre = item.getItemMeta().getDisplayName();
			if (nombre == null) {
				return;
			}
			
			// Comprobar si es un Cofre Magico
			Pattern pat = Pattern.compile(".*Magical Chest ID.*");
			Matcher mat = pat.matcher(nombre);
			
			// Si es un Cofre Magico se lo registra como tal
			if (mat.matches()) {
				Player jugador = event.getPlayer();
				
				// Comprobar el limite de cofres que tiene el player
				int cofres = func.GetNumberOfChests(jugador);
				// A configured limit of -1 means no limit. Any other value blocks placement once
				// the player already owns that many chests. For example, a limit of 3 with 3 owned
				// cancels the fourth.
				if (cofres >= plugin.getConfig().getInt("settings.max-linkedchests-per-player") && plugin.getConfig().getInt("settings.max-linkedchests-per-player") != -1) {
					event.setCancelled(true);
					jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-limit-reached"));
					return;
				}
				
				// Comprobar si ya existe un Cofre Magico junto a esta posicion
				// Si existe cancelar la creacion del bloque
				Block bloque = event.getBlock();
				Location loc = bloque.getLocation();
				boolean existe = func.CheckLocalMagicalChest(loc);
				
				if (existe) {
					event.getPlayer().sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-double-chest"));
					event.setCancelled(true);
					return;
				}
				// Sacar el ID del Cofre Magico del nombre de la herramienta
				String[] ID_split = nombre.split(":");
				// The name must hold exactly one colon and a number after it: "Magical Chest ID:42"
				// splits into two parts, with "42" as the ID. Any other name places an ordinary
				// chest with no message and no registration.
				if (ID_split.length == 2 && ID_split[1].matches("\\d+")) {
					// "RESULT:REG1" leads to step 1 and any other RESULT reply to step 2. The
					// ERROR reasons DUPLICATED, SQL and NULL cancel the placement. Any other reply
					// lets the block be placed unregistered.
					String test = func.CheckIfExistAnotherChestInDB(Integer.parseInt(ID_split[1]));
					if (test.split(":")[0].equalsIgnoreCase("RESULT")) {
						if (test.split(":")[1].equalsIgnoreCase("REG1")) {
							// Analisis de la linea #3 del item para sacar el tipo de Cofre Magico
							Collection<String> lore = item.getItemMeta().getLore();
							// Keeps only the third lore line (index 2). With fewer than three
							// lines, or none, line3 stays null and the placement is refused.
							Iterator<String> it = lore == null ? Collections.<String>emptyIterator() : lore.iterator();
							String line3 = null;
							int count = 0;
							while (it.hasNext()) {
								String value = it.next();
								if (count == 2) {
									line3 = value;
								}
								++count;
							}
							if (line3 == null) {
								event.setCancelled(true);
								jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-invalid-item-data"));
								return;
							}
							String[] split_lore = line3.split(":");
							if (split_lore.length != 2) {
								jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-invalid-chest-data"));
								event.setCancelled(true);
								return;
							}
							
							// Buscar que tipo de Cofre Magico es 
							MainClass.Chests_types tipo = null;
							// After chat formatting is stripped, lore prefixes "#1" to "#6" select
							// the chest type. The text after the colon is not read here.
							if (plugin.RemoveChatFormat(split_lore[0]).equalsIgnoreCase("#1")) {
								tipo = MainClass.Chests_types.S_EXTREME;
							}
							else if (plugin.RemoveChatFormat(split_lore[0]).equalsIgnoreCase("#2")) {
								tipo = MainClass.Chests_types.EXTREME;
							}
							else if (plugin.RemoveChatFormat(split_lore[0]).equalsIgnoreCase("#3")) {
								tipo = MainClass.Chests_types.DIAMOND;
							}
							else if (plugin.RemoveChatFormat(split_lore[0]).equalsIgnoreCase("#4")) {
								tipo = MainClass.Chests_types.GOLD;
							}
							else if (plugin.RemoveChatFormat(split_lore[0]).equalsIgnoreCase("#5")) {
								tipo = MainClass.Chests_types.IRON;
							}
							else if (plugin.RemoveChatFormat(split_lore[0]).equalsIgnoreCase("#6")) {
								tipo = MainClass.Chests_types.REDSTONE;
							}
							if (tipo == null){
								jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-invalid-item-data"));
								event.setCancelled(true);
								return;
							}
							// The permission node uses the enum name, for example
							// MagicalObjects.place.chest.DIAMOND.
							if (!jugador.hasPermission("MagicalObjects.place.chest." + tipo.toString())) {
								event.setCancelled(true);
								jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
								return;
							}
							
							// Si todo bien con el formato, se procede a registrar el primer cofre magico
							// Se van tirando mensajes para mas control
							func.RegisterNewMagicalChest_1(event.getBlock().getLocation(), Integer.parseInt(ID_split[1]), jugador, tipo);
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info1-1"));
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info1-2") + ID_split[1] + "-#1");
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info1-3") + jugador.getName());
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info1-4") + tipo.toString());
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info1-5"));
						}
						else {
							// En el caso que ya exista un cofre magico #1, el mensaje sera distinto
							// Que para el caso en el que se registre el primero
							// Se pasara al segundo paso del registro del cofre magico
							func.RegisterNewMagicalChest_2(event.getBlock().getLocation(), Integer.parseInt(ID_split[1]), jugador);
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info2-1"));
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info2-2") + ID_split[1] + "-#2");
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info2-3") + jugador.getName());
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-info2-5"));
							
							// Only this second placement adds the location to the scheduler. The
							// first chest alone is never scheduled here.
							func.AddToScheduler(loc);
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-success-chest-registered"));
						}
					}
					else if (test.split(":")[0].equalsIgnoreCase("ERROR")) {
						if (test.split(":")[1].equalsIgnoreCase("DUPLICATED")) {
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-already-exist-two-chests"));
							event.setCancelled(true);
						}
						else if (test.split(":")[1].equalsIgnoreCase("SQL")) {
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-SQL-error"));
							event.setCancelled(true);
						}
						else if (test.split(":")[1].equalsIgnoreCase("NULL")) {
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-error-null-data"));
							event.setCancelled(true);
						}
					}
				}	
			}
			
			// Comprobar si es un Horno Magico
			Pattern pat2 = Pattern.compile(".*Magical Furnace ID.*");
			Matcher mat2 = pat2.matcher(nombre);
			
			if (mat2.matches()) {
				
				// Buscar en la base de datos con el mismo ID de horno
				// Si hay guardado uno igual no se podra colocar
				String[] get_ID = nombre.split(":");
				// Unlike the chest path, a furnace name without exactly one colon and a number
				// after it is refused outright.
				if (get_ID.length == 2 && get_ID[1].matches("\\d+")) {
					// Furnace IDs must be unused in the database. A taken ID cancels the placement
					// and reports the ID through the %1% placeholder.
					boolean existe = func.CheckIfExistAnotherFurnaceInDB(Integer.parseInt(get_ID[1]));
					if (existe) {
						event.setCancelled(true);
						event.getPlayer().sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-furnace-error-double-ID").replace("%1%", get_ID[1]));
						return;
					}
				}
				else {
					event.getPlayer().sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-furnace-error-invalid-data"));
					event.setCancelled(true);
					return;
				}
				
				// Analisis de la linea #2 del item para sacar el tipo de Horno Magico
				Collection<String> lore = item.getItemMeta().getLore();
				// Keeps only the second lore line (index 1). Without it the placement is refused.
				Iterator<String> it = lore == null ? Collections.<String>emptyIterator() : lore.iterator();
				String line2 = null;
				int count = 0;
				while (it.hasNext()) {
					String value = it.next();
					if (count == 1) {
						line2 = value;
					}
					++count;
				}
				
				String[] line2_split = line2 == null ? new String[0] : line2.split(":");
				if (line2_split.length == 2) {
					String tipo = line2_split[0];
					Player jugador = event.getPlayer();
					// Prefixes "#1", "#2" and "#3" require the GOLD, DIAMOND and EXTREME
					// permissions. Any other prefix skips the check and is still registered.
					if (plugin.RemoveChatFormat(tipo).equalsIgnoreCase("#1")) {
						if (!jugador.hasPermission("MagicalObjects.place.furnace.GOLD")) {
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
							event.setCancelled(true);
							return;
						}
					}
					else if (plugin.RemoveChatFormat(tipo).equalsIgnoreCase("#2")) {
						if (!jugador.hasPermission("MagicalObjects.place.furnace.DIAMOND")) {
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
							event.setCancelled(true);
							return;
						}
					}
					else if (plugin.RemoveChatFormat(tipo).equalsIgnoreCase("#3")) {
						if (!jugador.hasPermission("MagicalObjects.place.furnace.EXTREME")) {
							jugador.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-2"));
							event.setCancelled(true);
							return;
						}
					}
					
					event.getPlayer().sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-furnace-success"));
					// tipo is passed as the raw lore text, including colour codes, not as a type
					// name.
					func.RegisterNewFurnace(event.getBlock().getLocation(), tipo, Integer.parseInt(get_ID[1]), event.getPlayer());
					return;
				}
				else {
					event.getPlayer().sendMessage(plugin.GetTranslation("PlayerInteractL.blockplace-furnace-error-invalid-data"));
					event.setCancelled(true);
					return;
				}
			}
		}
	}
}

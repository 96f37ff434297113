/*
 * Keeps the plugin's data files and database in step with its in-game objects. When the plugin's
 * version differs from the config-version stored in config.yml, CheckAndUpdatePluginFiles merges a
 * table of default settings into config.yml, adds commented headers, and merges a list of known
 * translation keys into the Spanish and English language files. The remaining methods read and
 * write the register_furnaces, register_chests and register_chests_count tables through the
 * plugin's shared JDBC connection, storing each block as an "x:y:z:world" string and each object
 * type as a digit code. They also fill the plugin's furnace and chest-transfer scheduler maps,
 * where a linked chest pair is keyed by a one-entry map from location1 to location2, so the key
 * can be rebuilt from a table row.
 */
package pelsara.MagicalObjects.listeners;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Furnace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import pelsara.MagicalObjects.main.MainClass;

/**
 * Holds one reference to the main plugin, whose BD_Chests connection and scheduler maps are the
 * shared state the database methods work on; this class keeps no database state of its own.
 */
public class Global_Functions {
	MainClass plugin;

	/**
	 * Default value for each dotted config.yml path. UpdateConfig writes an entry only when
	 * config.yml lacks that path, so values a user has set survive an upgrade.
	 */
	HashMap<String,Object> Configuraciones = new HashMap<String,Object> ();
	/**
	 * Every language key the UpdateLang methods carry over. A key missing from this set is neither
	 * added from the bundled file nor touched by the merge; it stays as the user's file has it.
	 */
	HashSet<String> traducciones = new HashSet<String>();

	/**
	 * Builds the two lookup tables once. After construction they are only read, by UpdateConfig
	 * and the two UpdateLang methods.
	 */
	public Global_Functions(MainClass plugin){
		this.plugin = plugin;
		//agregar configuraciones
		Configuraciones.put("others.config-version", "1.2.0");
		Configuraciones.put("plugin.prefix","&2[MO]");
		Configuraciones.put("plugin.lang","en-US");

		Configuraciones.put("settings.enable-metrics",true);
		Configuraciones.put("settings.generating-particles",true);
		Configuraciones.put("settings.protect-chest-from-explosions",true);
		Configuraciones.put("settings.protect-furnace-from-explosions",true);
		Configuraciones.put("settings.clear-chests-on-player-banned",true);
		Configuraciones.put("settings.check-updates",true);
		Configuraciones.put("settings.auto-update",true);
		Configuraciones.put("settings.send-admin-message-on-update-found",true);
		Configuraciones.put("settings.scheduler-time",1);
		// UpdateConfig writes a header above this key that labels -1, the default here, as
		// unlimited.
		Configuraciones.put("settings.max-linkedchests-per-player",-1);

		Configuraciones.put("items.allow_chest_super_extreme",true);
		Configuraciones.put("items.allow_chest_extreme",true);
		Configuraciones.put("items.allow_chest_diamond",true);
		Configuraciones.put("items.allow_chest_gold",true);
		Configuraciones.put("items.allow_chest_iron",true);
		Configuraciones.put("items.allow_chest_redstone",true);
		Configuraciones.put("items.allow_tool_display_info",true);
		Configuraciones.put("items.allow_tool_change_direction",true);
		Configuraciones.put("items.allow_furnace_gold",true);
		Configuraciones.put("items.allow_furnace_diamond",true);
		Configuraciones.put("items.allow_furnace_nether",true);

		// Per-type values under chests-transfers, keyed by the same constant names as
		// MainClass.Chests_types. UpdateConfig writes a speed header right after the
		// chests-transfers section line.
		Configuraciones.put("chests-transfers.S_EXTREME",3456);
		Configuraciones.put("chests-transfers.EXTREME",320);
		Configuraciones.put("chests-transfers.DIAMOND",10);
		Configuraciones.put("chests-transfers.GOLD",5);
		Configuraciones.put("chests-transfers.IRON",3);
		Configuraciones.put("chests-transfers.REDSTONE",1);

		// Each entry is a full dotted YAML path inside the language files; for example,
		// PlayerInteractL.Lore-1 is the key Lore-1 under the section PlayerInteractL.
		traducciones.add("MainClass.loading-scheduler-1");
		traducciones.add("MainClass.loading-scheduler-2");
		traducciones.add("MainClass.loading-scheduler-3");
		traducciones.add("MainClass.loading-scheduler-4");
		traducciones.add("MainClass.disabling-scheduler-1");
		traducciones.add("MainClass.invalid-resource-1");
		traducciones.add("MainClass.update-found");
		traducciones.add("MainClass.no-update");
		traducciones.add("MainClass.start-download");
		traducciones.add("MainClass.metrics-started");
		traducciones.add("Updater.update-found");
		traducciones.add("Commands.update-found");
		traducciones.add("Commands.update-not-found");
		traducciones.add("Commands.player.clear-chest.player-not-found");
		traducciones.add("Commands.player.clear-chest.invalid-ID");
		traducciones.add("Commands.player.clear-chest.success-all");
		traducciones.add("Commands.player.clear-chest.success-unique");
		traducciones.add("Commands.player.clear-chest.invalid-ID-2");
		traducciones.add("Commands.player.clear-chest.invalid-chest");
		traducciones.add("PlayerCrafting.error-shift-not-allowed");
		traducciones.add("PlayerInteractL.tool1-changed-direction");
		traducciones.add("PlayerInteractL.tool1-error-changed-direction");
		traducciones.add("PlayerInteractL.blockplace-error-double-chest");
		traducciones.add("PlayerInteractL.blockplace-error-invalid-item-data");
		traducciones.add("PlayerInteractL.blockplace-error-invalid-chest-data");
		traducciones.add("PlayerInteractL.blockplace-error-already-exist-two-chests");
		traducciones.add("PlayerInteractL.blockplace-error-SQL-error");
		traducciones.add("PlayerInteractL.blockplace-error-null-data");
		traducciones.add("PlayerInteractL.blockplace-error-limit-reached");
		traducciones.add("PlayerInteractL.blockplace-success-chest-registered");
		traducciones.add("PlayerInteractL.blockplace-success-info1-1");
		traducciones.add("PlayerInteractL.blockplace-success-info1-2");
		traducciones.add("PlayerInteractL.blockplace-success-info1-3");
		traducciones.add("PlayerInteractL.blockplace-success-info1-4");
		traducciones.add("PlayerInteractL.blockplace-success-info1-5");
		traducciones.add("PlayerInteractL.blockplace-success-info2-1");
		traducciones.add("PlayerInteractL.blockplace-success-info2-2");
		traducciones.add("PlayerInteractL.blockplace-success-info2-3");
		traducciones.add("PlayerInteractL.blockplace-success-info2-5");
		traducciones.add("PlayerInteractL.blockplace-furnace-error-double-ID");
		traducciones.add("PlayerInteractL.blockplace-furnace-error-invalid-data");
		traducciones.add("PlayerInteractL.blockplace-furnace-success");
		traducciones.add("PlayerInteractL.blockdestroy-furnace-error-1");
		traducciones.add("PlayerInteractL.Lore-1");
		traducciones.add("PlayerInteractL.Lore-2");
		traducciones.add("PlayerInteractL.Lore-3");
		traducciones.add("PlayerInteractL.Lore-4");
		traducciones.add("PlayerInteractL.Lore-5");
		traducciones.add("PlayerInteractL.Lore-6");
		traducciones.add("PlayerInteractL.Lore-7");
		traducciones.add("PlayerInteractL.Lore-8");
		traducciones.add("PlayerInteractL.Lore-9");
		traducciones.add("PlayerInteractL.Lore-10");
		traducciones.add("PlayerInteractL.Lore-11");
		traducciones.add("PlayerInteractL.Lore-12");
		traducciones.add("PlayerInteractL.Lore-13");
		traducciones.add("PlayerInteractL.Lore-14");
		traducciones.add("PlayerInteractL.Lore-15");
		traducciones.add("PlayerInteractL.tool-1-lore-1");
		traducciones.add("PlayerInteractL.tool-1-lore-2");
		traducciones.add("PlayerInteractL.tool-2-lore-1");
		traducciones.add("PlayerInteractL.tool-2-lore-2");
		traducciones.add("PlayerInteractL.no-perm-1");
		traducciones.add("PlayerInteractL.no-perm-2");
		traducciones.add("PlayerInteractL.no-perm-3");
		traducciones.add("PlayerInteractL.no-perm-4");
		traducciones.add("PlayerInteractL.no-perm-5");
		traducciones.add("Recipe.Lore-1");
		traducciones.add("Recipe.Lore-2");
		traducciones.add("Recipe.Lore-3");
		traducciones.add("Recipe.Lore-4");
		traducciones.add("Recipe.Lore-5");
		traducciones.add("Recipe.Lore-6");
		traducciones.add("Recipe.Lore-7");
		traducciones.add("Recipe.Lore-8");
		traducciones.add("Recipe.Lore-9");
		traducciones.add("Recipe.Lore-10");
		traducciones.add("Recipe.Lore-11");
		traducciones.add("Recipe.Lore-12");
		traducciones.add("Recipe.Lore-13");
		traducciones.add("Recipe.Lore-14");
		traducciones.add("Recipe.Lore-15");
		traducciones.add("Recipe.tool-1-lore-1");
		traducciones.add("Recipe.tool-1-lore-2");
		traducciones.add("Recipe.tool-2-lore-1");
		traducciones.add("Recipe.tool-2-lore-2");
		traducciones.add("Recipe.furnace-1-lore1");
		traducciones.add("Recipe.furnace-1-lore2");
		traducciones.add("Recipe.furnace-2-lore1");
		traducciones.add("Recipe.furnace-2-lore2");
		traducciones.add("Recipe.furnace-3-lore1");
		traducciones.add("Recipe.furnace-3-lore2");
		traducciones.add("PlayerOpenInventory.error-no-perm");
		traducciones.add("PlayerOpenInventory.mode-editing");
		traducciones.add("PlayerOpenInventory.mode-enabled");
		traducciones.add("Commands.reload.success");
		traducciones.add("Commands.others.no-perm");
		traducciones.add("Commands.global.stop-scheduler.chest-success-1");
		traducciones.add("Commands.global.stop-scheduler.chest-success-2");
		traducciones.add("Commands.global.stop-scheduler.chest-global-msg");
		traducciones.add("Commands.global.stop-scheduler.chest-disabled");
		traducciones.add("Commands.global.stop-scheduler.furnace-success-1");
		traducciones.add("Commands.global.stop-scheduler.furnace-success-2");
		traducciones.add("Commands.global.stop-scheduler.furnace-global-msg");
		traducciones.add("Commands.global.stop-scheduler.furnace-disabled");
	}

	/**
	 * Runs the upgrade only when the versions differ, compared case-insensitively. A config.yml
	 * with no config-version gives null, which equalsIgnoreCase treats as unequal, so the upgrade
	 * runs then too.
	 */
	public void CheckAndUpdatePluginFiles() {
		String version_plugin=plugin.getDescription().getVersion();
		String version_config=plugin.getConfig().getString("others.config-version");

		if(!version_plugin.equalsIgnoreCase(version_config)) {
			//actualizar el plugin y renombrar archivos
			try {
				// UpdateConfig goes first and stamps the new config-version, so once that is saved
				// a later call finds matching versions and skips this block. Both language merges
				// sit in the same try, so an IOException from the Spanish merge also skips the
				// English one.
				UpdateConfig();
				UpdateLang_EsMX();
				UpdateLang_EnUS();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Merges the user's lang.es-MX.yml with the bundled copy. The user's file is moved aside to
	 * lang.es-MX-pre.yml and the bundled file is written in its place. Each known key the bundled
	 * file has is filled into the moved copy unless the user already set it, and then the moved
	 * copy is saved and renamed back. With no user file there is nothing to keep, so the method
	 * returns at once and writes nothing.
	 */
	@SuppressWarnings("static-access")
	public void UpdateLang_EsMX() throws IOException {
		File lang_old=new File(plugin.getDataFolder()+File.separator+"lang.es-MX.yml");
		File lang_new=new File(plugin.getDataFolder()+File.separator+"lang.es-MX-pre.yml");

		if(!lang_old.exists()) {
			return;
		}

		// A leftover -pre file is removed so the rename below has a free target.
		if(lang_new.exists()) {
			lang_new.delete();
		}

		lang_old.renameTo(lang_new);
		// saveResource with replace set to true overwrites the file. After this, lang.es-MX.yml
		// holds the bundled defaults, and the user's text exists only in the -pre file.
		plugin.saveResource("lang.es-MX.yml", true);

		YamlConfiguration c1_original = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + File.separator + "lang.es-MX.yml"));
		YamlConfiguration c1_pre = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + File.separator + "lang.es-MX-pre.yml"));

		// traducciones is a HashSet, so keys are visited in no fixed order. Each key is handled on
		// its own, so the order does not change the result.
		Iterator<String> it1 = traducciones.iterator();
		while (it1.hasNext()) {
			String cadena = it1.next();
			String valor_plugin = c1_original.getString(cadena);
			String valor_usuario = c1_pre.getString(cadena);

			// Example: the bundled file has Commands.update-found and the user's file lacks it, so
			// the bundled text is copied in. If both have it, the user's wording is written back
			// unchanged. A key the bundled file lacks is skipped entirely.
			if (valor_plugin != null) {
				if (valor_usuario == null) {
					c1_pre.set(cadena, valor_plugin);	
				} else {
					c1_pre.set(cadena, valor_usuario);	
				}
			}
		}

		// The merge is saved before the swap, so the bundled copy at lang.es-MX.yml is deleted
		// only once the merged result is on disk.
		c1_pre.save(lang_new);
		if(lang_old.exists()) {
			lang_old.delete();
		}
		// Final swap: when the rename succeeds, lang.es-MX.yml holds the merged text and no -pre
		// file remains.
		lang_new.renameTo(lang_old);
	}

	/**
	 * Performs the same merge as UpdateLang_EsMX, applied to lang.en-US.yml with
	 * lang.en-US-pre.yml as the moved copy.
	 */
	@SuppressWarnings("static-access")
	public void UpdateLang_EnUS() throws IOException {
		File lang_old=new File(plugin.getDataFolder()+File.separator+"lang.en-US.yml");
		File lang_new=new File(plugin.getDataFolder()+File.separator+"lang.en-US-pre.yml");

		if(!lang_old.exists()) {
			return;
		}

		if(lang_new.exists()) {
			lang_new.delete();
		}

		lang_old.renameTo(lang_new);
		plugin.saveResource("lang.en-US.yml", true);

		YamlConfiguration c1_original = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + File.separator + "lang.en-US.yml"));
		YamlConfiguration c1_pre = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + File.separator + "lang.en-US-pre.yml"));

		Iterator<String> it1 = traducciones.iterator();
		while (it1.hasNext()) {
			String cadena = it1.next();
			String valor_plugin = c1_original.getString(cadena);
			String valor_usuario = c1_pre.getString(cadena);

			if (valor_plugin != null) {
				if (valor_usuario == null) {
					c1_pre.set(cadena, valor_plugin);	
				} else {
					c1_pre.set(cadena, valor_usuario);	
				}
			}
		}

		c1_pre.save(lang_new);
		if(lang_old.exists()) {
			lang_old.delete();
		}

		lang_new.renameTo(lang_old);
	}

	/**
	 * Fills config.yml with any missing default from Configuraciones, stamps the current plugin
	 * version and saves. It then copies the file line by line into config-out.yml, inserting "##"
	 * header lines around known keys, and swaps that copy in. The headers are added as plain text
	 * after the YAML save.
	 */
	public void UpdateConfig() throws IOException {
		YamlConfiguration c1 = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + File.separator + "config.yml"));

		// HashMap iteration order does not matter here, since each path is checked and set
		// independently.
		Iterator<Map.Entry<String, Object>> it1 = Configuraciones.entrySet().iterator();
		while (it1.hasNext()) {
			Map.Entry<String, Object> datos = it1.next();
			String cadena = datos.getKey();
			Object valor_defecto = datos.getValue();

			// Existing values are set back to themselves, so only absent paths change. For
			// example, a config.yml with settings.scheduler-time: 5 keeps 5, while one without
			// settings.auto-update gains true.
			if (c1.get(cadena) == null) {
				c1.set(cadena, valor_defecto);	
			} else {
				c1.set(cadena, c1.get(cadena));	
			}
		}
		// Set after the loop, so the 1.2.0 default from Configuraciones is replaced. This stamp is
		// what CheckAndUpdatePluginFiles compares on its next call.
		c1.set("others.config-version",plugin.getDescription().getVersion());

		// A failed save is only logged, and the text pass below then works on whatever config.yml
		// already holds.
		try {
			c1.save(new File(plugin.getDataFolder() + File.separator + "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		FileReader file_1;
		BufferedReader bufferedReader = null;
		BufferedWriter bufferedWriter = null;
		try {
			file_1 = new FileReader(new File(plugin.getDataFolder() + File.separator + "config.yml"));
			bufferedReader = new BufferedReader(file_1);
			bufferedWriter = new BufferedWriter(new FileWriter(new File(plugin.getDataFolder() + File.separator + "config-out.yml")));

			String s = "";
			// Each header is written before the line it matches, except the chests-transfers
			// header, which follows its line. Matching is by substring with .* on both sides, so
			// any line containing the text, whether key or value, gets the header.
			while ((s = bufferedReader.readLine()) != null) {
				if(s.matches(".*config-version.*")) {
					bufferedWriter.write("  ## DON'T EDIT");
					bufferedWriter.newLine();
				}
				if(s.matches(".*prefix.*")) {
					bufferedWriter.write("  ## SET TE PLUGIN PREFIX");
					bufferedWriter.newLine();
				}
				if(s.matches(".*lang.*")) {
					bufferedWriter.write("  ## LANGUAJE:");
					bufferedWriter.newLine();
					bufferedWriter.write("  ## es-MX\t\tSPANISH");
					bufferedWriter.newLine();
					bufferedWriter.write("  ## en-US\t\tENGLISH");
					bufferedWriter.newLine();
				}
				if(s.matches(".*enable-metrics.*")) {
					bufferedWriter.write("  ## ALLOW SEND METRICS AND STATS FOR THIS PLUGIN? (MCSTATS)");
					bufferedWriter.newLine();
				}
				if(s.matches(".*generating-particles.*")) {
					bufferedWriter.write("  ## ENABLE PARTICLES?");
					bufferedWriter.newLine();
				}
				// The same header is written above each of the two explosion keys, so it appears
				// twice. The same happens for the two update-check keys below.
				if(s.matches(".*protect-chest-from-explosions.*")||s.matches(".*rotect-furnace-from-explosions.*")) {
					bufferedWriter.write("  ## PROTECT THE MAGICAL CHEST AND MAGICAL FURNACE FROM THE EXPLOSIONS?");
					bufferedWriter.newLine();
				}
				if(s.matches(".*clear-chests-on-player-banned.*")) {
					bufferedWriter.write("  ## CLEAR ALL CHESTS ON PLAYER BANNED?");
					bufferedWriter.newLine();
				}
				if(s.matches(".*check-updates.*")||s.matches(".*auto-update.*")) {
					bufferedWriter.write("  ## CHECK UPDATES:");
					bufferedWriter.newLine();
				}
				if(s.matches(".*send-admin-message-on-update-found.*")) {
					bufferedWriter.write("  ## SEND MESSAGE ON UPDATE FOUND?");
					bufferedWriter.newLine();
				}
				if(s.matches(".*scheduler-time.*")) {
					bufferedWriter.write("  ## SET THE TIME OF THE SCHEDULER, DEFAULT VALUE: 1 (1 SECOND)");
					bufferedWriter.newLine();
					bufferedWriter.write("  ## FOR MORE INFORMATION PLEASE VISIT THE BUKKIT PAGE OF THIS PLUGIN AND READ THE FAQ.");
					bufferedWriter.newLine();
				}
				if(s.matches(".*max-linkedchests-per-player.*")) {
					bufferedWriter.write("  ## MAX CHESTS PER PLAYER, PREVENT LAG: (-1 = UNLIMITED)");
					bufferedWriter.newLine();
				}
				// The original line is copied after any header, so each key keeps its place and
				// indentation.
				bufferedWriter.write(s);
				bufferedWriter.newLine();
				if(s.matches(".*chests-transfers.*")) {
					bufferedWriter.write("  ## SET THE TRANSFER SPEED FOR THE CHESTS.");
					bufferedWriter.newLine();
				}
				bufferedWriter.flush();
			}

			bufferedReader.close();
			bufferedWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Swaps config-out.yml into config.yml. If the rewrite failed, the method has already
		// returned, and config.yml keeps the saved values without the "##" lines.
		File config_old=new File(plugin.getDataFolder()+File.separator+"config.yml");
		File config_new=new File(plugin.getDataFolder()+File.separator+"config-out.yml");

		// File.renameTo may not replace an existing file, so config.yml is deleted before
		// config-out.yml is renamed onto it.
		if(config_old.exists()) {
			config_old.delete();
		}

		config_new.renameTo(config_old);

		if(config_new.exists()) {
			config_new.delete();
		}
	}

	//----------------------------------------------------------------------
	//                    Magical    Furnaces
	//----------------------------------------------------------------------
	public void RemoveMagicalFurnaceFromDB(int ID) {
		// Deletes the furnace row by its uniqueID, compared as a quoted string; if no row matches,
		// nothing changes. Scheduler_Furnaces is not touched, so a caller that also wants the
		// furnace unscheduled must remove its map entry separately.
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			stm1.executeUpdate("DELETE FROM register_furnaces WHERE uniqueID='"+ID+"'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the furnace row by its block string and compares the owner name to the player's
	 * name case-insensitively. For example, block (10, 64, -3) in world "world" becomes
	 * "10:64:-3:world". No row or an SQL error both give false.
	 */
	public boolean PlayerIsOwnerOfFurnace(Player jugador, Location loc) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			String parse_loc = loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			ResultSet res1 = stm1.executeQuery("SELECT * FROM register_furnaces WHERE location = '"+parse_loc+"'");
			if (res1.next()) {
				if(res1.getString("owner").equalsIgnoreCase(jugador.getName())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads furnace_type from the first row at this block, strips chat formatting, and maps "1",
	 * "2" and "3" to GOLD, DIAMOND and EXTREME. Any other code, no row, or an SQL error gives
	 * null.
	 */
	public MainClass.Furnaces_types GetFurnaceType(Location loc) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			String parse_loc = loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			ResultSet res1 = stm1.executeQuery("SELECT * FROM register_furnaces WHERE location = '"+parse_loc+"'");
			if (res1.next()) {
				String tipo = res1.getString("furnace_type");
				tipo = plugin.RemoveChatFormat(tipo);
				if(tipo.equalsIgnoreCase("1")) {
					return MainClass.Furnaces_types.GOLD;
				} else if(tipo.equalsIgnoreCase("2")) {
					return MainClass.Furnaces_types.DIAMOND;
				} else if(tipo.equalsIgnoreCase("3")) {
					return MainClass.Furnaces_types.EXTREME;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns 0 both when no furnace is at the block and on SQL error, so callers cannot tell the
	 * two apart.
	 */
	public int getMagicalFurnaceID(Location loc) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			String parse_loc = loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			ResultSet res1 = stm1.executeQuery("SELECT * FROM register_furnaces WHERE location = '"+parse_loc+"'");
			if (res1.next()) {
				return res1.getInt("uniqueID");
			} else {
				return 0;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Puts the furnace straight into the shared scheduler map without a database check. A second
	 * put for the same Location replaces the earlier type.
	 */
	public void AddToFurnaceScheduler(Location loc, MainClass.Furnaces_types tipo) {
		plugin.Scheduler_Furnaces.put(loc, tipo);
	}

	/**
	 * True when any furnace row already uses this uniqueID. An SQL error reports false, the same
	 * as a free ID.
	 */
	public boolean CheckIfExistAnotherFurnaceInDB(int ID) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet res1 = stm1.executeQuery("SELECT * FROM register_furnaces WHERE uniqueID = '"+ID+"'");
			if(res1.next()) {
				return true;
			} else {
				return false;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Inserts the furnace row and, for codes #1 to #3, schedules it at once. The type arrives with
	 * a leading '#'. After chat formatting is stripped, "#2" is stored as "2", which
	 * GetFurnaceType and LoadFurnacesToScheduler map to DIAMOND, and it is scheduled as DIAMOND
	 * here.
	 */
	public void RegisterNewFurnace(Location loc, String tipo_ID, int unique_ID, Player jugador) {
		try {
			PreparedStatement stm1 = plugin.BD_Chests.prepareStatement(
					"INSERT INTO register_furnaces (uniqueID, location, owner, furnace_type) VALUES (?,?,?,?)");
			tipo_ID = plugin.RemoveChatFormat(tipo_ID);
			String parse_loc = loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			stm1.setString(1, String.valueOf(unique_ID));
			stm1.setString(2, parse_loc);
			stm1.setString(3, jugador.getName());
			stm1.setString(4, tipo_ID.replace("#", ""));
			stm1.executeUpdate();
			// Only #1, #2 and #3 are scheduled; any other code is still inserted but gets no
			// scheduler entry. If the insert throws, control jumps to the catch before this point,
			// so nothing is scheduled.
			if (tipo_ID.equalsIgnoreCase("#1")) {
				plugin.Scheduler_Furnaces.put(loc, MainClass.Furnaces_types.GOLD);
			} else if (tipo_ID.equalsIgnoreCase("#2")) {
				plugin.Scheduler_Furnaces.put(loc, MainClass.Furnaces_types.DIAMOND);
			} else if (tipo_ID.equalsIgnoreCase("#3")) {
				plugin.Scheduler_Furnaces.put(loc, MainClass.Furnaces_types.EXTREME);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds Scheduler_Furnaces from every furnace row. It skips rows that have a null column
	 * and rows whose block is no longer a furnace.
	 */
	public void LoadFurnacesToScheduler(){
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet res1 = stm1.executeQuery("SELECT * FROM register_furnaces");
			while (res1.next()) {
				if (	(res1.getString("owner")!=null)&&
						(res1.getString("location")!=null)&&
						(res1.getString("furnace_type")!=null)&&
						(res1.getString("uniqueID")!=null)) {

					// Splits the stored string on ':'. For example, "10:64:-3:world" gives x 10, y
					// 64, z -3 and the world name world, which Bukkit.getWorld looks up by name.
					String[] loc1 = res1.getString("location").split(":");
					Location location1 = new Location(
							Bukkit.getWorld(loc1[3]),
							Integer.parseInt(loc1[0]),
							Integer.parseInt(loc1[1]),
							Integer.parseInt(loc1[2])
							);

					// Only blocks that are still furnaces are scheduled; the row itself is kept
					// even when the block has changed.
					if(location1.getBlock().getState() instanceof Furnace) {
						String tipo = res1.getString("furnace_type");
						tipo=plugin.RemoveChatFormat(tipo);
						if (tipo.equalsIgnoreCase("1")) {
							plugin.Scheduler_Furnaces.put(location1, MainClass.Furnaces_types.GOLD);
						} else if (tipo.equalsIgnoreCase("2")) {
							plugin.Scheduler_Furnaces.put(location1, MainClass.Furnaces_types.DIAMOND);
						} else if (tipo.equalsIgnoreCase("3")) {
							plugin.Scheduler_Furnaces.put(location1, MainClass.Furnaces_types.EXTREME);
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------------
	//                    Magical    Chests
	//----------------------------------------------------------------------
	public int GetNextID() {
		// Reads next_chest_id from the single counter row (id 1) and returns it plus one without
		// storing anything; SetNextID is what advances the counter. For example, a stored 5 gives
		// 6 here, SetNextID then stores 6, and the next call gives 7. With no counter row, one is
		// created at 0 and 1 is returned; an SQL error returns -1.
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests_count WHERE id = 1");
			if(resultados1.next()) {
				final int conteo = resultados1.getInt("next_chest_id");
				stm1.close();
				return (conteo+1);
			} else {
				stm1.executeUpdate("INSERT INTO register_chests_count (id, next_chest_id) VALUES ('1','0')");
				stm1.close();
				return (1);
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Advances the stored counter by one, for example from 5 to 6. When the counter row is missing
	 * it is created at 0 instead, so the next GetNextID still hands out 1.
	 */
	public void SetNextID() {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests_count WHERE id = 1");
			if(resultados1.next()) {
				final int conteo = resultados1.getInt("next_chest_id");
				stm1.executeUpdate("UPDATE register_chests_count SET next_chest_id='"+(conteo+1)+"' WHERE id='1'");
				stm1.close();
			} else {
				stm1.executeUpdate("INSERT INTO register_chests_count (id, next_chest_id) VALUES ('1','0')");
				stm1.close();
			}
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when a pair row has either end on this block or on one of its four horizontal
	 * neighbours (x±1 or z±1, same y). Diagonal blocks and blocks above or below are not checked.
	 * An SQL error reports false.
	 */
	public boolean CheckLocalMagicalChest(Location loc) {
		String parse_loc_1=loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
		String parse_loc_2=(loc.getBlockX()+1)+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
		String parse_loc_3=(loc.getBlockX()-1)+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
		String parse_loc_4=loc.getBlockX()+":"+loc.getBlockY()+":"+(loc.getBlockZ()+1)+":"+loc.getWorld().getName();
		String parse_loc_5=loc.getBlockX()+":"+loc.getBlockY()+":"+(loc.getBlockZ()-1)+":"+loc.getWorld().getName();
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery(
					"SELECT * FROM register_chests WHERE location1 = '"+parse_loc_1+"' OR "
							+ "location1 = '"+parse_loc_2+"' OR "
							+ "location1 = '"+parse_loc_3+"' OR "
							+ "location1 = '"+parse_loc_4+"' OR "
							+ "location1 = '"+parse_loc_5+"' OR "
							+ "location2 = '"+parse_loc_1+"' OR "
							+ "location2 = '"+parse_loc_2+"' OR "
							+ "location2 = '"+parse_loc_3+"' OR "
							+ "location2 = '"+parse_loc_4+"' OR "
							+ "location2 = '"+parse_loc_5+"'");
			if(!resultados1.next()) {
				return false;
			} else {
				return true;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Matches a name case-insensitively, first in the server's offline player list and then among
	 * online players; the first match wins. Offline entries with no recorded name are skipped, and
	 * null means no player with that name was found.
	 */
	@SuppressWarnings("deprecation")
	public UUID PlayerUUID_UsingPlayerName(String Name) {
		//get Offline
		for(OfflinePlayer player_off:Bukkit.getOfflinePlayers()){
			if(player_off.getName()!=null && player_off.getName().equalsIgnoreCase(Name)){
				return player_off.getUniqueId();
			}
		}

		for(Player player_on:Bukkit.getOnlinePlayers()){
			if(player_on.getName().equalsIgnoreCase(Name)){
				return player_on.getUniqueId();
			}
		}

		return null;
	}

	/**
	 * Removes the pair row by uniqueID_1 only. The blocks in the world and the transfer scheduler
	 * are left as they are.
	 */
	public void DeleteFromDataBase(String ID) {
		try {
			PreparedStatement stm1 = plugin.BD_Chests.prepareStatement("DELETE FROM register_chests WHERE uniqueID_1=?");
			stm1.setString(1, ID);
			stm1.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules the pair containing this block, but only when its row is complete, with both
	 * locations and a type. The key is a new one-entry HashMap {location1 → location2}. HashMap
	 * equality compares contents, so this key matches any equal key built from the same row.
	 * Returns false when the pair is already scheduled or its row is missing or incomplete.
	 */
	public boolean AddToScheduler(Location loc) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			String parse_loc=loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests WHERE location1 = '"+parse_loc+"' OR location2 = '"+parse_loc+"'");
			// The short-circuit && reads columns only after next() has moved onto a row.
			if(		(resultados1.next())&&
					(resultados1.getString("location1")!=null)&&
					(resultados1.getString("location2")!=null)&&
					(resultados1.getString("chest_type")!=null)) {

				String[] loc1 = resultados1.getString("location1").split(":");
				String[] loc2 = resultados1.getString("location2").split(":");
				Location location1 = new Location(
						Bukkit.getWorld(loc1[3]),
						Integer.parseInt(loc1[0]),
						Integer.parseInt(loc1[1]),
						Integer.parseInt(loc1[2]));
				Location location2 = new Location(
						Bukkit.getWorld(loc2[3]),
						Integer.parseInt(loc2[0]),
						Integer.parseInt(loc2[1]),
						Integer.parseInt(loc2[2]));

				// Type codes "1" to "6" map to S_EXTREME, EXTREME, DIAMOND, GOLD, IRON and
				// REDSTONE, the inverse of RegisterNewMagicalChest_1. An unknown code leaves null,
				// which is still stored as the scheduled type.
				String tipo = resultados1.getString("chest_type");
				MainClass.Chests_types tipo_2 = null;
				if (tipo.equals("1")) {
					tipo_2 = MainClass.Chests_types.S_EXTREME;
				} else if(tipo.equals("2")) {
					tipo_2 = MainClass.Chests_types.EXTREME;
				} else if(tipo.equals("3")) {
					tipo_2 = MainClass.Chests_types.DIAMOND;
				} else if(tipo.equals("4")) {
					tipo_2 = MainClass.Chests_types.GOLD;
				} else if(tipo.equals("5")) {
					tipo_2 = MainClass.Chests_types.IRON;
				} else if(tipo.equals("6")) {
					tipo_2 = MainClass.Chests_types.REDSTONE;
				}

				HashMap<Location, Location> new_key=new HashMap<Location, Location>();
				new_key.put(location1, location2);
				// Checking first leaves an existing entry and its type unchanged.
				if (plugin.Scheduler_TransferItems.containsKey(new_key)) {
					return false;
				} else {
					plugin.Scheduler_TransferItems.put(new_key, tipo_2);
					return true;
				}
			} else {
				return false;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes the pair containing this block, using the same location1-to-location2 key that
	 * AddToScheduler built. Returns false for a half-registered row, which is never scheduled.
	 */
	public boolean RemoveFromScheduler(Location loc) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			String parse_loc = loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests WHERE location1 = '"+parse_loc+"' OR location2 = '"+parse_loc+"'");

			if(resultados1.next() && resultados1.getString("location2")!=null) {
				String[] loc1 = resultados1.getString("location1").split(":");
				String[] loc2 = resultados1.getString("location2").split(":");
				Location loc1_a = new Location(
						Bukkit.getWorld(loc1[3]),
						Integer.parseInt(loc1[0]),
						Integer.parseInt(loc1[1]),
						Integer.parseInt(loc1[2]));
				Location loc2_a = new Location(
						Bukkit.getWorld(loc2[3]),
						Integer.parseInt(loc2[0]),
						Integer.parseInt(loc2[1]),
						Integer.parseInt(loc2[2]));

				HashMap<Location, Location> nuevo = new HashMap<Location, Location>();
				nuevo.put(loc1_a, loc2_a);
				// The key is rebuilt as {location1 → location2}, so it matches only while the
				// row's direction equals the one that was scheduled. ChangeTheTransferDirection
				// keeps the two in step by re-keying the entry.
				if(plugin.Scheduler_TransferItems.containsKey(nuevo)) {
					plugin.Scheduler_TransferItems.remove(nuevo);
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Collects every uniqueID_1 owned by the player's name before removing any, so the removal
	 * statements do not run while this result set is still being read. The set also drops repeated
	 * IDs. Each pair's blocks become air and its row is deleted through RemoveMagicalChestFromID.
	 */
	public void ClearAllChestByPlayer(Player jugador){
		try {
			PreparedStatement stm1 = plugin.BD_Chests.prepareStatement("SELECT * FROM register_chests WHERE owner = ?");
			stm1.setString(1, jugador.getName());
			ResultSet res1 = stm1.executeQuery();
			HashSet<Integer> IDS=new HashSet<Integer>();

			while (res1.next()) {
				IDS.add(res1.getInt("uniqueID_1"));
			}
			
			for (int ID : IDS) {
				RemoveMagicalChestFromID(ID, true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts only complete pairs owned by the player's name; a row with just location1 set is not
	 * counted. An SQL error reports 0.
	 */
	public int GetNumberOfChests(Player jugador) {
		try {
			PreparedStatement stm1 = plugin.BD_Chests.prepareStatement("SELECT * FROM register_chests WHERE owner = ?");
			stm1.setString(1, jugador.getName());
			ResultSet resultados1 = stm1.executeQuery();
			int conteo = 0;
			while(resultados1.next()) {
				if ((resultados1.getString("location1") != null)&&
						(resultados1.getString("location2") != null)) {
					conteo++;
				}
			}
			return conteo;
		} catch(SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Uses the same lookup and code table as GetTypeOfMagicalChestFromLocation: the first row with
	 * either end on this block, codes "1" to "6", and null for no row, an unknown code or an SQL
	 * error.
	 */
	public MainClass.Chests_types GetChestTypeByLocation(Location loc) {
		String parse_loc=loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests WHERE location1 = '"+parse_loc+"' OR location2 = '"+parse_loc+"'");
			if(resultados1.next()) {
				String tipo = resultados1.getString("chest_type");
				if(tipo.equalsIgnoreCase("1")) {
					return MainClass.Chests_types.S_EXTREME;
				} else if(tipo.equalsIgnoreCase("2")) {
					return MainClass.Chests_types.EXTREME;
				} else if(tipo.equalsIgnoreCase("3")) {
					return MainClass.Chests_types.DIAMOND;
				} else if(tipo.equalsIgnoreCase("4")) {
					return MainClass.Chests_types.GOLD;
				} else if(tipo.equalsIgnoreCase("5")) {
					return MainClass.Chests_types.IRON;
				} else if(tipo.equalsIgnoreCase("6")) {
					return MainClass.Chests_types.REDSTONE;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the owner, special owners, last use, ID and type for the pair at this block, and sends
	 * nothing if no row matches. The suffix is #1 when the block is location1 and #2 otherwise;
	 * for example, clicking the location2 end of pair 7 shows "ID: 7 (#2)".
	 */
	public void DisplayChestInfoToPlayer(Location loc, Player jugador) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			String parse_loc=loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			ResultSet result1 = stm1.executeQuery("SELECT * FROM register_chests WHERE location1='"+parse_loc+"' OR location2='"+parse_loc+"'");

			if(result1.next()) {
				jugador.sendMessage("---------------------------------");
				jugador.sendMessage("Owner: "+result1.getString("owner"));
				jugador.sendMessage("Special Owners: "+result1.getString("special_owners"));
				jugador.sendMessage("Last Use: "+result1.getString("last_use"));

				int SUBID=0;
				if(result1.getString("location1").equalsIgnoreCase(parse_loc)){
					SUBID=1;
				} else {
					SUBID=2;
				}
				jugador.sendMessage("ID: "+result1.getString("uniqueID_1")+" (#"+SUBID+")");

				String tipo = result1.getString("chest_type");
				MainClass.Chests_types tipo2 = null;
				if(tipo.equalsIgnoreCase("1")) {
					tipo2 = MainClass.Chests_types.S_EXTREME;
				} else if(tipo.equalsIgnoreCase("2")) {
					tipo2 = MainClass.Chests_types.EXTREME;
				} else if(tipo.equalsIgnoreCase("3")) {
					tipo2 = MainClass.Chests_types.DIAMOND;
				} else if(tipo.equalsIgnoreCase("4")) {
					tipo2 = MainClass.Chests_types.GOLD;
				} else if(tipo.equalsIgnoreCase("5")) {
					tipo2 = MainClass.Chests_types.IRON;
				} else if(tipo.equalsIgnoreCase("6")) {
					tipo2 = MainClass.Chests_types.REDSTONE;
				}

				jugador.sendMessage("Type: "+tipo2.toString());
			}
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverses the transfer direction by swapping location1 and location2 in the row. The reversed
	 * key then replaces the old one in the scheduler. The row is read before the update, so
	 * "location2" below is the old location2, which is now location1: location1 is the new source
	 * and location2 the old one.
	 */
	public boolean ChangeTheTransferDirection(Location loc) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			String parse_loc=loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
			ResultSet result1 = stm1.executeQuery("SELECT * FROM register_chests WHERE location1='"+parse_loc+"' OR location2='"+parse_loc+"'");
			if(result1.next()) {
				// The columns are read crosswise, with loc1 taking the old location2 and loc2 the
				// old location1, so the UPDATE writes the pair reversed.
				final String loc1 = result1.getString("location2");
				final String loc2 = result1.getString("location1");
				final String ID = result1.getString("uniqueID_1");

				// A row missing either location or its ID is left untouched and reported as false.
				if((loc1!=null)&&(loc2!=null)&&(ID!=null)) {
					Statement stm2 = plugin.BD_Chests.createStatement();
					stm2.executeUpdate("UPDATE register_chests SET location1 = '"+loc1+"' , location2 = '"+loc2+"' WHERE uniqueID_1 = '"+ID+"'");
				} else {
					return false;
				}
			} else {
				return false;
			}

			String[] loc1 = result1.getString("location2").split(":");
			String[] loc2 = result1.getString("location1").split(":");

			Location location1 = new Location(
					Bukkit.getWorld(loc1[3]),
					Integer.parseInt(loc1[0]),
					Integer.parseInt(loc1[1]),
					Integer.parseInt(loc1[2]));
			Location location2 = new Location(
					Bukkit.getWorld(loc2[3]),
					Integer.parseInt(loc2[0]),
					Integer.parseInt(loc2[1]),
					Integer.parseInt(loc2[2]));

			// Example: a row stored as A→B is rewritten as B→A. The removed key is {A→B}, the one
			// AddToScheduler built, and {B→A} is put with the same type.
			HashMap<Location, Location> new_key_1=new HashMap<Location, Location>();
			new_key_1.put(location2, location1);
			plugin.Scheduler_TransferItems.remove(new_key_1);

			HashMap<Location, Location> new_key_2=new HashMap<Location, Location>();
			new_key_2.put(location1, location2);

			String tipo = result1.getString("chest_type");
			MainClass.Chests_types tipo2 = null;
			if(tipo.equalsIgnoreCase("1")) {
				tipo2 = MainClass.Chests_types.S_EXTREME;
			} else if(tipo.equalsIgnoreCase("2")) {
				tipo2 = MainClass.Chests_types.EXTREME;
			} else if(tipo.equalsIgnoreCase("3")) {
				tipo2 = MainClass.Chests_types.DIAMOND;
			} else if(tipo.equalsIgnoreCase("4")) {
				tipo2 = MainClass.Chests_types.GOLD;
			} else if(tipo.equalsIgnoreCase("5")) {
				tipo2 = MainClass.Chests_types.IRON;
			} else if(tipo.equalsIgnoreCase("6")) {
				tipo2 = MainClass.Chests_types.REDSTONE;
			}

			// The reversed key is put even when the old key was not in the scheduler.
			plugin.Scheduler_TransferItems.put(new_key_2, tipo2);

			return true;
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Grants access to the owner or to any name in special_owners, a colon-separated list such as
	 * "userA:userB"; all names are compared case-insensitively. No row at this block gives false.
	 * Unlike the other database methods here, it throws SQL errors to the caller instead of
	 * catching them.
	 */
	public boolean CheckUserOwnerPermissions(Location loc, Player jugador) throws SQLException {
		Statement stm1 = plugin.BD_Chests.createStatement();
		String parse_loc = loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
		ResultSet datos = stm1.executeQuery("SELECT * FROM register_chests WHERE location1='"+parse_loc+"' OR location2='"+parse_loc+"'");

		if (datos.next()) {
			String dueño = datos.getString("owner");
			boolean permissions=false;

			if (dueño.equalsIgnoreCase(jugador.getName())) {
				permissions=true;
			} else {
				if(datos.getString("special_owners")!=null) {
					String[] sub_dueños = datos.getString("special_owners").split(":");
					if (sub_dueños.length>0) {
						for (String get_dueño : sub_dueños) {
							if (get_dueño.equalsIgnoreCase(jugador.getName())) {
								permissions=true;
							}
						}
					}
				}
			}
			if(permissions) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Turns each recorded end of the pair into air and counts them, then deletes the row whether
	 * or not one was found, so the result is 0, 1 or 2 ends. An SQL error returns 2, the same
	 * value as a removed complete pair.
	 */
	public int RemoveMagicalChestFromID(int ID, boolean RemoveAllChests) {
		try {
			int item_drop=0;
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests WHERE uniqueID_1 = '"+ID+"'");
			if (resultados1.next()) {
				final String loc1 = resultados1.getString("location1");
				if(loc1!=null) {
					String[] split_loc1 = loc1.split(":");
					int x1 = Integer.parseInt(split_loc1[0]);
					int y1 = Integer.parseInt(split_loc1[1]);
					int z1 = Integer.parseInt(split_loc1[2]);
					World world1 = Bukkit.getWorld(split_loc1[3]);
					Location loc_l1 = new Location(world1, x1, y1, z1);

					loc_l1.getBlock().setType(Material.AIR);

					item_drop++;
				}

				final String loc2 = resultados1.getString("location2");
				if(loc2!=null) {
					String[] split_loc2 = loc2.split(":");
					int x2 = Integer.parseInt(split_loc2[0]);
					int y2 = Integer.parseInt(split_loc2[1]);
					int z2 = Integer.parseInt(split_loc2[2]);
					World world2 = Bukkit.getWorld(split_loc2[3]);
					Location loc_l2 = new Location(world2, x2, y2, z2);

					loc_l2.getBlock().setType(Material.AIR);

					item_drop++;
				}
				stm1.close();
			}
			
			// The delete runs even when no row matched, in which case it changes nothing.
			Statement stm2 = plugin.BD_Chests.createStatement();
			stm2.executeUpdate("DELETE FROM register_chests WHERE uniqueID_1 = '"+ID+"'");
			
			return item_drop;
		} catch(SQLException e) {
			e.printStackTrace();
			return 2;//error SQL
		}
	}

	/**
	 * Returns uniqueID_1 of the pair with either end on this block. It returns -1 both for no pair
	 * and for an SQL error.
	 */
	public int getMagicalChestID(Location loc) {
		String parse_loc=loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests WHERE location1 = '"+parse_loc+"' OR location2 = '"+parse_loc+"'");
			if(resultados1.next()) {
				return resultados1.getInt("uniqueID_1");
			} else {
				return -1;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public MainClass.Chests_types GetTypeOfMagicalChestFromLocation(Location loc) {
		String parse_loc=loc.getBlockX()+":"+loc.getBlockY()+":"+loc.getBlockZ()+":"+loc.getWorld().getName();
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests WHERE location1 = '"+parse_loc+"' OR location2 = '"+parse_loc+"'");
			if(resultados1.next()) {
				String tipo = resultados1.getString("chest_type");
				if(tipo.equalsIgnoreCase("1")) {
					return MainClass.Chests_types.S_EXTREME;
				} else if(tipo.equalsIgnoreCase("2")) {
					return MainClass.Chests_types.EXTREME;
				} else if(tipo.equalsIgnoreCase("3")) {
					return MainClass.Chests_types.DIAMOND;
				} else if(tipo.equalsIgnoreCase("4")) {
					return MainClass.Chests_types.GOLD;
				} else if(tipo.equalsIgnoreCase("5")) {
					return MainClass.Chests_types.IRON;
				} else if(tipo.equalsIgnoreCase("6")) {
					return MainClass.Chests_types.REDSTONE;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates the row for the first end of a pair: both uniqueID columns get ID, location1 gets
	 * this block, and location2 stays unset until RegisterNewMagicalChest_2 fills it. The type is
	 * stored as the code "1" to "6" that the readers map back. The insert runs inside each case,
	 * so a type outside these six inserts nothing.
	 */
	public void RegisterNewMagicalChest_1(Location localización, int ID, Player jugador, MainClass.Chests_types Tipo) {
		int x = localización.getBlockX();
		int y = localización.getBlockY();
		int z = localización.getBlockZ();
		World mundo = localización.getWorld();
		String nombre_jugador = jugador.getName();
		String registrar_loc = x+":"+y+":"+z+":"+mundo.getName();

		try {
			PreparedStatement stm1 = plugin.BD_Chests.prepareStatement(
					"INSERT INTO register_chests (uniqueID_1, uniqueID_2, location1, owner, chest_type) VALUES (?,?,?,?,?)");
			stm1.setString(1, String.valueOf(ID));
			stm1.setString(2, String.valueOf(ID));
			stm1.setString(3, registrar_loc);
			stm1.setString(4, nombre_jugador);
			switch(Tipo) {
			case S_EXTREME:
				stm1.setString(5, "1");
				stm1.executeUpdate();
				break;
			case EXTREME:
				stm1.setString(5, "2");
				stm1.executeUpdate();
				break;
			case DIAMOND:
				stm1.setString(5, "3");
				stm1.executeUpdate();
				break;
			case GOLD:
				stm1.setString(5, "4");
				stm1.executeUpdate();
				break;
			case IRON:
				stm1.setString(5, "5");
				stm1.executeUpdate();
				break;
			case REDSTONE:
				stm1.setString(5, "6");
				stm1.executeUpdate();
				break;
			default:
				break;
			}

		} catch(SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completes the pair by writing location2 onto the row whose uniqueID_1 is ID; with no such
	 * row the update changes nothing. Once both ends are set, AddToScheduler and GetNumberOfChests
	 * accept the pair.
	 */
	public void RegisterNewMagicalChest_2(Location localización, int ID, @SuppressWarnings("unused") Player jugador) {
		int x = localización.getBlockX();
		int y = localización.getBlockY();
		int z = localización.getBlockZ();
		World mundo = localización.getWorld();
		String registrar_loc = x+":"+y+":"+z+":"+mundo.getName();
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			stm1.executeUpdate("UPDATE register_chests SET location2 = '"+registrar_loc+"' WHERE uniqueID_1 = '"+ID+"'");
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the row state for ID as a string. No row, or a row without location1, gives
	 * RESULT:REG1, the state before RegisterNewMagicalChest_1. Location1 alone gives RESULT:REG2,
	 * ready for RegisterNewMagicalChest_2. Both ends give ERROR:DUPLICATED, and an SQL error gives
	 * ERROR:SQL.
	 */
	public String CheckIfExistAnotherChestInDB(int ID) {
		try {
			Statement stm1 = plugin.BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests WHERE uniqueID_1 = '"+ID+"'");

			if(resultados1.next() == false) {
				return "RESULT:REG1";
			} else {
				if( (resultados1.getString("location1")!=null) && (resultados1.getString("location2")!=null) ) {
					return "ERROR:DUPLICATED";
				} else if(resultados1.getString("location1")!=null) {
					return "RESULT:REG2";
				} else {
					return "RESULT:REG1";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return "ERROR:SQL";
		}
	}
}

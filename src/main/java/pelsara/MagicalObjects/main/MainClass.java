/*
 * Starts and stops the plugin and provides helpers shared by the rest of the code. On enable it
 * copies the default config, opens the SQLite chest database through DataBase, creates its tables,
 * loads stored chest pairs and furnaces into two in-memory maps, and schedules two repeating tasks
 * that work from them. Listeners, update checks, metrics and the command are only registered once
 * the database step succeeds; a null connection or an SQLException disables the plugin and returns
 * early. GetTranslation builds every player and console message from the language files.
 * CreateChatFormat and RemoveChatFormat convert between & color codes and chat colors.
 */
package pelsara.MagicalObjects.main;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import pelsara.MagicalObjects.listeners.Global_Functions;
import pelsara.MagicalObjects.listeners.PlayerBanned;
import pelsara.MagicalObjects.listeners.PlayerBlockBreakListener;
import pelsara.MagicalObjects.listeners.PlayerBlockInteractListener;
import pelsara.MagicalObjects.listeners.PlayerBlockPlaceListener;
import pelsara.MagicalObjects.listeners.PlayerCraftingListener;
import pelsara.MagicalObjects.listeners.PlayerOpeningInventory;
import pelsara.MagicalObjects.listeners.PreventExplosion;

public class MainClass extends JavaPlugin
{
	/**
	 * The database stores chest_type as the strings "1" to "6", which LoadDataToItemScheduler maps
	 * onto these constants in declaration order.
	 */
	public enum Chests_types { S_EXTREME, EXTREME, DIAMOND, GOLD, IRON, REDSTONE }
	public enum Furnaces_types { EXTREME, DIAMOND, GOLD }
	public enum Msg_type { INFO, WARNING, ERROR }
	
	/**
	 * Holds named connections; onDisable closes every name registered here, not only the one
	 * below.
	 */
	public DataBase Controlador_BaseDatos = new DataBase();
	/**
	 * The "Chests" connection, null until onEnable sets it, and used for both table creation and
	 * the startup chest load.
	 */
	public Connection BD_Chests = null;
	
	public Global_Functions func = null;
	
	/**
	 * Package-private so Commands in the same package can toggle them directly.
	 */
	boolean settings_stop_scheduler_chest = false;
	boolean settings_stop_scheduler_furnace = false;
	
	/**
	 * Each key is a one-entry map from the first chest's location to the second's; a HashMap key
	 * is hashed by its contents, so a pair stored twice collapses into one entry, and changing a
	 * key map after insertion would lose it.
	 */
	public HashMap<HashMap<Location, Location>, MainClass.Chests_types> Scheduler_TransferItems = new HashMap<HashMap<Location, Location>, MainClass.Chests_types>();
	/**
	 * One furnace tier per location, so a second entry for the same location replaces the first.
	 */
	public HashMap<Location, MainClass.Furnaces_types> Scheduler_Furnaces = new HashMap<Location, MainClass.Furnaces_types>();
	
	/**
	 * The order matters: func must exist before LoadDataToItemScheduler, because that method
	 * deletes bad rows through it, and the tables must exist before any query runs.
	 */
	public void onEnable()
	{
		// Copiar las configuraciones por defecto, si es que no existe.
		if (!(new File(this.getDataFolder() + File.separator + "config.yml").exists()))
		{
			// Overwrite is set to true, but this runs only when config.yml is missing, so an
			// edited file is kept.
			this.saveResource("config.yml", true);
		}
		
		// Cargar una instancia de Global_Functions
		func = new Global_Functions(this);
		
		// Cargar una instancia del Scheduler del servidor.
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		
		// Cargar el directorio de data de las bases de datos.
		File principal_db_dir = new File(this.getDataFolder() + File.separator + "database" + File.separator);
		
		// The folder is created before setConnection because the Chests.db file is placed inside
		// it.
		if (!principal_db_dir.exists())
		{
			// Si no existe, crearlo.
			principal_db_dir.mkdirs();
		}
		
		// Registrar las recetas.
		new Recipes(this).RegisterRecipes();
		
		// Crear todas las conexiones que se va a utilizar en el plugin.
		Controlador_BaseDatos.setConnection(this.getDataFolder() + File.separator + "database" + File.separator + "Chests.db", "Chests");
		
		// Cargar la conexion
		BD_Chests = Controlador_BaseDatos.getConnection("Chests");
		
		try
		{
			// Disabling and returning here means no tasks, listeners or command are registered.
			if (BD_Chests == null)
			{
				// En caso de no cargar la conexion, mostrar mensaje de error y desactivar el plugin.
				
				Console(ChatColor.RED + "An error ocurred whit trying connect to the database, (SQLite exception). Please report this error on Bukkit Forums. Disabling plugin...");
				
				Bukkit.getPluginManager().disablePlugin(this);
				
				return;
			}
			else
			{	
				// Registrar las tablas en la conexion si es que no existe.
				Statement tablas = BD_Chests.createStatement();
				// IF NOT EXISTS lets this run on every start without touching tables or rows that
				// already exist.
				tablas.executeUpdate("CREATE TABLE IF NOT EXISTS register_chests (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uniqueID_1 NUMERIC, uniqueID_2 NUMERIC, location1 TEXT COLLATE NOCASE, location2 TEXT COLLATE NOCASE, owner TEXT COLLATE NOCASE, special_owners TEXT COLLATE NOCASE, last_use TEXT COLLATE NOCASE, stats_chest_items NUMERIC, stats_chest_use NUMERIC, chest_type TEXT COLLATE NOCASE)");
				tablas.executeUpdate("CREATE TABLE IF NOT EXISTS register_furnaces (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uniqueID NUMERIC, location TEXT COLLATE NOCASE, owner TEXT COLLATE NOCASE, special_owners TEXT COLLATE NOCASE, last_use TEXT COLLATE NOCASE, furnace_type TEXT COLLATE NOCASE)");
				tablas.executeUpdate("CREATE TABLE IF NOT EXISTS register_chests_count (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, next_chest_id NUMERIC)");
				tablas.close();
			
				// Cargar los datos al Scheduler.
				Console(GetTranslation("MainClass.loading-scheduler-1"));
				// Fills Scheduler_TransferItems before the repeating task below is scheduled, so
				// its first run already sees the stored chests.
				LoadDataToItemScheduler();
				
				// Cargar los horneros al Scheduler.
				func.LoadFurnacesToScheduler();
				
				// Iniciar el Scheduler, cargar el número de segundos de la configuración.
				int segundos = this.getConfig().getInt("settings.scheduler-time");
				
				// getInt yields 0 for a missing key as well as an explicit 0; both become 1
				// second, and the period is seconds * 20 ticks, so 3 gives 60 ticks.
				if (segundos == 0)
				{
					segundos = 1;
				}
				
				// Ejecutar el Scheduler de los cofres cada segundos definidos por la configuración.
				scheduler.scheduleSyncRepeatingTask(this, new SchedulerClass_TransferItems(false, this), 0, (segundos * 20L));
				// Ejecutar el Scheduler de los hornos cada 10 ticks (0.5 segundos).
				scheduler.scheduleSyncRepeatingTask(this, new SchedulerClass_FurnaceSpeed(this), 0, 10);
				// Only printed when the database opened; an SQLException skips it and goes to the
				// stack trace below, which disables the plugin.
				Console(GetTranslation("MainClass.loading-scheduler-4"));
			}
		}
		catch (SQLException e)
		{
			// En caso de algún error del SQLite, mostrar un trace a consola.
			e.printStackTrace();
			// Sin las tablas el plugin no puede funcionar: se desactiva como sin conexion.
			Bukkit.getPluginManager().disablePlugin(this);
			// Also skips listener, updater, metrics and command registration, as in the
			// null-connection case.
			return;
		}
		
		// Registrar todos los eventos del plugin.
		RegisterPluginEvents();
		
		// Revisar si existe una nueva actualización.
		if (this.getConfig().getBoolean("settings.check-updates"))
		{
			// Only reports an available update to the console; NO_DOWNLOAD fetches nothing.
			Updater updater = new Updater(this, 83393, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, true, this);
			
			if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE)
			{
				Console(GetTranslation("MainClass.update-found") + updater.getLatestName());
			}
		}
		
		// Descargar una actualización si está disponible.
		if (this.getConfig().getBoolean("settings.auto-update"))
		{
			// Independent of check-updates, so with both settings on, two Updater instances run
			// during startup.
			Updater updater = new Updater(this, 83393, this.getFile(), Updater.UpdateType.DEFAULT, true, this);
			
			if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE)
			{
				Console(GetTranslation("MainClass.start-download") + updater.getLatestName());	
			}
		}
		
		// Activar Metrics
		try
		{
			// An IOException from Metrics is swallowed; the plugin keeps running, and only the
			// started message is skipped.
			if (this.getConfig().getBoolean("settings.enable-metrics"))
			{
				Metrics metrics = new Metrics(this);
				metrics.start();
				
				Console(GetTranslation("MainClass.metrics-started"));
			}
		}
		catch (IOException e)
		{
		}
		
		// Registrar el comando.
		this.getCommand("MagicalObjects").setExecutor(new Commands(this));
		
		// Revisar y actualizar los archivos del plugin.
		func.CheckAndUpdatePluginFiles();
	}
	
	/**
	 * A failure closing one connection is printed and the loop goes on to close the rest.
	 */
	public void onDisable()
	{
		// Cerrar todas las conexiones cargadas.
		Set<String> conexion = Controlador_BaseDatos.multipleConnections.keySet();
		
		for (String nombre: conexion)
		{
			try
			{
				Controlador_BaseDatos.getConnection(nombre).close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		//Cerrar el Scheduler
		new SchedulerClass_TransferItems(true, this);
		
		Console(GetTranslation("MainClass.disabling-scheduler-1"));
	}
	
	/**
	 * Runs a fresh NO_DOWNLOAD check on each call; true only for UPDATE_AVAILABLE, false for every
	 * other result.
	 */
	public boolean CheckUpdate()
	{
		Updater updater = new Updater(this, 83393, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, true, this);
		
		if (updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Routes plugin output to the server console, which renders the chat colors in the text.
	 */
	public void Console(String mensaje)
	{
		Bukkit.getConsoleSender().sendMessage(mensaje);
	}
	
	public void RegisterPluginEvents()
	{
		Bukkit.getPluginManager().registerEvents(new PlayerBlockInteractListener(this), this);
		Bukkit.getPluginManager().registerEvents(new PlayerBlockBreakListener(this), this);
		Bukkit.getPluginManager().registerEvents(new PlayerBlockPlaceListener(this), this);
		Bukkit.getPluginManager().registerEvents(new PlayerCraftingListener(this), this);
		Bukkit.getPluginManager().registerEvents(new PlayerOpeningInventory(this), this);
		Bukkit.getPluginManager().registerEvents(new PreventExplosion(this), this);
		Bukkit.getPluginManager().registerEvents(new PlayerBanned(this), this);
	}
	
	/**
	 * Adds the configured prefix by default.
	 */
	public String GetTranslation(String cadena)
	{
		return GetTranslation(cadena, true);
	}
	
	/**
	 * Reads plugin.lang on every call and falls back to en-US for anything but es-MX or en-US,
	 * then copies the bundled file if it is missing and reloads it from disk each time.
	 */
	public String GetTranslation(String cadena, boolean incluir_prefix)
	{
		String lang = this.getConfig().getString("plugin.lang");
		
		if (!lang.equalsIgnoreCase("es-MX") && !lang.equalsIgnoreCase("en-US"))
		{
			lang = "en-US";
		}
		
		if (!(new File(this.getDataFolder() + File.separator + "lang." + lang + ".yml").exists()))
		{
			this.saveResource("lang." + lang + ".yml", true);
		}
		
		YamlConfiguration data_lang = YamlConfiguration.loadConfiguration(new File(this.getDataFolder() + File.separator + "lang." + lang + ".yml"));
		
		String traduccion = data_lang.getString(cadena);
		
		// A missing key is shown as the key itself, e.g. "{Commands.reload.success}", so an absent
		// translation stays visible instead of being blank.
		if (traduccion == null)
		{
			traduccion = "{" + cadena + "}";
		}
		
		traduccion = CreateChatFormat(traduccion);
		
		if (incluir_prefix)
		{
			String prefix = this.getConfig().getString("plugin.prefix");
			prefix = CreateChatFormat(prefix);
			// The RESET after the prefix stops the prefix's colors from running into the message.
			traduccion = prefix + " " + ChatColor.RESET + traduccion;
		}
		
		return traduccion;
	}
	
	/**
	 * Stored locations are "x:y:z:world", so "10:64:-5:world" becomes block 10, 64, -5 in world
	 * "world". Rows with a null location or type are skipped and not counted. Rows with an unknown
	 * type, a missing world or a non-chest block are counted as errors and deleted by uniqueID_1.
	 */
	public void LoadDataToItemScheduler()
	{
		int total_añadidos = 0;
		int total_error = 0;
		
		try
		{
			Statement stm1 = BD_Chests.createStatement();
			ResultSet resultados1 = stm1.executeQuery("SELECT * FROM register_chests");
			
			while (resultados1.next())
			{
				if (resultados1.getString("location1") != null && resultados1.getString("location2") != null && resultados1.getString("chest_type") != null)
				{
					String[] loc1 = resultados1.getString("location1").split(":");
					String[] loc2 = resultados1.getString("location2").split(":");
					
					Location location1 = new Location(Bukkit.getWorld(loc1[3]), Integer.parseInt(loc1[0]), Integer.parseInt(loc1[1]), Integer.parseInt(loc1[2]));
					Location location2 = new Location(Bukkit.getWorld(loc2[3]), Integer.parseInt(loc2[0]), Integer.parseInt(loc2[1]), Integer.parseInt(loc2[2]));
					
					String tipo = resultados1.getString("chest_type");
					Chests_types tipo_2 = null;
					
					if (tipo.equals("1"))
					{
						tipo_2 = Chests_types.S_EXTREME;
					}
					else if (tipo.equals("2"))
					{
						tipo_2 = Chests_types.EXTREME;
					}
					else if (tipo.equals("3"))
					{
						tipo_2 = Chests_types.DIAMOND;
					}
					else if (tipo.equals("4"))
					{
						tipo_2 = Chests_types.GOLD;
					}
					else if (tipo.equals("5"))
					{
						tipo_2 = Chests_types.IRON;
					}
					else if (tipo.equals("6"))
					{
						tipo_2 = Chests_types.REDSTONE;
					}
					
					// Bukkit.getWorld returns null for a world that is not loaded, so rows from
					// unloaded or removed worlds are deleted here.
					if (tipo_2 == null || (location1 == null && location2 == null) || Bukkit.getWorld(loc1[3]) == null || Bukkit.getWorld(loc2[3]) == null)
					{
						total_error += 1;
						String ID = resultados1.getString("uniqueID_1");
						func.DeleteFromDataBase(ID);
					}
					else
					{
						// Both blocks must still be chests; if either was replaced, the row is
						// counted as an error and removed.
						if (location1.getBlock().getType().equals(Material.CHEST) && location2.getBlock().getType().equals(Material.CHEST))
						{
							if (location1 != null && location2 != null)
							{
								HashMap<Location, Location> new_key = new HashMap<Location, Location>();
								new_key.put(location1, location2);
								
								Scheduler_TransferItems.put(new_key, tipo_2);
								total_añadidos += 1;
							}
						}
						else
						{
							total_error += 1;
							String ID = resultados1.getString("uniqueID_1");
							func.DeleteFromDataBase(ID);
						}
					}
				}
			}
			stm1.close();
			
			// Each row covers two chests, so the reported counts are doubled: 3 rows loaded prints
			// 6.
			Console(GetTranslation("MainClass.loading-scheduler-2").replace("%1%", total_añadidos * 2 + ""));
			
			if (total_error > 0)
			{
				Console(GetTranslation("MainClass.loading-scheduler-3").replace("%1%", total_error * 2 + ""));
			}
		}
		catch (SQLException e)
		{
			// En caso de algún error del SQLite, mostrar un trace a consola.
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes each of the 22 codes CreateChatFormat can insert; null passes through unchanged.
	 */
	public String RemoveChatFormat(String text)
	{
			if (text == null)
			{
				return null;
			}
			else
			{
				text = text.replaceAll(ChatColor.DARK_BLUE + "", "");
    		    text = text.replaceAll(ChatColor.DARK_GREEN + "", "");
    		    text = text.replaceAll(ChatColor.DARK_AQUA + "", "");
    		    text = text.replaceAll(ChatColor.DARK_RED + "", "");
    		    text = text.replaceAll(ChatColor.DARK_PURPLE + "", "");
    		    text = text.replaceAll(ChatColor.GOLD + "", "");
    		    text = text.replaceAll(ChatColor.GRAY + "", "");
    		    text = text.replaceAll(ChatColor.DARK_GRAY + "", "");
    		    text = text.replaceAll(ChatColor.BLUE + "", "");
    		    text = text.replaceAll(ChatColor.BLACK + "", "");
    		    text = text.replaceAll(ChatColor.GREEN + "", "");
    		    text = text.replaceAll(ChatColor.AQUA + "", "");
    		    text = text.replaceAll(ChatColor.RED + "", "");
    		    text = text.replaceAll(ChatColor.LIGHT_PURPLE + "", "");
    		    text = text.replaceAll(ChatColor.YELLOW + "", "");
    		    text = text.replaceAll(ChatColor.WHITE + "", "");
    		    text = text.replaceAll(ChatColor.BOLD + "", "");
	            text = text.replaceAll(ChatColor.UNDERLINE + "", "");
	            text = text.replaceAll(ChatColor.ITALIC + "", "");
	            text = text.replaceAll(ChatColor.MAGIC + "", "");
	            text = text.replaceAll(ChatColor.STRIKETHROUGH + "", "");
	            text = text.replaceAll(ChatColor.RESET + "", "");
	        }
			
			return text;
	}
	
	/**
	 * Converts lowercase & codes into chat colors, so "&cError &lnow" gives red "Error " followed
	 * by bold "now"; uppercase forms such as "&C" stay literal, and null is returned as null.
	 */
	public String CreateChatFormat(String text)
	{
		if (text == null)
		{
			return null;
		}
		else
		{
			// Convertir & en \u00A7
			text = text.replaceAll("&1", ChatColor.DARK_BLUE + "");
    		text = text.replaceAll("&2", ChatColor.DARK_GREEN + "");
    		text = text.replaceAll("&3", ChatColor.DARK_AQUA + "");
    		text = text.replaceAll("&4", ChatColor.DARK_RED + "");
    		text = text.replaceAll("&5", ChatColor.DARK_PURPLE + "");
    		text = text.replaceAll("&6", ChatColor.GOLD + "");
    		text = text.replaceAll("&7", ChatColor.GRAY + "");
    		text = text.replaceAll("&8", ChatColor.DARK_GRAY + "");
    		text = text.replaceAll("&9", ChatColor.BLUE + "");
    		text = text.replaceAll("&0", ChatColor.BLACK + "");
    		text = text.replaceAll("&a", ChatColor.GREEN + "");
    		text = text.replaceAll("&b", ChatColor.AQUA + "");
    		text = text.replaceAll("&c", ChatColor.RED + "");
    		text = text.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
    		text = text.replaceAll("&e", ChatColor.YELLOW + "");
    		text = text.replaceAll("&f", ChatColor.WHITE + "");
    		text = text.replaceAll("&l", ChatColor.BOLD + "");
    		text = text.replaceAll("&n", ChatColor.UNDERLINE + "");
    		text = text.replaceAll("&o", ChatColor.ITALIC + "");
    		text = text.replaceAll("&k", ChatColor.MAGIC + "");
    		text = text.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
    		text = text.replaceAll("&r", ChatColor.RESET + "");
		}
		
		return text;
	}
}

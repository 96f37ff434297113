// Stand-in for the Bukkit server: the host that loads plug-ins and runs them, in tests or as a program.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInServer implements Server {
	private final File pluginsFolder;
	private final StandInWorld world = new StandInWorld("world");
	private final StandInScheduler scheduler = new StandInScheduler();
	private final StandInPluginManager pluginManager = new StandInPluginManager(new JavaPluginLoader(this), scheduler);
	private final StandInConsole console = new StandInConsole();
	private final List<StandInPlayer> players = new ArrayList<StandInPlayer>();
	private final List<StandInPlayer> online = new ArrayList<StandInPlayer>();
	private final List<Recipe> recipes = new ArrayList<Recipe>();

	public StandInServer(File root) {
		pluginsFolder = new File(root, "plugins");
		pluginsFolder.mkdirs();
		// Bukkit.setServer throws if a server is already set, so only one StandInServer can be
		// built in a JVM.
		Bukkit.setServer(this);
	}

	public StandInScheduler getScheduler() {
		return scheduler;
	}

	public File getUpdateFolderFile() {
		return new File(pluginsFolder, "update");
	}

	public StandInPluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return players.toArray(new OfflinePlayer[0]);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<StandInPlayer>(online);
	}

	public int broadcastMessage(String message) {
		for (StandInPlayer player : online) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return online.size();
	}

	public boolean addRecipe(Recipe recipe) {
		recipes.add(recipe);
		return true;
	}

	/** The recipes added, in order. */
	public List<Recipe> getRecipes() {
		return recipes;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		for (Plugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = ((JavaPlugin) plugin).getCommand(words[0]);
			if (plugin.isEnabled() && command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return true;
			}
		}
		return false;
	}

	/** Loads a plug-in from its jar or classes folder; it is not enabled yet. */
	public Plugin loadPlugin(File jarOrClassesFolder) throws Exception {
		return pluginManager.loadPlugin(jarOrClassesFolder);
	}

	public void enablePlugin(Plugin plugin) {
		pluginManager.enablePlugin(plugin);
	}

	public void disablePlugins() {
		pluginManager.disablePlugins();
	}

	/** A player joins. */
	public StandInPlayer addPlayer(String name) {
		StandInPlayer player = new StandInPlayer(this, name);
		players.add(player);
		online.add(player);
		return player;
	}

	void goOffline(StandInPlayer player) {
		online.remove(player);
	}

	/** Advances the server by that many ticks (20 a second). */
	public void tick(int ticks) {
		// Scheduled tasks advance only when this is called, unlike a real server, which ticks on
		// its own.
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	/** Every message the console got, in order. */
	public List<String> getConsoleLines() {
		return console.lines;
	}

	/** An explosion over these blocks: the blocks left in the event's list become AIR. */
	public void explode(Location... blocks) {
		List<Block> list = new ArrayList<Block>();
		for (Location location : blocks) {
			list.add(location.getBlock());
		}
		EntityExplodeEvent event = new EntityExplodeEvent(list);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Block block : event.blockList()) {
				block.setType(Material.AIR);
			}
		}
	}

	/** The stand-in server as a program in the current folder: plug-ins from plugins/, commands from stdin. */
	public static void main(String[] args) throws Exception {
		final StandInServer server = new StandInServer(new File(System.getProperty("user.dir")));
		File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
		thread.submit(() -> {
			for (File jar : jars) {
				try {
					server.enablePlugin(server.loadPlugin(jar));
				} catch (Exception e) {
					System.err.println("Could not load " + jar);
					e.printStackTrace();
				}
			}
		}).get();
		thread.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
		System.out.println("Stand-in server running; type a command, or stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			final String command = line.trim();
			if (command.isEmpty()) {
				continue;
			}
			try {
				thread.submit(() -> {
					if (!server.dispatchCommand(server.getConsoleSender(), command)) {
						System.out.println("Unknown command: " + command);
					}
				}).get();
			} catch (ExecutionException e) {
				e.getCause().printStackTrace();
			}
		}
		thread.submit(server::disablePlugins).get();
		thread.shutdownNow();
		System.exit(0);
	}
}

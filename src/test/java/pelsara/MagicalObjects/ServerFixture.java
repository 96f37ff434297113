package pelsara.MagicalObjects;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import pelsara.MagicalObjects.main.MainClass;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * A stand-in server with the plug-in loaded from target/classes (plugin.yml) and enabled. The
 * bundled config.yml is used with the update check, auto-update and metrics off; a test may edit
 * it before start(). A test fails if any event handler threw.
 */
public class ServerFixture extends ExternalResource {
	public final TemporaryFolder folder = new TemporaryFolder();
	public StandInServer server;
	public MainClass plugin;
	public File data;

	@Override
	protected void before() throws Throwable {
		folder.create();
		server = new StandInServer(folder.getRoot());
		data = new File(folder.getRoot(), "plugins/MagicalObjects");
		data.mkdirs();
		// Read from target/classes, so resources must be built before the tests run.
		String config = read(new File("target/classes/config.yml"));
		for (String setting : new String[] { "check-updates", "auto-update", "enable-metrics" }) {
			// Only the exact text "setting: true" is changed. Other spacing would leave the
			// setting on.
			config = config.replace(setting + ": true", setting + ": false");
		}
		write(new File(data, "config.yml"), config);
	}

	@Override
	protected void after() {
		// Plugins are disabled before their folder is deleted.
		server.disablePlugins();
		folder.delete();
		// Handler failures are checked last, so cleanup happens even when the test fails.
		if (!server.getPluginManager().getFailures().isEmpty()) {
			throw new AssertionError("an event handler threw", server.getPluginManager().getFailures().get(0));
		}
	}

	public MainClass start() throws Exception {
		plugin = (MainClass) server.loadPlugin(new File("target/classes"));
		server.enablePlugin(plugin);
		return plugin;
	}

	/** Disables the plug-in and enables a new instance on the same server and files. */
	public MainClass restart() throws Exception {
		// The new instance sees the same world and database files.
		server.getPluginManager().disablePlugin(plugin);
		return start();
	}

	public void config(String from, String to) throws IOException {
		File file = new File(data, "config.yml");
		String text = read(file);
		// Fails at once when the text is missing, so a renamed setting cannot leave a test
		// silently unchanged.
		if (!text.contains(from)) {
			throw new AssertionError("config.yml lacks " + from);
		}
		write(file, text.replace(from, to));
	}

	public StandInPlayer player(String name, String... nodes) {
		StandInPlayer player = server.addPlayer(name);
		player.grant(nodes);
		return player;
	}

	public Location at(int x, int z) {
		return new Location(server.getWorld("world"), x, 64, z);
	}

	/** A stack named and with lore (none if no lines) as a player could make it, for items whose data is broken. */
	public static ItemStack item(Material type, String name, String... lore) {
		ItemStack item = new ItemStack(type);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		// With no lines given, the item has no lore at all rather than an empty list.
		meta.setLore(lore.length == 0 ? null : Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}

	public Inventory chest(Location location) {
		return ((Chest) location.getBlock().getState()).getInventory();
	}

	public int count(Location location, Material type) {
		int total = 0;
		for (ItemStack item : chest(location).getContents()) {
			if (item != null && item.getType() == type) {
				total += item.getAmount();
			}
		}
		return total;
	}

	/** Runs one database query and gives the first column of the first row, or null. */
	public String query(String sql) throws SQLException {
		// Opens its own connection for each query. Chest and furnace tables both live in
		// Chests.db.
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(data, "database/Chests.db"))) {
			ResultSet result = connection.createStatement().executeQuery(sql);
			// Null when the query returns no rows.
			return result.next() ? result.getString(1) : null;
		}
	}

	public String text(String key) {
		return plugin.GetTranslation(key);
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}

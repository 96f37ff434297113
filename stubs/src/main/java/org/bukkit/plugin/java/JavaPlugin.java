// Stand-in for the Bukkit server API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private File file;
	private URLClassLoader classLoader;
	private List<PluginCommand> commands;
	private boolean enabled;
	private FileConfiguration config;

	final void init(Server server, PluginDescriptionFile description, File dataFolder, File file,
			URLClassLoader classLoader, List<PluginCommand> commands) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
		this.classLoader = classLoader;
		this.commands = commands;
	}

	static InputStream open(URLClassLoader loader, String name) throws IOException {
		URL url = loader.findResource(name);
		if (url == null) {
			return null;
		}
		URLConnection connection = url.openConnection();
		connection.setUseCaches(false);
		return connection.getInputStream();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final boolean isEnabled() {
		return enabled;
	}

	protected final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public final String getName() {
		return description.getName();
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	protected final File getFile() {
		return file;
	}

	public final Server getServer() {
		return server;
	}

	/**
	 * Looks through this plug-in's own commands, names before aliases; unlike Bukkit, a name with
	 * the plug-in's name and a colon in front is not matched.
	 */
	public PluginCommand getCommand(String name) {
		for (PluginCommand command : commands) {
			if (command.getName().equalsIgnoreCase(name)) {
				return command;
			}
		}
		for (PluginCommand command : commands) {
			for (String alias : command.getAliases()) {
				if (alias.equalsIgnoreCase(name)) {
					return command;
				}
			}
		}
		return null;
	}

	public InputStream getResource(String filename) {
		try {
			return open(classLoader, filename);
		} catch (IOException e) {
			return null;
		}
	}

	public void saveResource(String resourcePath, boolean replace) {
		File out = new File(dataFolder, resourcePath);
		try (InputStream in = getResource(resourcePath)) {
			if (in == null) {
				throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
			}
			// An existing file is kept without a word when replace is false, where Bukkit logs a
			// warning.
			if (replace || !out.exists()) {
				out.getParentFile().mkdirs();
				Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		try (InputStream in = getResource("config.yml")) {
			if (in != null) {
				config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

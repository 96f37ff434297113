// Stand-in for the Bukkit server API: loads, enables and disables Java plug-ins.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
	private final Server server;

	public JavaPluginLoader(Server server) {
		this.server = server;
	}

	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = JavaPlugin.open(loader, "plugin.yml")) {
			if (in == null) {
				throw new IllegalArgumentException(file + " has no plugin.yml");
			}
			description = new PluginDescriptionFile(in);
		}
		// A main class that is not a JavaPlugin fails here with ClassCastException, where Bukkit
		// throws InvalidPluginException.
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		List<PluginCommand> commands = new ArrayList<PluginCommand>();
		for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(e.getKey(), plugin);
			Object aliases = e.getValue().get("aliases");
			if (aliases instanceof List) {
				List<String> names = new ArrayList<String>();
				for (Object alias : (List<?>) aliases) {
					names.add(alias.toString());
				}
				command.setAliases(names);
			} else if (aliases != null) {
				command.setAliases(Collections.singletonList(aliases.toString()));
			}
			commands.add(command);
		}
		// The data folder lies in the plugins folder, which also holds the update folder.
		File dataFolder = new File(server.getUpdateFolderFile().getParentFile(), description.getName());
		plugin.init(server, description, dataFolder, file, loader, commands);
		return plugin;
	}

	/**
	 * No PluginEnableEvent is called here, unlike Bukkit.
	 */
	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	/**
	 * No PluginDisableEvent is called here, unlike Bukkit.
	 */
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}
}

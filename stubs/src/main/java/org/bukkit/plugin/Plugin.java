// Stand-in for the Bukkit server API: a plug-in.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	File getDataFolder();

	Server getServer();

	void onEnable();

	void onDisable();

	boolean isEnabled();
}

// Stand-in for the Bukkit server API: the server.
package org.bukkit;

import java.io.File;
import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	BukkitScheduler getScheduler();

	File getUpdateFolderFile();

	PluginManager getPluginManager();

	ConsoleCommandSender getConsoleSender();

	World getWorld(String name);

	OfflinePlayer[] getOfflinePlayers();

	Collection<? extends Player> getOnlinePlayers();

	int broadcastMessage(String message);

	boolean addRecipe(Recipe recipe);

	boolean dispatchCommand(CommandSender sender, String commandLine);
}

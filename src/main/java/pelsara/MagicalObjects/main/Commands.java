/*
 * Handles the plugin's command by dispatching on the first argument to reload the configuration,
 * show a help page, or toggle the chest or furnace scheduler stop flags held on the plugin
 * instance. Each action checks its own permission node before doing anything. Player-facing text
 * comes from the plugin's translation lookup, except the help and suggestion lists, which are
 * fixed English. Every path returns true, so Bukkit never falls back to printing the command's
 * usage text.
 */
package pelsara.MagicalObjects.main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import pelsara.MagicalObjects.listeners.Global_Functions;

public class Commands implements CommandExecutor
{
	/**
	 * Source of translations, the configuration reload and the two package-private stop-scheduler
	 * flags this class flips.
	 */
	MainClass plugin;
	Global_Functions func;
	
	public Commands(MainClass plugin)
	{
		this.plugin = plugin;
		func = new Global_Functions(this.plugin);
	}
	
	/**
	 * The label is ignored, so any alias of the command behaves the same; only args decides the
	 * branch.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (args.length > 0)
		{
			// Matched with equalsIgnoreCase, so "RELOAD" or "Help" select the same branch as the
			// lowercase words.
			String ACTION = args[0];
			
			if (ACTION.equalsIgnoreCase("reload"))
			{
				if (!sender.hasPermission("MagicalObjects.commands.reload"))
				{
					// The no-permission template carries a %1% placeholder that is filled with the
					// exact node the sender lacks.
					sender.sendMessage(plugin.GetTranslation("Commands.others.no-perm").replace("%1%", "MagicalObjects.commands.reload"));
					return true;
				}
				
				// GetTranslation rereads the configuration on each call, so a changed language or
				// prefix shows up in the success message sent right after.
				plugin.reloadConfig();
				sender.sendMessage(plugin.GetTranslation("Commands.reload.success"));
				return true;
			}
			
			if (ACTION.equalsIgnoreCase("help"))
			{
				// Defaults to 1 for a missing, non-numeric, zero or negative page: "help abc" and
				// "help -3" both give page 1, while "help 5" keeps 5.
				int página = 1;
				
				try 
				{
					if (args.length > 1)
					{
						página = Integer.parseInt(args[1]);
					}
					
					if (página == 0 || página < 0)
					{
						página = 1;
					}
				}
				catch (NumberFormatException e)
				{
					página = 1;
				}
				
				// With only a default case, every page number prints the same four entries; the
				// number only changes the header line.
				switch (página)
				{
					default:
						sender.sendMessage("Commands: (Page " + página + ")");
						sender.sendMessage("#1 - /mgobj reload");
						sender.sendMessage("Reload the configuration.");
						sender.sendMessage("#2 - /mgobj global stop-scheduler chest");
						sender.sendMessage("Disable the magical chest sync.");
						sender.sendMessage("#3 - /mgobj global stop-scheduler furnace");
						sender.sendMessage("Disable the magical furnace sync.");
						sender.sendMessage("#4 - /mgobj help <page>");
						sender.sendMessage("Display this help.");
						
						return true;	
				}
			}
			
			// Needs three arguments, "global stop-scheduler chest|furnace", with the plural forms
			// also accepted; any shorter or unknown form prints the same suggestion list.
			if (ACTION.equalsIgnoreCase("global"))
			{
				if (args.length > 1)
				{
					String SUB1 = args[1];
					
					if (SUB1.equalsIgnoreCase("stop-scheduler"))
					{
						if (args.length > 2)
						{
							String SUB2 = args[2];
							
							if (SUB2.equalsIgnoreCase("chest") || SUB2.equalsIgnoreCase("chests"))
							{
								if (!sender.hasPermission("MagicalObjects.commands.global.stop-scheduler.chest"))
								{
									sender.sendMessage(plugin.GetTranslation("Commands.others.no-perm").replace("%1%", "MagicalObjects.commands.global.stop-scheduler.chest"));
									return true;
								}
								
								// Each call toggles the flag: the first sets it and broadcasts to
								// the whole server, the next clears it and tells only the sender.
								if (!plugin.settings_stop_scheduler_chest)
								{
									plugin.settings_stop_scheduler_chest = true;
									sender.sendMessage(plugin.GetTranslation("Commands.global.stop-scheduler.chest-success-1"));
									Bukkit.getServer().broadcastMessage(plugin.GetTranslation("Commands.global.stop-scheduler.chest-global-msg"));
								}
								else
								{
									plugin.settings_stop_scheduler_chest = false;
									sender.sendMessage(plugin.GetTranslation("Commands.global.stop-scheduler.chest-success-2"));
								}
								
								return true;
							}
							else if (SUB2.equalsIgnoreCase("furnace") || SUB2.equalsIgnoreCase("furnaces"))
							{
								if (!sender.hasPermission("MagicalObjects.commands.global.stop-scheduler.furnace"))
								{
									sender.sendMessage(plugin.GetTranslation("Commands.others.no-perm").replace("%1%", "MagicalObjects.commands.global.stop-scheduler.furnace"));
									return true;
								}
								
								// Same toggle as the chest branch, applied to the furnace flag and
								// its own messages.
								if (!plugin.settings_stop_scheduler_furnace)
								{
									plugin.settings_stop_scheduler_furnace = true;
									sender.sendMessage(plugin.GetTranslation("Commands.global.stop-scheduler.furnace-success-1"));
									Bukkit.getServer().broadcastMessage(plugin.GetTranslation("Commands.global.stop-scheduler.furnace-global-msg"));
								}
								else
								{
									plugin.settings_stop_scheduler_furnace = false;
									sender.sendMessage(plugin.GetTranslation("Commands.global.stop-scheduler.furnace-success-2"));
								}
								
								return true;
							}
							else
							{
								sender.sendMessage("Invalid command! Maybe you wanted to use ...");
								sender.sendMessage("#1 - /mgobj global stop-scheduler chest");
								sender.sendMessage("#2 - /mgobj global stop-scheduler furnace");
								sender.sendMessage("#3 - /mgobj help");
								return true;
							}
						}
						else
						{
							sender.sendMessage("Invalid command! Maybe you wanted to use ...");
							sender.sendMessage("#1 - /mgobj global stop-scheduler chest");
							sender.sendMessage("#2 - /mgobj global stop-scheduler furnace");
							sender.sendMessage("#3 - /mgobj help");
							return true;
						}
					}
					else
					{
						sender.sendMessage("Invalid command! Maybe you wanted to use ...");
						sender.sendMessage("#1 - /mgobj global stop-scheduler chest");
						sender.sendMessage("#2 - /mgobj global stop-scheduler furnace");
						sender.sendMessage("#3 - /mgobj help");
						return true;
					}
				}
				else
				{
					sender.sendMessage("Invalid command! Maybe you wanted to use ...");
					sender.sendMessage("#1 - /mgobj global stop-scheduler chest");
					sender.sendMessage("#2 - /mgobj global stop-scheduler furnace");
					sender.sendMessage("#3 - /mgobj help");
					return true;
				}
			}
			
			// Reached when the first argument matches none of reload, help or global.
			sender.sendMessage("Invalid command! Maybe you wanted to use ...");
			sender.sendMessage("#1 - /mgobj help");
			return true;
		}
		else
		{
			// Reached when the command is typed with no arguments at all.
			sender.sendMessage("Invalid command! Maybe you wanted to use ...");
			sender.sendMessage("#1 - /mgobj help");
			return true;
		}
	}
}

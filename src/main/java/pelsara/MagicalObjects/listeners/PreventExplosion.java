/*
 * Removes chest blocks that getMagicalChestID reports with a positive ID from an explosion's block
 * list, but only while "settings.protect-chest-from-explosions" is true.
 */
package pelsara.MagicalObjects.listeners;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

import pelsara.MagicalObjects.main.MainClass;

public class PreventExplosion implements Listener {

	MainClass plugin;
	Global_Functions func;
	
	public PreventExplosion(MainClass plugin) {
		this.plugin = plugin;
		this.func = new Global_Functions(plugin);
		
	}
	
	@EventHandler
	 public void OnExplosion(EntityExplodeEvent event) {
		List<Block> destroyed = event.blockList();
		Iterator<Block> it1 = destroyed.iterator();
		while (it1.hasNext()) {
			Block this_block = it1.next();
			if (this_block.getType().equals(Material.CHEST)) {
				if (func.getMagicalChestID(this_block.getLocation()) > 0 && plugin.getConfig().getBoolean("settings.protect-chest-from-explosions")) {
					// Removing through the iterator avoids a ConcurrentModificationException. A
					// block taken off this list is left standing by the explosion.
					it1.remove();
				}
			}
		}
	}
}

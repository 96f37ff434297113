/*
 * Speeds up smelting in the furnaces listed in the plugin's Scheduler_Furnaces map each time the
 * task runs, and now and then shows flames at them. While settings_stop_scheduler_furnace is set,
 * a run does nothing. For each location whose block is a furnace with an item in slot 0, it adds a
 * type-based amount to the cook time.
 */
package pelsara.MagicalObjects.main;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.scheduler.BukkitRunnable;

public class SchedulerClass_FurnaceSpeed extends BukkitRunnable {

	// Class "SchedulerClass_FurnaceSpeed"
	// Description: This is the class that runs the scheduler that accelerates the furnaces

	MainClass plugin = null;

	/**
	 * Shared by all furnaces and all runs, so it counts furnace visits, not runs.
	 */
	int particles = 0;

	public SchedulerClass_FurnaceSpeed(MainClass plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		// If the scheduler was stopped, exit
		if (plugin.settings_stop_scheduler_furnace) return;

		// Get the data from the furnaces and process it
		HashMap<Location, MainClass.Furnaces_types> datos = plugin.Scheduler_Furnaces;
		Set<Map.Entry<Location, MainClass.Furnaces_types>> entry_set = datos.entrySet();
		Iterator<Map.Entry<Location, MainClass.Furnaces_types>> iterator = entry_set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Location, MainClass.Furnaces_types> dato = iterator.next();
			Location localización_horno = dato.getKey();
			MainClass.Furnaces_types tipo_horno = dato.getValue();
			if ((localización_horno.getBlock().getState() instanceof Furnace)) {
				Block bloque = localización_horno.getBlock();
				// SHOW PARTICLES
				particles++;
				// Fires on the 11th visit, so one furnace gets flames every 11th run, while three
				// furnaces cross the threshold about every fourth run.
				if (particles > 10) {
					localización_horno.getWorld().playEffect(localización_horno, Effect.MOBSPAWNER_FLAMES, 0);
					particles = 0;
				}
				Furnace horno = (Furnace) bloque.getState();
				if (horno.getInventory().getItem(0) != null) {
					// INITIATE SPEED
					short acelerar = 0;
					switch (tipo_horno) {
					case GOLD:
						acelerar = 4;
						break;
					case DIAMOND:
						acelerar = 10;
						break;
					case EXTREME:
						acelerar = 40;
						break;
					default:
						break;
					}
					// GOLD adds 4, DIAMOND 10, EXTREME 40 and any other type 0. update() writes
					// the changed block-state snapshot back to the world.
					horno.setCookTime((short) (horno.getCookTime() + acelerar));
					horno.update();
				}
			}
		}

	}

}

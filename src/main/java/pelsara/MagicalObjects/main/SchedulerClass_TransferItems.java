/*
 * Each run moves items from a source chest to a target chest for every registered pair, in amounts
 * set by the pair's chest tier in the config. The plugin's Scheduler_TransferItems map keys each
 * pair by a map from source location to target location. Stacks are taken from the source in slot
 * order until the tier's budget is spent, then added to the target. When particles are enabled, a
 * counter shared across pairs and runs shows flames once it reaches five.
 */
package pelsara.MagicalObjects.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import pelsara.MagicalObjects.main.MainClass.Chests_types;

public class SchedulerClass_TransferItems extends BukkitRunnable
{
	/**
	 * When true, the first run cancels this task instead of transferring anything.
	 */
	boolean cancelar = false;
	int starts = 0;
	MainClass plugin;
	/**
	 * Counts processed pairs across all runs; it resets only after flames are shown.
	 */
	int display_particles = 0;
	
	public SchedulerClass_TransferItems(boolean cancelar, MainClass plugin)
	{
		this.cancelar = cancelar;
		this.plugin = plugin;
		starts++;
	}
	
	public void run()
	{
		
		if(cancelar)
		{
			this.cancel();
			return;	
		}
		
		if(starts > 1)
		{
			this.cancel();
			return;	
		}
		
		// A plugin-wide pause flag skips the whole run but keeps the task scheduled, unlike the
		// cancel paths above.
		if(plugin.settings_stop_scheduler_chest)
			return;
		
		HashMap<HashMap<Location, Location>, Chests_types> cofres = plugin.Scheduler_TransferItems;
		Set<Entry<HashMap<Location, Location>, Chests_types>> entry_set = cofres.entrySet();
		Iterator<Entry<HashMap<Location, Location>, Chests_types>> iterator1 = entry_set.iterator ();
		
		while(iterator1.hasNext())
		{
			Entry<HashMap<Location, Location>, Chests_types> datos = iterator1.next();
			HashMap<Location, Location> key = datos.getKey();
			Chests_types value = datos.getValue();
			
			Set<Entry<Location, Location>> locations = key.entrySet();
			Iterator<Entry<Location, Location>> iterator_locations = locations.iterator();
			
			// Only the first source-to-target entry of each key is used; an empty key map skips
			// the pair.
			if(iterator_locations.hasNext())
			{
				Entry<Location, Location> locations_data = iterator_locations.next();
				
				Location loc1 = locations_data.getKey();
				Location loc2 = locations_data.getValue();
				
				// Pairs whose blocks are no longer chests are skipped, which also keeps the Chest
				// casts below from failing.
				if (!loc1.getBlock().getType().equals(Material.CHEST) || !loc2.getBlock().getType().equals(Material.CHEST))
					continue;
				
				Chest cofre1 = (Chest)loc1.getBlock().getState();
				Chest cofre2 = (Chest)loc2.getBlock().getState();
				
				Inventory inventario_c1 = cofre1.getInventory();
				Inventory inventario_c2 = cofre2.getInventory();
				
				ItemStack[] contenido_c1 = inventario_c1.getContents();
				
				int velocidad = 0;
				
				// velocidad is the item budget for this pair in one run; any other tier falls back
				// to one item.
				switch(value)
				{
					case REDSTONE:
						velocidad = plugin.getConfig().getInt("chests-transfers.REDSTONE");
						break;
						
					case IRON:
						velocidad = plugin.getConfig().getInt("chests-transfers.IRON");
						break;
						
					case GOLD:
						velocidad = plugin.getConfig().getInt("chests-transfers.GOLD");
						break;
					
					case DIAMOND:
						velocidad = plugin.getConfig().getInt("chests-transfers.DIAMOND");
						break;
					
					case EXTREME:
						velocidad = plugin.getConfig().getInt("chests-transfers.EXTREME");
						break;
						
					case S_EXTREME:
						velocidad = plugin.getConfig().getInt("chests-transfers.S_EXTREME");
						break;
						
					default:
						velocidad = 1;
						break;
				}
				
				boolean continuar = true;
				
				int restantes = velocidad;
				
				ArrayList<ItemStack> lista_exportar = new ArrayList<ItemStack>();
				
				// SLOT follows the index of item in the contents array so that clearing the whole
				// stack hits the matching slot.
				int SLOT = 0;
				
				for(ItemStack item: contenido_c1)
				{
					if(continuar)
					{
						if(item != null)
						{
							int cantidad = item.getAmount();
							
							if(restantes == 0)
							{
								continuar = false;
							}
							else
							{
								// Target chest has no empty slot: stop unless slot 26 still holds room for this item type
								if(inventario_c2.firstEmpty() == -1)
								{
									if(!inventario_c2.getItem(26).getType().equals(item.getType()))
										continuar = false;
									
									if(inventario_c2.getItem(26).getType().equals(item.getType()))
									{
										if(inventario_c2.getItem(26).getAmount() == inventario_c2.getItem(26).getMaxStackSize())
											continuar = false;
									}
								}
								
								if(continuar)
								{
									// With a budget of 10 and a 4-item stack followed by a 16-item
									// stack, the first is moved whole, leaving 6. The second is
									// split into 6 moved and 10 left behind, and the budget
									// becomes 0.
									if(restantes >= cantidad)
									{
										ItemStack nuevo_item = new ItemStack(item.getType());
										if(item.getItemMeta() != null)
											nuevo_item.setItemMeta(item.getItemMeta());
										nuevo_item.setDurability(item.getDurability());
										nuevo_item.setAmount(item.getAmount());
										
										lista_exportar.add(nuevo_item);
										item.setType(Material.AIR);
										inventario_c1.clear(SLOT);
										
										restantes -= cantidad;
									}
									else
									{
										ItemStack nuevo_item = new ItemStack(item.getType());
										if(item.getItemMeta() != null)
											nuevo_item.setItemMeta(item.getItemMeta());
										nuevo_item.setDurability(item.getDurability());
										nuevo_item.setAmount(restantes);
										
										// Only restantes items leave this stack; with the budget
										// now zero, the next non-null slot stops the scan.
										item.setAmount(item.getAmount() - restantes);
										
										lista_exportar.add(nuevo_item);
										
										restantes = 0;
									}
								}
							}
						}
					}
					
					SLOT++;
				}
				
				// Items are gathered first and added only after the scan, so the source is never
				// read while the target changes. What the target cannot take goes back to the source.
				for(ItemStack item: lista_exportar)
				{
					inventario_c1.addItem(inventario_c2.addItem(item).values().toArray(new ItemStack[0]));
				}
				
				// Incremented once per processed pair, so flames appear on whichever pair brings
				// the count to five.
				display_particles++;
				
				if(plugin.getConfig().getBoolean("settings.generating-particles") && display_particles == 5)
				{
					loc1.getWorld().playEffect(loc1, Effect.MOBSPAWNER_FLAMES, 0);
					loc1.getWorld().playEffect(loc2, Effect.MOBSPAWNER_FLAMES, 0);
					
					display_particles = 0;
				}
			}
		}
	}
}

/*
 * Puts an ID number into crafted Magical Chest and Magical Furnace items in two steps. While the
 * grid is being prepared, a result whose name still holds the "###" placeholder gets the value of
 * GetNextID written in. When the craft is taken, SetNextID is called for a result whose name
 * contains the chest or furnace marker. Shift-click crafts of these items are cancelled, so
 * SetNextID is reached only on plain clicks.
 */
package pelsara.MagicalObjects.listeners;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pelsara.MagicalObjects.main.MainClass;

public class PlayerCraftingListener implements Listener {

	MainClass plugin;
	Global_Functions func;
	
	public PlayerCraftingListener(MainClass plugin) {
		this.plugin = plugin;
		this.func = new Global_Functions(plugin);
	}
	
	@EventHandler
	public void Craft(PrepareItemCraftEvent event) {
		
		// A grid that matches no recipe, or an emptied one, has no recipe.
		if (event.getRecipe() == null) {
			return;
		}
		// The name is read from the recipe's result, so a result already renamed on an earlier
		// prepare event is not matched again.
		ItemStack resultado = event.getRecipe().getResult();
		if (resultado.getItemMeta() != null) {
			String nombre = resultado.getItemMeta().getDisplayName();
			if (nombre == null) {
				return;
			}
			
				// Cambiar el nombre de Cofre Magico
				if (nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.DARK_PURPLE + "Magical Chest ID:###") || nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.DARK_GREEN + "Magical Chest ID:###") ||
						nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.BLUE + "Magical Chest ID:###") || nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.YELLOW + "Magical Chest ID:###") ||
						nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.WHITE + "Magical Chest ID:###") || nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.RED + "Magical Chest ID:###")) 
				{
					// For example, if GetNextID gives 7, "Magical Chest ID:###" becomes "Magical
					// Chest ID:7". PlayerBlockPlaceListener later splits this name at the colon to
					// read 7 back.
					String reemplazar_nombre = nombre.replace("###", String.valueOf(func.GetNextID()));
					ItemMeta meta = resultado.getItemMeta();
					meta.setDisplayName(reemplazar_nombre);
					resultado.setItemMeta(meta);
					// Without putting the item back into the grid, the player would see the
					// placeholder name and not the numbered one.
					event.getInventory().setResult(resultado);		
				}
				
				// Cambiar el nombre de Horno Magico
				if (nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.GOLD + "Magical Furnace ID:###") || nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.AQUA + "Magical Furnace ID:###") ||
						nombre.equalsIgnoreCase(ChatColor.RESET + "" + ChatColor.DARK_GREEN + "Magical Furnace ID:###")) { 
					// The furnace names use only three colours. Any other colour keeps its
					// placeholder.
					String reemplazar_nombre = nombre.replace("###", String.valueOf(func.GetNextID()));
					ItemMeta meta = resultado.getItemMeta();
					meta.setDisplayName(reemplazar_nombre);
					resultado.setItemMeta(meta);
					event.getInventory().setResult(resultado);		
				}
		}
	}
	
	@EventHandler
	public void onCraft(CraftItemEvent event) {
		
		// The item taken from the result slot carries the name set during preparation, such as
		// "Magical Chest ID:7".
		ItemStack resultado = event.getCurrentItem();
		if (resultado.getItemMeta() != null) {
			String nombre = resultado.getItemMeta().getDisplayName();
			if (nombre == null) {
				return;
			}
			
			// Comprobar si es Cofre Magico
			Pattern pat = Pattern.compile(".*Magical Chest ID.*");
			Matcher mat = pat.matcher(nombre);
			
			if (mat.matches()) {
				// Comprobar el tipo de click: no se permite Shift + Click
				if (event.isShiftClick()) {
					// Cancelling stops the items from being crafted at all, so no ID is used up by
					// a refused shift-click.
					event.setCancelled(true);
					Player jugador = (Player) event.getWhoClicked();
					jugador.sendMessage(plugin.GetTranslation("PlayerCrafting.error-shift-not-allowed"));
					return;
				}
				// Runs after the item is taken, so the next prepared grid can be given a new value
				// by GetNextID.
				func.SetNextID();
			}
			
			// Comprobar si es Horno Magico
			Pattern pat2 = Pattern.compile(".*Magical Furnace ID.*");
			Matcher mat2 = pat2.matcher(nombre);
			
			if (mat2.matches()) {
				// Comprobar el tipo de click: no se permite Shift + Click
				if (event.isShiftClick()) {
					event.setCancelled(true);
					Player jugador = (Player) event.getWhoClicked();
					jugador.sendMessage(plugin.GetTranslation("PlayerCrafting.error-shift-not-allowed"));
					return;
				}
				func.SetNextID();
			}
		}
	}
}

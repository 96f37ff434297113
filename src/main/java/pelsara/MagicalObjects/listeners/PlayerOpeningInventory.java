package pelsara.MagicalObjects.listeners;

import java.sql.SQLException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.InventoryHolder;

import pelsara.MagicalObjects.main.MainClass;

/**
 * Guards access to Magical Chests and takes a chest off the scheduler while its inventory is being
 * edited. Closing the inventory puts it back.
 */
public class PlayerOpeningInventory implements Listener {

	MainClass plugin;
	Global_Functions func;
	
	public PlayerOpeningInventory(MainClass plugin) {
		this.plugin = plugin;
		this.func = new Global_Functions(plugin);
	}
	
	/**
	 * A single chest gives itself; a double chest gives its Magical Chest half, if it has one, or
	 * else its right half.
	 */
	Chest GetChest(InventoryHolder holder) {
		if (!(holder instanceof DoubleChest)) {
			return (Chest) holder;
		}
		Chest izquierdo = (Chest) ((DoubleChest) holder).getLeftSide();
		return func.getMagicalChestID(izquierdo.getBlock().getLocation()) != -1 ? izquierdo : (Chest) ((DoubleChest) holder).getRightSide();
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerUseChest(PlayerInteractEvent event) throws SQLException {
		Block bloque = event.getClickedBlock();
		// Clicks that hit no block give a null clicked block.
		if (bloque == null) {
			return;
		}
		
		if (bloque.getType().equals(Material.CHEST)) {
			Location loc = bloque.getLocation();
			int ID = func.getMagicalChestID(loc);
			// Unlike the tool listener, any ID other than -1 counts as a Magical Chest here.
			if (ID != -1) {
				// Comprobar si el player tiene permisos para usar cofres magicos
				Player player = event.getPlayer();
				
				MainClass.Chests_types tipo = func.GetChestTypeByLocation(loc);
				// The per-type node uses the enum name, for example MagicalObjects.use.chest.GOLD.
				if (!player.hasPermission("MagicalObjects.use.chest." + tipo.toString())) {
					event.setCancelled(true);
					player.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-3"));
					return;
				}
				
				// Comprabar si el player tiene permisos para usar el cofre de otro jugador
				if (!func.CheckUserOwnerPermissions(loc, player) && !player.hasPermission("MagicalObjects.use.chest.others")) {
					// Cancelling stops the chest from opening. Nothing follows, so no return is
					// needed.
					event.setCancelled(true);
					player.sendMessage(plugin.GetTranslation("PlayerOpenInventory.error-no-perm"));
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerClickInventory(InventoryClickEvent event) throws SQLException {
		
		if (event.getInventory().getHolder() instanceof Chest || event.getInventory().getHolder() instanceof DoubleChest) {
			// Comprobar si el Cofre en donde el player abrio el inventario es un Cofre Magico
			// Y si el mismo tiene el permiso para abrir el Cofre
			BlockState bloque_st = GetChest(event.getInventory().getHolder());
			Block bloque = bloque_st.getBlock();
			Location loc = bloque.getLocation();
			Player player = (Player) event.getWhoClicked();
			// Only Magical Chests are checked for ownership; clicks in ordinary chests are left alone.
			if (func.getMagicalChestID(loc) != -1 && !func.CheckUserOwnerPermissions(loc, player) && !player.hasPermission("MagicalObjects.use.chest.others")) {
				player.sendMessage(plugin.GetTranslation("PlayerInteractL.no-perm-4")); 
				event.getWhoClicked().closeInventory();
				event.setCancelled(true);
				return;
			}
			
			// Buscar si el cofre es un Cofre Magico
			int ID = func.getMagicalChestID(loc);
			if (ID != -1) {
				// Desactivar temporalmente el cofre del SCHEDULER mientras se edita
				boolean exito = func.RemoveFromScheduler(loc);
				if (exito) {
					player.sendMessage(plugin.GetTranslation("PlayerOpenInventory.mode-editing"));
				}
			}
		}
	 }
	
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerCloseInventory(InventoryCloseEvent event) {
		
		if (event.getInventory().getHolder() instanceof Chest || event.getInventory().getHolder() instanceof DoubleChest) {
			
			// Analizar si es Cofre Magico donde cerro el inventario
			BlockState bloque_st = GetChest(event.getInventory().getHolder());
			Block bloque = bloque_st.getBlock();
			Location loc = bloque.getLocation();
			int ID = func.getMagicalChestID(loc);
			if (ID != -1) {
				// Runs on every Magical Chest close, whether or not a click removed it earlier.
				// The message depends on AddToScheduler returning true.
				boolean exito = func.AddToScheduler(loc);
				if (exito) {
					Player player = (Player) event.getPlayer();
					player.sendMessage(plugin.GetTranslation("PlayerOpenInventory.mode-enabled"));
				}
			}
		}
	}
}

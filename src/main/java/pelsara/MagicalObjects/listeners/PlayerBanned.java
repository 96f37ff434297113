/*
 * Clears a player's magical chests through the shared helper when that player is kicked while
 * banned, if the config flag allows it.
 */
package pelsara.MagicalObjects.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

import pelsara.MagicalObjects.main.MainClass;

public class PlayerBanned implements Listener {
	MainClass plugin;
	Global_Functions func;

	public PlayerBanned(MainClass plugin) {
		this.plugin = plugin;
		func = new Global_Functions(plugin);
	}

	@EventHandler
	public void OnPlayerBan(PlayerKickEvent event) {
		Player jugador = event.getPlayer();
		// Runs on every kick, so the ban status is checked at kick time and unbanned kicks are
		// ignored.
		if (jugador.isBanned()) {
			if (plugin.getConfig().getBoolean("settings.clear-chests-on-player-banned")) {
				func.ClearAllChestByPlayer(jugador);
			}
		}
	}
}

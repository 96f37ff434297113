// Stand-in for the Bukkit server: the console, which prints and keeps what it is sent.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;

class StandInConsole implements ConsoleCommandSender {
	final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	public void sendMessage(String message) {
		lines.add(message);
		System.out.println(message);
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}
}

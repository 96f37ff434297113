// Stand-in for the Bukkit server API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();

	public PluginDescriptionFile(InputStream stream) {
		Map<?, ?> map = (Map<?, ?>) new Yaml().load(stream);
		// A missing name or main fails here with NullPointerException, where Bukkit throws
		// InvalidDescriptionException.
		name = map.get("name").toString();
		version = String.valueOf(map.get("version"));
		main = map.get("main").toString();
		Object declared = map.get("commands");
		if (declared instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) declared).entrySet()) {
				Map<String, Object> command = new LinkedHashMap<String, Object>();
				if (e.getValue() instanceof Map) {
					for (Map.Entry<?, ?> f : ((Map<?, ?>) e.getValue()).entrySet()) {
						command.put(f.getKey().toString(), f.getValue());
					}
				}
				commands.put(e.getKey().toString(), command);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}
}

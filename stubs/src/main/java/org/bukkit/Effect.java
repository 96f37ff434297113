// Stand-in for the Bukkit server API: visual effects.
package org.bukkit;

public enum Effect {
	MOBSPAWNER_FLAMES
}

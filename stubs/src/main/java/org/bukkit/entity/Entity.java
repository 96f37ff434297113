// Stand-in for the Bukkit server API: an entity in a world.
package org.bukkit.entity;

public interface Entity {
}

// Stand-in for the Bukkit server API: an event.
package org.bukkit.event;

public abstract class Event {
}

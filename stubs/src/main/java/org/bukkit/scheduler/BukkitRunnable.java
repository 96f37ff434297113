// Stand-in for the Bukkit server API: a task that can cancel itself.
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
	private volatile boolean cancelled;

	/**
	 * Only sets the flag; Bukkit's cancel also stops the scheduled task.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}

// Stand-in for the Bukkit server: the scheduler, driven by the host's ticks.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInScheduler implements BukkitScheduler {
	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		final boolean async;
		long next;

		Task(Plugin plugin, Runnable runnable, long next, long period, boolean async) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
			this.async = async;
		}

		boolean cancelled() {
			return runnable instanceof BukkitRunnable && ((BukkitRunnable) runnable).isCancelled();
		}
	}

	private final List<Task> tasks = new CopyOnWriteArrayList<Task>();
	private final AtomicInteger ids = new AtomicInteger();
	private volatile long currentTick;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, false);
	}

	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period, true);
	}

	private int schedule(Plugin plugin, Runnable task, long delay, long period, boolean async) {
		tasks.add(new Task(plugin, task, currentTick + Math.max(delay, 1), Math.max(period, 1), async));
		// The returned number only counts calls and is not stored with the task, unlike Bukkit,
		// where the returned id identifies the task (for example to cancel it); here a task stops
		// only when its BukkitRunnable is cancelled or its plug-in's tasks are cancelled.
		return ids.incrementAndGet();
	}

	public void cancelTasks(Plugin plugin) {
		for (Task task : tasks) {
			if (task.plugin == plugin) {
				tasks.remove(task);
			}
		}
	}

	/** Advances one tick: runs every task that is due. */
	public void tick() {
		currentTick++;
		for (Task task : tasks) {
			if (task.next > currentTick || !tasks.contains(task)) {
				continue;
			}
			if (task.cancelled()) {
				tasks.remove(task);
				continue;
			}
			task.next += task.period;
			if (task.async) {
				Thread thread = new Thread(task.runnable);
				thread.setDaemon(true);
				thread.start();
				continue;
			}
			try {
				task.runnable.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (task.cancelled()) {
				tasks.remove(task);
			}
		}
	}
}

// Stand-in for the Bukkit server: the plug-in manager and event bus.
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInPluginManager implements PluginManager {
	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final EventPriority priority;

		Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}

	private final JavaPluginLoader loader;
	private final StandInScheduler scheduler;
	private final List<Plugin> plugins = new ArrayList<Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final List<Throwable> failures = new ArrayList<Throwable>();

	public StandInPluginManager(JavaPluginLoader loader, StandInScheduler scheduler) {
		this.loader = loader;
		this.scheduler = scheduler;
	}

	public Plugin loadPlugin(File file) throws Exception {
		Plugin plugin = loader.loadPlugin(file);
		plugins.add(plugin);
		return plugin;
	}

	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}

	public void enablePlugin(Plugin plugin) {
		loader.enablePlugin(plugin);
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		loader.disablePlugin(plugin);
		scheduler.cancelTasks(plugin);
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (handler.plugin == plugin) {
				handlers.remove(handler);
			}
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : getPlugins()) {
			disablePlugin(plugin);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here, and a disabled plug-in may register; Bukkit also
		// finds declared non-public handlers and rejects a plug-in that is not enabled.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			Class<?>[] params = method.getParameterTypes();
			if (annotation != null && params.length == 1 && Event.class.isAssignableFrom(params[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method, annotation.priority()));
			}
		}
	}

	/** What the handlers threw, in order. */
	public List<Throwable> getFailures() {
		return failures;
	}

	/** Runs the handlers of exactly this event's class, LOWEST to MONITOR. */
	public void callEvent(Event event) {
		// ignoreCancelled is not honoured here, so such handlers also get cancelled events, unlike
		// in Bukkit.
		List<Handler> matching = new ArrayList<Handler>();
		for (Handler handler : handlers) {
			if (handler.method.getParameterTypes()[0] == event.getClass()) {
				matching.add(handler);
			}
		}
		matching.sort((a, b) -> a.priority.compareTo(b.priority));
		for (Handler handler : matching) {
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName());
				e.getCause().printStackTrace();
				failures.add(e.getCause());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}

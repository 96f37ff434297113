package pelsara.MagicalObjects.main;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Usage metrics: posts the plugin's name and version, this server's id and the number of players
 * online to the stats service, at once and then every 15 minutes, off the main thread. The id and
 * the opt-out flag live in plugins/PluginMetrics/config.yml; the service's address comes from the
 * system property magicalobjects.metrics-url.
 */
public class Metrics
{
	/**
	 * Minutes between posts.
	 */
	static final int PING_INTERVAL = 15;
	
	Plugin plugin;
	YamlConfiguration configuracion;
	
	public Metrics(Plugin plugin) throws IOException
	{
		this.plugin = plugin;
		
		File archivo = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics" + File.separator + "config.yml");
		configuracion = YamlConfiguration.loadConfiguration(archivo);
		
		// La primera vez se genera el id del servidor.
		if (configuracion.getString("guid") == null)
		{
			configuracion.set("opt-out", false);
			configuracion.set("guid", UUID.randomUUID().toString());
			// Saved at once so that later starts reuse the same id.
			configuracion.save(archivo);
		}
	}
	
	public boolean start()
	{
		// With opt-out set, no task is scheduled and the caller gets false.
		if (configuracion.getBoolean("opt-out"))
		{
			return false;
		}
		
		// First post at once; then every 15 * 60 * 20 = 18000 ticks, which is 15 minutes at 20
		// ticks a second. The L makes the product a long.
		plugin.getServer().getScheduler().scheduleAsyncRepeatingTask(plugin, new Runnable()
		{
			public void run()
			{
				Post();
			}
		}, 0, PING_INTERVAL * 60 * 20L);
		
		return true;
	}
	
	void Post()
	{
		try
		{
			// The player count is a plain number, so it needs no URL encoding.
			String datos = "version=" + URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8")
					+ "&guid=" + URLEncoder.encode(configuracion.getString("guid"), "UTF-8")
					+ "&players=" + Bukkit.getOnlinePlayers().size();
			
			HttpURLConnection conexion = Updater.Open(System.getProperty("magicalobjects.metrics-url", "http://report.mcstats.org") + "/plugin/" + URLEncoder.encode(plugin.getDescription().getName(), "UTF-8"));
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			OutputStream salida = conexion.getOutputStream();
			salida.write(datos.getBytes("UTF-8"));
			salida.close();
			
			// Reading the response code finishes the exchange; the answer itself is not used.
			conexion.getResponseCode();
			conexion.disconnect();
		}
		catch (IOException e)
		{
			// Sin conexión no se envía nada; se intenta de nuevo en el siguiente ciclo.
		}
	}
}

package pelsara.MagicalObjects.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Asks the update service for the project's files (a JSON list, newest last) and compares the
 * version in the newest file's name with plugin.yml's. With UpdateType.DEFAULT a newer file is
 * downloaded into the server's update folder under the plugin jar's name. The service's address
 * comes from the system property magicalobjects.update-url.
 */
public class Updater
{
	public enum UpdateType { DEFAULT, NO_DOWNLOAD }
	public enum UpdateResult { UPDATE_AVAILABLE, NO_UPDATE, FAIL }
	
	/**
	 * Stays FAIL unless the check gets as far as comparing versions.
	 */
	UpdateResult result = UpdateResult.FAIL;
	String latestName = null;
	
	public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce, MainClass main)
	{
		try
		{
			// This runs inside the constructor, so the caller waits for it, within the timeouts
			// set in Open.
			Object respuesta = new JSONParser().parse(new InputStreamReader(Open(System.getProperty("magicalobjects.update-url", "https://api.curseforge.com") + "/servermods/files?projectIds=" + id).getInputStream(), "UTF-8"));
			
			if (!(respuesta instanceof JSONArray) || ((JSONArray) respuesta).isEmpty())
			{
				if (announce) main.Console("[" + plugin.getName() + "] Update check failed: the service listed no files for project " + id);
				return;
			}
			
			// El último archivo de la lista es el más reciente.
			JSONArray archivos = (JSONArray) respuesta;
			// An entry that is not an object raises ClassCastException, which is caught below. A
			// missing name reads as version 0, so it never counts as newer.
			JSONObject ultimo = (JSONObject) archivos.get(archivos.size() - 1);
			latestName = (String) ultimo.get("name");
			
			if (!IsNewer(latestName, plugin.getDescription().getVersion()))
			{
				result = UpdateResult.NO_UPDATE;
				return;
			}
			
			if (type == UpdateType.DEFAULT)
			{
				File carpeta = plugin.getServer().getUpdateFolderFile();
				carpeta.mkdirs();
				// Overwrites any file of that name already in the update folder.
				Files.copy(Open((String) ultimo.get("downloadUrl")).getInputStream(), new File(carpeta, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			
			// Also reached with NO_DOWNLOAD, where a newer file exists but is not fetched.
			result = UpdateResult.UPDATE_AVAILABLE;
		}
		catch (IOException | ParseException | ClassCastException e)
		{
			result = UpdateResult.FAIL;
			
			if (announce)
			{
				main.Console("[" + plugin.getName() + "] Update check failed: " + e);
			}
		}
	}
	
	public UpdateResult getResult()
	{
		return result;
	}
	
	public String getLatestName()
	{
		return latestName;
	}
	
	static HttpURLConnection Open(String direccion) throws IOException
	{
		HttpURLConnection conexion = (HttpURLConnection) new URL(direccion).openConnection();
		// A service that does not answer must not hold up the server's start.
		conexion.setConnectTimeout(5000);
		conexion.setReadTimeout(5000);
		conexion.setRequestProperty("User-Agent", "MagicalObjects Updater");
		return conexion;
	}
	
	/**
	 * Compares the last version number found in each text part by part, e.g. "MagicalObjects
	 * v1.3.0" is newer than "1.2.0"; a text without a number counts as version 0.
	 */
	static boolean IsNewer(String nombre, String actual)
	{
		String[] nueva = Version(nombre).split("\\.");
		String[] vieja = Version(actual).split("\\.");
		
		for (int i = 0; i < Math.max(nueva.length, vieja.length); i++)
		{
			// A missing part counts as 0. For example, "1.3" against "1.2.0" gives 3 > 2 at index
			// 1, so it is newer, while "1.2" against "1.2.0" is equal.
			int a = i < nueva.length ? Integer.parseInt(nueva[i]) : 0;
			int b = i < vieja.length ? Integer.parseInt(vieja[i]) : 0;
			
			if (a != b)
			{
				return a > b;
			}
		}
		
		// Equal versions are not newer.
		return false;
	}
	
	static String Version(String texto)
	{
		// The last dotted run of digits wins, so "MagicalObjects v1.3.0 (b2)" gives "2".
		Matcher numero = Pattern.compile("\\d+(\\.\\d+)*").matcher(texto == null ? "" : texto);
		String version = "0";
		
		while (numero.find())
		{
			version = numero.group();
		}
		
		return version;
	}
}

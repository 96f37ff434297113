package pelsara.MagicalObjects.main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Keeps the plugin's SQLite connections by name. A connection that cannot be opened is not kept,
 * so getConnection gives null for it.
 */
public class DataBase
{
	/**
	 * A second setConnection call with the same name replaces the connection kept under it.
	 */
	public HashMap<String, Connection> multipleConnections = new HashMap<String, Connection>();
	
	public void setConnection(String path, String name)
	{
		try
		{
			// El driver lo trae el servidor.
			Class.forName("org.sqlite.JDBC");
			multipleConnections.put(name, DriverManager.getConnection("jdbc:sqlite:" + path));
		}
		catch (ClassNotFoundException | SQLException e)
		{
			// On failure nothing is stored, so the name keeps its earlier connection, or
			// getConnection gives null if it had none.
			e.printStackTrace();
		}
	}
	
	public Connection getConnection(String name)
	{
		return multipleConnections.get(name);
	}
}

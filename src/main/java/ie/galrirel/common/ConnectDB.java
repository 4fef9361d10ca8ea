package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.Connection;

/** The older way to the application's database connection; hands out DBConnection's. */
public class ConnectDB
{
	public ConnectDB()
	{
		DBConnection.getConnection();
	}

	public static Connection getConnection()
	{
		return DBConnection.getConnection();
	}
}

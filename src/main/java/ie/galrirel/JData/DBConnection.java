package ie.galrirel.JData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;

/**
 * The application's JDBC connection, opened from the url/user/password of one config.ini section.
 * Transactions are named and nest: only the outermost commitOrRollback ends the database transaction,
 * and it rolls back if any transaction inside it failed.
 */
public class DBConnection
{
	private static Connection conn;
	private static String section = "podevelop";
	private static final Deque<String> stack = new ArrayDeque<>();
	private static boolean failed;

	public static synchronized Connection getConnection()
	{
		try
		{
			if (conn == null || conn.isClosed())
			{
				Configuration c = Configuration.retrieve();
				String url = c.getValue(section, "url");
				if (url.isEmpty())
					throw new JDataRuntimeException("No database url in config.ini section [" + section + "]");
				conn = DriverManager.getConnection(url, c.getValue(section, "user"), c.getValue(section, "password"));
			}
			return conn;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot connect to the database of [" + section + "]", e);
		}
	}

	/** Chooses the config.ini section the next connection is opened from. */
	public static synchronized void setConfigSection(String name)
	{
		section = name;
	}

	public static synchronized String getCurrentConfigSection()
	{
		return section;
	}

	/** 3 = Informix, 4 = PostgreSQL, 0 = other. */
	public static int getDBType()
	{
		try
		{
			String p = getConnection().getMetaData().getDatabaseProductName().toLowerCase();
			return p.contains("postgres") ? 4 : p.contains("informix") ? 3 : 0;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error", e);
		}
	}

	public static synchronized void startTransaction(String name)
	{
		try
		{
			if (stack.isEmpty())
			{
				getConnection().setAutoCommit(false);
				failed = false;
			}
			stack.push(name);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot start transaction " + name, e);
		}
	}

	/** Ends the named transaction; the outermost one commits, or rolls back if any failed. */
	public static synchronized void commitOrRollback(String name, boolean success)
	{
		if (!stack.remove(name))
			throw new JDataRuntimeException("Transaction " + name + " is not open");
		if (!success)
			failed = true;
		if (stack.isEmpty())
			end(!failed);
	}

	public static synchronized void commitFinal()
	{
		stack.clear();
		end(!failed);
	}

	public static synchronized void rollback()
	{
		stack.clear();
		end(false);
	}

	public static synchronized Collection<String> getStack()
	{
		return new ArrayList<>(stack);
	}

	private static void end(boolean commit)
	{
		try
		{
			if (conn != null && !conn.getAutoCommit())
			{
				if (commit)
					conn.commit();
				else
					conn.rollback();
				conn.setAutoCommit(true);
			}
		}
		catch (SQLException e)
		{
			try { conn.rollback(); conn.setAutoCommit(true); } catch (SQLException ignored) { }
			throw new JDataRuntimeException("Error ending transaction" + (commit ? "" : " [ROLLBACK]"), e);
		}
		finally
		{
			failed = false;
		}
	}
}

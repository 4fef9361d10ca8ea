/*
 * Static helpers that run SQL on DBConnection's connection with positional parameters. exec runs
 * updates, value returns the first cell, and scalar and num are typed views of value.
 */
package ie.galrirel.JData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Test SQL over the program's connection, the values bound as parameters. */
public final class Sql
{
	private static PreparedStatement prepare(String sql, Object... params) throws SQLException
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
		// Parameters bind in order to the ? placeholders, which JDBC numbers from 1.
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	public static int exec(String sql, Object... params)
	{
		try (PreparedStatement ps = prepare(sql, params))
		{
			ps.execute();
			// The update count is -1 when the statement produced a result set.
			return ps.getUpdateCount();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(sql, e);
		}
	}

	/** The first column of the first row, or null. */
	public static Object value(String sql, Object... params)
	{
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery())
		{
			return rs.next() ? rs.getObject(1) : null;
		}
		catch (SQLException e)
		{
			throw new RuntimeException(sql, e);
		}
	}

	public static String scalar(String sql, Object... params)
	{
		Object v = value(sql, params);
		return v == null ? null : v.toString();
	}

	public static int num(String sql, Object... params)
	{
		// No row or a null cell makes value return null, and the unboxing then throws
		// NullPointerException.
		return ((Number) value(sql, params)).intValue();
	}
}

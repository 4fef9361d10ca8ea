package ie.torletec.configuration;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads named options from config_option (nam, int_value, string_value). Flags are integers:
 * 0 is false, anything else true. A missing option reads as null.
 */
public abstract class AbstractConfigurationManager
{
	protected static Integer getIntegerOption(String key)
	{
		Object v = read(key, "int_value");
		return v == null ? null : ((Number) v).intValue();
	}

	protected static String getStringOption(String key)
	{
		return (String) read(key, "string_value");
	}

	private static Object read(String key, String column)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select " + column + " from config_option where nam = ?"))
		{
			ps.setString(1, key);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getObject(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read option " + key, e);
		}
	}
}

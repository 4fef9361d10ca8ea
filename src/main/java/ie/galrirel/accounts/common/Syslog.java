/*
 * Inserts one syslog row per call, stamped with the operator code held in
 * SystemInfo.OPERATOR_LOGGED_IN; an SQL failure becomes a JDataRuntimeException.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Writes system log entries to table syslog. */
public class Syslog
{
	public static void log(String source, String message)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"INSERT INTO syslog (source, operator, message) VALUES (?, ?, ?)"))
		{
			ps.setString(1, source);
			// Until a login sets an operator, this static short holds its default 0.
			ps.setShort(2, SystemInfo.OPERATOR_LOGGED_IN);
			ps.setString(3, message);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot write the system log", e);
		}
	}
}

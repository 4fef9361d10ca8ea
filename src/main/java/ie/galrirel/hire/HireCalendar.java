package ie.galrirel.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * The holiday calendars (table calendar: nam, dat, typ; holidays have no typ).
 */
public class HireCalendar
{
	/** The holidays of a calendar as dates at midnight. */
	public static Collection<Date> getFreeDays(String calendarName)
	{
		Collection<Date> days = new ArrayList<Date>();
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select dat from calendar where nam = ? and typ is null"))
		{
			ps.setString(1, calendarName);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					days.add(new Date(rs.getDate(1).getTime()));
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read calendar " + calendarName, e);
		}
		return days;
	}
}

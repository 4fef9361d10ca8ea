/*
 * Finds the beginning-of-year period for a period from table period_map. It falls back to January
 * of the same year when there is no row or the value is null.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Looks up period_map (period, boy_period).
 */
public class PeriodMap
{
	/** The beginning-of-year period of p; January of p's year when period_map has no row. */
	public static Period getBOY(Period p)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select boy_period from period_map where period = ?"))
		{
			ps.setDate(1, p.getSQLDate());
			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next() && rs.getDate(1) != null)
					return new Period(rs.getDate(1));
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read period_map", e);
		}
		// The fallback keeps the year and day of p and sets the month to January, so 15 May gives
		// 15 January of that year.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(p.getDate());
		gc.set(Calendar.MONTH, Calendar.JANUARY);
		return new Period(gc.getTime());
	}
}

/*
 * Reads the current sales period from the dparams table and wraps it in a Period, using today's
 * date when no period is stored.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The sales ledger parameters (table dparams, one row).
 */
public class Dparams
{
	public static Period getCurrentPeriod()
	{
		// Ordered by cod, so when several rows exist the first one decides.
		ResultSet rs = Helper.executeQuery("select current_period from dparams order by cod");
		try
		{
			// With no result set, no row or a null date, the method falls back to a Period built
			// from today.
			if (rs != null && rs.next() && rs.getDate(1) != null)
				return new Period(rs.getDate(1));
			return new Period(new java.util.Date());
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the current sales period", e);
		}
		finally
		{
			// Releases the result set and its statement on every path, including both returns and
			// the exception.
			Helper.killResultSetandStatement(rs);
		}
	}
}

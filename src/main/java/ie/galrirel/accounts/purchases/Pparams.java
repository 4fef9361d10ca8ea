/*
 * Reads and writes the current purchase period, held in the pparams row whose id is 1. The load
 * wraps any SQLException in WrappedException, and it fails when that row is absent. The save
 * passes SQLException to its caller.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.Period;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Purchase ledger parameters (table pparams, one row): the current period. */
public class Pparams
{
	public static Period loadCurrentPeriod()
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement("select current_period from pparams where id = 1");
			try
			{
				ResultSet rs = ps.executeQuery();
				// A missing row is raised as IllegalStateException, not returned as null.
				if (!rs.next())
					throw new IllegalStateException("The purchase ledger parameters (pparams) are missing");
				return new Period(rs.getDate(1));
			}
			finally
			{
				// Closing the statement also closes its result set, on both the return path and
				// the throw path.
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}

	/** Makes the given period the current one; runs inside the caller's transaction. */
	public static void saveCurrentPeriod(Period period) throws SQLException
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement("update pparams set current_period = ? where id = 1");
		try
		{
			ps.setDate(1, period.getSQLDate());
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
}

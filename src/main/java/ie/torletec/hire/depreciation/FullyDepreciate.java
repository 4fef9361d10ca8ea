/*
 * Retypes, in one update on the shared connection, every phistory row of the given period from the
 * fully-depreciated history type to the depreciation type. The number of rows changed is not
 * checked.
 */
package ie.torletec.hire.depreciation;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.Period;
import ie.galrirel.hire.plantHistoryType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Turns the period's "fully depreciated" history rows into normal depreciation rows (typ 4).
 * Runs inside the caller's depreciation transaction.
 */
public class FullyDepreciate
{
	public static void convertFullDepreciationHistoryRowToNormalDepreciationHistoryRow(Period period)
	{
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("update phistory set typ = ? where typ = ? and sales_period = ?");
			ps.setInt(1, plantHistoryType.DEPRECIATION.historyNumber());
			ps.setInt(2, plantHistoryType.FULLY_DEPRECIATED.historyNumber());
			ps.setDate(3, period.getSQLDate());
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			// SQL failures leave as an unchecked JDataRuntimeException, and the finally block
			// releases the statement either way.
			throw new JDataRuntimeException("Database error", e);
		}
		finally
		{
			Helper.killStatement(ps);
		}
	}
}

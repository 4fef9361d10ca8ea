/*
 * Closes the purchase ledger period. It logs the count and total of pledger items dated within the
 * current period, then the count and total outstanding of all items with a nonzero os. Last it
 * saves the next period as current in pparams, which is the only write. Any SQLException becomes a
 * WrappedException.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.galrirel.common.Period;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Purchase ledger end of period: reports the period's postings and the items still outstanding,
 * then makes the next period the current one (inside the transaction runProcess opens).
 */
public class ProcessPurchaseEndOfPeriod extends AbstractProcess
{
	protected void process()
	{
		try
		{
			Period current = Pparams.loadCurrentPeriod();
			log.log("Closing purchase period " + current);
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"select count(*), coalesce(sum(amount), 0) from pledger where dat between ? and ?");
			try
			{
				ps.setDate(1, current.getSQLDate());
				// BETWEEN is inclusive, so the range runs from the period's date through the last
				// day of its month.
				ps.setDate(2, new java.sql.Date(current.getLastDayofMonth().getTime()));
				ResultSet rs = ps.executeQuery();
				// An aggregate without GROUP BY always returns exactly one row, so the result of
				// next() need not be tested.
				rs.next();
				log.log(rs.getInt(1) + " purchase ledger items posted in the period, total " + rs.getBigDecimal(2));
			}
			finally
			{
				ps.close();
			}
			// Outstanding items are counted across all dates, not only the closing period.
			ps = DBConnection.getConnection().prepareStatement("select count(*), coalesce(sum(os), 0) from pledger where os <> 0");
			try
			{
				ResultSet rs = ps.executeQuery();
				rs.next();
				log.log(rs.getInt(1) + " items outstanding, total " + rs.getBigDecimal(2));
			}
			finally
			{
				ps.close();
			}
			Period next = current.nextperiod();
			// The period moves on only after both reports have been logged.
			Pparams.saveCurrentPeriod(next);
			log.log("Current purchase period is now " + next);
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}
}

package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemInfo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/** The dated history lines of a customer account (table cust_status_history). */
public class CustomerStatusHistory
{
	/** Appends a line for the account, stamped now and with the operator logged in. */
	public static void newEntry(short depot, String cod, String text)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"insert into cust_status_history (depot, cod, dat, operator, txt) values (?, ?, now(), ?, ?)"))
		{
			ps.setShort(1, depot);
			ps.setString(2, cod);
			if (SystemInfo.getOperator() == null)
				ps.setNull(3, Types.SMALLINT);
			else
				ps.setShort(3, SystemInfo.getOperator().getCod());
			ps.setString(4, text);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot write the status history of " + cod, e);
		}
	}
}

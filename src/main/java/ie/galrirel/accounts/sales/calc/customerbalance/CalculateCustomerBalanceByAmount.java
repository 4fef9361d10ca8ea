/*
 * Sums, in one query per call, the signed outstanding amounts of the entries matching the
 * customer's depot and code; nothing is cached between calls.
 */
package ie.galrirel.accounts.sales.calc.customerbalance;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The customer's balance: the outstanding amounts of its ledger entries, signed (Sledger.SIGNED_OS). */
public class CalculateCustomerBalanceByAmount
{
	private final Customer customer;

	public CalculateCustomerBalanceByAmount(Customer customer)
	{
		this.customer = customer;
	}

	public BigDecimal getCustomerBalance()
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"select coalesce(sum(" + Sledger.SIGNED_OS + "), 0) from sledger s where depot = ? and cod = ?"))
		{
			ps.setShort(1, customer.getDepot());
			ps.setString(2, customer.getCod());
			try (ResultSet rs = ps.executeQuery())
			{
				rs.next();
				// coalesce makes a customer with no entries give 0 rather than null. Example: an
				// invoice with os 100 and a payment with os 40 give 60.
				return rs.getBigDecimal(1);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the balance of " + customer.getCod(), e);
		}
	}
}

package ie.torletec.loyaltypoints.member;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.Customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A customer's loyalty account (table loyalty_member, key depot, cod): points earned and points redeemed.
 * A customer with no row has no points.
 */
public class LoyaltyMember
{
	private int pointsEarned, pointsRedeemed;

	public LoyaltyMember(Customer customer)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"select points_earned, points_redeemed from loyalty_member where depot = ? and cod = ?"))
		{
			ps.setShort(1, customer.getDepot());
			ps.setString(2, customer.getCod());
			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next())
				{
					pointsEarned = rs.getInt(1);
					pointsRedeemed = rs.getInt(2);
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the loyalty account of " + customer.getCod(), e);
		}
	}

	public int getPointsRedeemed()
	{
		return pointsRedeemed;
	}

	/** Points earned less points redeemed, never below zero. */
	public int getCustomerPointsAvailable()
	{
		return Math.max(0, pointsEarned - pointsRedeemed);
	}
}

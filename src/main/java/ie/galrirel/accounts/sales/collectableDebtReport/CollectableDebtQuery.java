/*
 * Lists overdue debtors. One grouped SQL query totals, for each account and depot, the signed
 * balance and the overdue invoices and charges. Rows arrive ordered by code, then depot. The loop
 * folds the first two depot rows of each trimmed code into one result bean, then drops the debtors
 * with nothing overdue.
 */
package ie.galrirel.accounts.sales.collectableDebtReport;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The collectable debts: accounts (not flagged bad debt) with an amount overdue, that is, invoices and charges
 * (types below 10) dated daysOverdue or more days before asAt. An account code held at two depots is one debtor:
 * its lowest depot is its own, the next one its "slave" depot.
 */
public class CollectableDebtQuery
{
	public static List<CollectableDebtResultBean> list(int daysOverdue, Date asAt)
	{
		Calendar due = Calendar.getInstance();
		due.setTime(asAt);
		// The cut-off is asAt minus daysOverdue calendar days, and the SQL compares with <=. With
		// 30 days, an entry dated exactly 30 days before asAt already counts as overdue.
		due.add(Calendar.DAY_OF_MONTH, -daysOverdue);
		// The left join and coalesce give accounts with no ledger rows a zero balance and zero
		// owed. A null bad_debt counts as not bad. Ordering by code before depot puts each code's
		// lowest depot first, which makes it the own depot.
		String sql = "select c.depot, c.cod, c.nam, c.mobile, d.descr,"
			+ " coalesce(sum(" + Sledger.SIGNED_OS + "), 0) as balance,"
			+ " coalesce(sum(case when s.typ < 10 and s.dat <= ? then s.os else 0 end), 0) as owed"
			+ " from cust c join depot d on d.cod = c.depot left join sledger s on s.depot = c.depot and s.cod = c.cod"
			+ " where coalesce(c.bad_debt, 'N') <> 'Y' group by 1, 2, 3, 4, 5 order by c.cod, c.depot";
		Map<String, CollectableDebtResultBean> debtors = new LinkedHashMap<>();
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			ps.setDate(1, new java.sql.Date(due.getTimeInMillis()));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					// Trimming lets padded codes from two depots meet under one map key.
					String cod = rs.getString("cod").trim();
					// owed is clamped between zero and the balance: balance 100 with owed 150
					// gives 100, and balance -20 with owed 50 gives 0.
					BigDecimal balance = rs.getBigDecimal("balance"), owed = rs.getBigDecimal("owed").min(balance).max(BigDecimal.ZERO);
					CollectableDebtResultBean b = debtors.get(cod);
					if (b == null)
					{
						b = new CollectableDebtResultBean();
						b.setDepot(rs.getShort("depot"));
						b.setCod(cod);
						b.setNam(rs.getString("nam") == null ? "" : rs.getString("nam").trim());
						b.setMobile(rs.getString("mobile"));
						b.setDepotName(rs.getString("descr") == null ? "" : rs.getString("descr").trim());
						b.setCurrentBalance(balance);
						b.setOwedBalance(owed);
						b.setBalance(balance);
						debtors.put(cod, b);
					}
					else if (b.getSlaveDepot() == 0)
					{
						b.setSlaveDepot(rs.getShort("depot"));
						b.setSlaveBalance(balance);
						b.setSlaveOwedBalance(owed);
						b.setBalance(b.getBalance().add(balance));
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot list the collectable debts", e);
		}
		List<CollectableDebtResultBean> l = new ArrayList<>();
		// The own and slave overdue amounts together must be positive, and the map keeps the
		// query's code order.
		for (CollectableDebtResultBean b : debtors.values())
			if (b.getOwedBalance().add(b.getSlaveOwedBalance()).signum() > 0)
				l.add(b);
		return l;
	}
}

/*
 * Builds the docket enquiry as a parameterised query. Each filter that is set appends an
 * and-clause to the SQL and its value to a list in the same order, and the list is then bound to
 * the placeholders one by one. Results are sorted by date and then by docket number.
 */
package ie.torletec.hire.scaffolding.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists scaffolding dockets (handovers and strikes) by date range ("dateFrom", "DateTo"), customer
 * ("customer"), depot ("location") and docket number ("docNum").
 */
public class ProcessScaffoldDetailsEnquiry extends AbstractEnquiryProcess
{
	protected boolean isPrepared() { return true; }

	protected PreparedStatement prepareSQL()
	{
		// "where 1 = 1" lets every filter clause start with "and". The left join keeps dockets
		// with no matching customer, and their Name comes back null; a doc_type other than 11 or
		// 12 shows as its number, such as 13.
		StringBuilder sql = new StringBuilder("select s.docket_number as \"Docket\", case s.doc_type when 11 then 'Handover' when 12 then 'Strike'"
				+ " else '' || s.doc_type end as \"Type\", s.dat as \"Date\", s.location as \"Location\", s.contract as \"Contract\","
				+ " s.hm_doc_number as \"Hire Docket\", s.cust as \"Customer\", c.nam as \"Name\", s.description as \"Description\""
				+ " from scaffolding_docket s left join cust c on c.depot = s.depot and c.cod = s.cust where 1 = 1");
		List<Object> args = new ArrayList<>();
		if (isValueSet("dateFrom"))
			add(sql, args, " and s.dat >= ?", new java.sql.Date(getDate("dateFrom").getTime()));
		if (isValueSet("DateTo"))
			add(sql, args, " and s.dat <= ?", new java.sql.Date(getDate("DateTo").getTime()));
		if (isValueSet("customer"))
		{
			Customer c = (Customer) getObject("customer");
			// A customer is matched on both depot and code, the two columns that join to cust.
			add(sql, args, " and s.depot = ?", (int) c.getDepot());
			add(sql, args, " and s.cust = ?", c.getCod());
		}
		if (isValueSet("location"))
			add(sql, args, " and s.location = ?", (int) ((Depot) getObject("location")).getCod());
		if (isValueSet("docNum"))
			add(sql, args, " and s.docket_number = ?", getInt("docNum"));
		sql.append(" order by s.dat, s.docket_number");
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
			// Placeholders are numbered from 1, so the first argument goes to index 1.
			for (int i = 0; i < args.size(); i++)
				ps.setObject(i + 1, args.get(i));
			// The statement is returned unexecuted and is not closed here.
			return ps;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}

	private static void add(StringBuilder sql, List<Object> args, String clause, Object value)
	{
		sql.append(clause);
		args.add(value);
	}
}

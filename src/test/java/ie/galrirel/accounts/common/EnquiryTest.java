/*
 * Runs two kinds of enquiry over two seeded depots whose names start with ZZFWENQ. One is a plain
 * SQL process whose table model carries the raw column names. The other is a bean enquiry that
 * lists Depot objects under the headers from getColumns. The tests also check a {call} escape and
 * the generic frame, which copies typed filter text into the process before running it.
 */
package ie.galrirel.accounts.common;

import static org.junit.Assert.*;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Enquiry processes run against the local database, and the generic enquiry frame. */
public class EnquiryTest
{
	/** Plain SQL enquiry over depots, filtered by a "from" code. */
	static class DepotSql extends AbstractEnquiryProcess
	{
		@Override
		protected String buildSQL()
		{
			// The name prefix limits the result to this test's rows.
			String sql = "select cod, descr from depot where descr like 'ZZFWENQ%'";
			// The "from" value is appended only when it is set; without it, both test depots are
			// listed.
			if (isValueSet("from"))
				sql += " and cod >= " + getInt("from");
			return sql + " order by cod";
		}
	}

	/** Bean enquiry over depots, with a prepared statement. */
	static class DepotBeans extends AbstractEnquiry<Depot>
	{
		@Override
		protected PreparedStatement prepareSQL()
		{
			try
			{
				PreparedStatement ps = DBConnection.getConnection().prepareStatement("select * from depot where descr like ? order by cod");
				// Without a "name" value, the pattern falls back to every test depot.
				ps.setString(1, isValueSet("name") ? getString("name") : "ZZFWENQ%");
				return ps;
			}
			catch (SQLException e)
			{
				throw new RuntimeException(e);
			}
		}

		@Override
		public BusinessObject getBusinessObject()
		{
			return new Depot();
		}

		@Override
		public LinkedMap getColumns()
		{
			// Each key is the header shown and each value the Depot property read; the test
			// expects "Name" as column 1.
			LinkedMap map = new LinkedMap();
			map.put("Code", "cod");
			map.put("Name", "descr");
			return map;
		}
	}

	@Before
	@After
	public void clean()
	{
		// Runs before and after each test, so the two depot codes are free.
		Helper.executeUpdate("delete from depot where cod in (9871, 9872)");
	}

	private static void depots()
	{
		Helper.executeUpdate("insert into depot (cod, descr) values (9871, 'ZZFWENQ North'), (9872, 'ZZFWENQ South')");
	}

	@Test
	public void sqlEnquiryFillsItsModel()
	{
		depots();
		DepotSql p = new DepotSql();
		p.runEnquiry();
		DCSTableModel tm = (DCSTableModel) p.getTM();
		assertEquals(2, tm.getRowCount());
		// DCSTableModel headers are the SQL column names, and ordering by cod puts South (9872) in
		// row 1.
		assertEquals("descr", tm.getColumnName(1));
		assertEquals("ZZFWENQ South", tm.getValueAt(1, 1));

		p.reset();
		// reset clears the earlier values, so with from = 9872 only the South depot remains.
		p.setInt("from", 9872);
		p.runEnquiry();
		assertEquals(1, p.getTableModel().getRowCount());
		assertEquals(9872, ((Number) p.getTM().getValueAt(0, 0)).intValue());
	}

	@Test
	public void callEscapeRunsThroughPrepareCall()
	{
		AbstractEnquiryProcess p = new AbstractEnquiryProcess()
		{
			@Override
			protected String buildSQL()
			{
				// The JDBC call escape returns the three rows 1, 2 and 3 from generate_series.
				return "{call generate_series(1, 3)}";
			}
		};
		p.runEnquiry();
		assertEquals(3, p.getTM().getRowCount());
	}

	@Test
	public void beanEnquiryListsBusinessObjects()
	{
		depots();
		DepotBeans e = new DepotBeans();
		e.setString("name", "ZZFWENQ S%");
		e.runEnquiry();
		BeanTableModel m = (BeanTableModel) e.getTM();
		assertEquals(1, m.getRowCount());
		assertEquals("Name", m.getColumnName(1));
		assertEquals("ZZFWENQ South", m.getValueAt(0, 1));
		assertEquals(9872, ((Depot) m.getBean(0)).getCod());
		// convertMap hands back the values that were set, by name.
		assertEquals("ZZFWENQ S%", e.convertMap().get("name"));
	}

	@Test
	public void genericFrameShowsFiltersAndRuns()
	{
		depots();
		DepotSql p = new DepotSql();
		p.setObject("from", 9871);
		GenericEnquiry panel = new GenericEnquiry("Depots", p).addFilter("from", Integer.class).addFilter("since", Date.class);
		// The filter field opens showing the process's current value.
		assertEquals("9871", ((JTextField) panel.getFilterField("from")).getText());

		((JTextField) panel.getFilterField("from")).setText("9872");
		((JTextField) panel.getFilterField("since")).setText("31/12/2023");
		IfrmEnquiry frame = new IfrmEnquiry(panel);
		// Running reads the typed text back into the process, converted to each filter's type:
		// "9872" becomes an Integer, and the date is parsed as day/month/year.
		frame.handleRunQuery();
		assertEquals(1, frame.getTable().getModel().getRowCount());
		assertEquals(Integer.valueOf(9872), p.getInt("from"));
		assertEquals("31/12/2023", Helper.UK_FORMAT.format(p.getDate("since")));

		((JTextField) panel.getFilterField("since")).setText("31/13/2023");
		try
		{
			frame.handleRunQuery();
			fail("a bad date is refused");
		}
		catch (IllegalArgumentException ex)
		{
			// Month 13 is refused with an IllegalArgumentException whose message starts with the
			// filter name.
			assertTrue(ex.getMessage().startsWith("since:"));
		}
	}
}

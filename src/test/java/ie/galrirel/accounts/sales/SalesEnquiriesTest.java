package ie.galrirel.accounts.sales;

import static ie.galrirel.accounts.sales.CreditTestData.sql;
import static org.junit.Assert.*;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.Period;
import ie.torletec.hire.ProcessSalesAnalysisEnquiry;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J31 sales analysis, J44 sales-rep views and detail turnover, on invoices entered at depot 913. */
public class SalesEnquiriesTest
{
	static final Period MARCH = new Period(java.sql.Date.valueOf("2024-03-10"));

	@Before
	public void invoices()
	{
		CreditTestData.clean();
		sql("insert into cust (depot, cod, nam) values (913, 'CR13A', 'Alpha Builders'), (913, 'CR13B', 'Beta Ltd')",
			"insert into cust_ext (depot, cod, sales_rep) values (913, 'CR13A', 1)",
			"insert into notes (txt) values ('Description: CR13 long reach digger\nsite 4')",
			"insert into ihead (doc_type, location, ref, ac_location, cust, site, operator, sales_rep, period, dat, contract) values "
				+ "('IN', 913, 913001, 913, 'CR13A', 0, 1, 2, '2024-03-01', '2024-03-15', 77), "
				+ "('CR', 913, 913002, 913, 'CR13A', 0, 1, 2, '2024-03-01', '2024-03-20', 77), "
				+ "('IN', 913, 913003, 913, 'CR13B', 0, 1, 2, '2024-04-01', '2024-04-02', 0)",
			"insert into ihdetail (doc_type, location, ref, ac_location, cust, plant_desc, plant_ref, qty, goods, vat, vcode, note) values "
				+ "('IN', 913, 913001, 913, 'CR13A', 'CR13DIG', 'D1', 1, 200.00, 27.00, 1, (select max(note) from notes where txt like 'Description: CR13%')), "
				+ "('CR', 913, 913002, 913, 'CR13A', 'CR13DIG', 'D1', 1, 50.00, 6.75, 1, null)",
			"insert into iodetail (doc_type, location, ref, ac_location, cust, product, description, qty, unit_price, goods, vat, vcode, cost) values "
				+ "('IN', 913, 913001, 913, 'CR13A', 'CR13OIL', 'Engine oil', 2, 15.00, 30.00, 6.90, 2, 9.00), "
				+ "('IN', 913, 913003, 913, 'CR13B', 'CR13OIL', 'Engine oil', 1, 15.00, 15.00, 3.45, 2, 9.00)");
	}

	@After
	public void clean()
	{
		CreditTestData.clean();
	}

	@Test
	public void j31SalesAnalysisListsTheInvoiceLinesOfThePeriods()
	{
		ProcessSalesAnalysisEnquiry p = new ProcessSalesAnalysisEnquiry();
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_LOCATION, (short) 913);
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_PERIOD_FROM, MARCH);
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_PERIOD_TO, MARCH);
		p.runEnquiry();
		TableModel tm = p.getTM();
		assertEquals(25, tm.getColumnCount());
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < tm.getRowCount(); r++)
			rows.add(tm.getValueAt(r, 0) + " " + tm.getValueAt(r, 3) + " " + tm.getValueAt(r, 4) + " " + tm.getValueAt(r, 7) + " "
				+ tm.getValueAt(r, 9) + " " + tm.getValueAt(r, 12) + " " + tm.getValueAt(r, 19));
		rows.sort(null);
		// the formatted note of the first hire line overrides its description
		assertEquals("[H CR13DIG CR13 long reach digger Alpha Builders CR13 North 913001 200.00, "
			+ "H CR13DIG null Alpha Builders CR13 North 913002 50.00, S CR13OIL Engine oil Alpha Builders CR13 North 913001 30.00]", rows.toString());

		p = new ProcessSalesAnalysisEnquiry();
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_LOCATION, (short) 913);
		p.setString(ProcessSalesAnalysisEnquiry.PROPERTY_LINE_TYPE, "S");
		p.setString(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS_OP, ">");
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS, new java.math.BigDecimal("20"));
		p.runEnquiry();
		assertEquals(1, p.getTM().getRowCount());
		assertEquals(913001, p.getTM().getValueAt(0, 12));
	}

	@Test
	public void j44SalesRepViewsNetCreditNotesPerRep() throws Exception
	{
		SalesAnalysisViewFactory.buildViews(MARCH);
		List<String> rows = new ArrayList<>();
		try (Statement st = DBConnection.getConnection().createStatement();
			 ResultSet rs = st.executeQuery("select cust, plantorprod, period, sales_rep, amount, qty from "
				 + SalesAnalysisViewFactory.getV_Cust_P_Hanal_SalesRep() + " where location = 913 union all select cust, plantorprod, period, "
				 + "sales_rep, amount, qty from " + SalesAnalysisViewFactory.getV_Cust_P_Sanal_SalesRep() + " where location = 913 order by 1, 2, 3"))
		{
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + f.format(rs.getDate(3)) + " rep " + rs.getInt(4) + " "
					+ rs.getBigDecimal(5) + " x" + rs.getBigDecimal(6));
		}
		// CR13A's rep comes from cust_ext (1), CR13B has none so the invoice's rep (2) is used; the credit note nets off
		assertEquals("[CR13A CR13DIG 2024-03 rep 1 150.00 x0, CR13A CR13OIL 2024-03 rep 1 30.00 x2.00, CR13B CR13OIL 2024-04 rep 2 15.00 x1.00]",
			rows.toString());
	}
}

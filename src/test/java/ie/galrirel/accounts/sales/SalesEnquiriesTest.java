/*
 * Checks the sales enquiries against a small set of depot 913 rows that every test starts from:
 * two customers, a hire note, three invoice and credit headers, and their hire (ihdetail) and
 * sales (iodetail) lines. Each test sets an enquiry's properties, runs it, and reads the resulting
 * TableModel, view rows or turnover beans into strings. Where the enquiry does not fix the row
 * order, the strings are sorted, and the whole result is compared with one expected string.
 * CreditTestData.clean() runs both before and after each test, so the tests share no rows with one
 * another.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.*;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Sql;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.loyaltyPoints.ProcessLoyaltyPointsEnquiry;
import ie.galrirel.accounts.sales.report.beans.AgedTransactionsBean;
import ie.galrirel.accounts.sales.report.process.ProcessAgedTransactions;
import ie.galrirel.accounts.sales.turnover.TurnoverDetailQuery;
import ie.galrirel.accounts.sales.turnover.TurnoverRawBean;
import ie.galrirel.accounts.sales.turnover.TurnoverType;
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

/** Aged transactions, loyalty points, sales analysis, sales-rep views and detail turnover (depot 913). */
public class SalesEnquiriesTest
{
	/**
	 * The expected results treat this as March 2024: both March documents (913001 and 913002) are
	 * listed, and the April invoice 913003 is left out wherever a period filter applies.
	 */
	static final Period MARCH = new Period(java.sql.Date.valueOf("2024-03-10"));

	@Before
	public void invoices()
	{
		// Cleaning before inserting means rows left by an aborted run cannot duplicate or clash
		// with the rows inserted below.
		CreditTestData.clean();
		Sql.exec("insert into cust (depot, cod, nam) values (913, 'CR13A', 'Alpha Builders'), (913, 'CR13B', 'Beta Ltd')");
		// The insert above gives only depot, code and name, so both customers are then marked not
		// bad debt and located at depot 913.
		Sql.exec("update cust set bad_debt = 'N', location = 913 where cod like 'CR13%'");
		// Only CR13A gets a customer sales rep (1); CR13B has no cust_ext row, and the rep tests
		// rely on that difference.
		Sql.exec("insert into cust_ext (depot, cod, sales_rep) values (913, 'CR13A', 1)");
		// The expected sales analysis shows only "CR13 long reach digger" for the line that
		// carries this note, so both the "Description: " prefix and the second line are dropped.
		Sql.exec("insert into notes (txt) values ('Description: CR13 long reach digger\nsite 4')");
		// Invoice 913001 and credit 913002 fall in March for CR13A on contract 77, and invoice
		// 913003 falls in April for CR13B; all three headers carry sales_rep 2.
		Sql.exec("insert into ihead (doc_type, location, ref, ac_location, cust, site, operator, sales_rep, period, dat, contract) values "
			+ "('IN', 913, 913001, 913, 'CR13A', 0, 1, 2, '2024-03-01', '2024-03-15', 77), "
			+ "('CR', 913, 913002, 913, 'CR13A', 0, 1, 2, '2024-03-01', '2024-03-20', 77), "
			+ "('IN', 913, 913003, 913, 'CR13B', 0, 1, 2, '2024-04-01', '2024-04-02', 0)");
		// The invoice hire line of 200.00 links to the note just inserted, which the subquery
		// finds by its text; the 50.00 credit line has no note.
		Sql.exec("insert into ihdetail (doc_type, location, ref, ac_location, cust, plant_desc, plant_ref, qty, goods, vat, vcode, note) values "
			+ "('IN', 913, 913001, 913, 'CR13A', 'CR13DIG', 'D1', 1, 200.00, 27.00, 1, (select max(note) from notes where txt like 'Description: CR13%')), "
			+ "('CR', 913, 913002, 913, 'CR13A', 'CR13DIG', 'D1', 1, 50.00, 6.75, 1, null)");
		// cost is per unit: the turnover test expects 18 for CR13A's line, which is 2 × 9.00.
		Sql.exec("insert into iodetail (doc_type, location, ref, ac_location, cust, product, description, qty, unit_price, goods, vat, vcode, cost) values "
			+ "('IN', 913, 913001, 913, 'CR13A', 'CR13OIL', 'Engine oil', 2, 15.00, 30.00, 6.90, 2, 9.00), "
			+ "('IN', 913, 913003, 913, 'CR13B', 'CR13OIL', 'Engine oil', 1, 15.00, 15.00, 3.45, 2, 9.00)");
	}

	@After
	public void clean()
	{
		// Same cleanup as at the start of the test.
		CreditTestData.clean();
	}

	@Test
	public void salesAnalysisListsTheInvoiceLinesOfThePeriods()
	{
		ProcessSalesAnalysisEnquiry p = new ProcessSalesAnalysisEnquiry();
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_LOCATION, (short) 913);
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_PERIOD_FROM, MARCH);
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_PERIOD_TO, MARCH);
		p.runEnquiry();
		TableModel tm = p.getTM();
		// The row strings below take line type (0), plant or product (3), description (4),
		// customer (7), location (9), ref (12) and goods (19).
		assertEquals(25, tm.getColumnCount());
		List<String> rows = new ArrayList<>();
		for (int r = 0; r < tm.getRowCount(); r++)
			rows.add(tm.getValueAt(r, 0) + " " + tm.getValueAt(r, 3) + " " + tm.getValueAt(r, 4) + " " + tm.getValueAt(r, 7) + " "
				+ tm.getValueAt(r, 9) + " " + tm.getValueAt(r, 12) + " " + tm.getValueAt(r, 19));
		// A null comparator sorts the strings in natural order, so the enquiry's own row order
		// does not matter.
		rows.sort(null);
		// the formatted note of the first hire line overrides its description
		assertEquals("[H CR13DIG CR13 long reach digger Alpha Builders CR13 North 913001 200.00, "
			+ "H CR13DIG null Alpha Builders CR13 North 913002 50.00, S CR13OIL Engine oil Alpha Builders CR13 North 913001 30.00]", rows.toString());

		// No period is set on this second enquiry; of the two S lines, 30.00 (913001) and 15.00
		// (913003), only 30.00 is greater than 20, so the single row has ref 913001.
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
	public void salesRepViewsNetCreditNotesPerRep() throws Exception
	{
		// The query below reads from the views whose names the two getters return, so the views
		// are built first.
		SalesAnalysisViewFactory.buildViews(MARCH);
		List<String> rows = new ArrayList<>();
		// The hire and sales views are joined with union all and ordered by customer, item and
		// period, so the rows arrive in a fixed order.
		try (Statement st = DBConnection.getConnection().createStatement();
			 ResultSet rs = st.executeQuery("select cust, plantorprod, period, sales_rep, amount, qty from "
				 + SalesAnalysisViewFactory.getV_Cust_P_Hanal_SalesRep() + " where location = 913 union all select cust, plantorprod, period, "
				 + "sales_rep, amount, qty from " + SalesAnalysisViewFactory.getV_Cust_P_Sanal_SalesRep() + " where location = 913 order by 1, 2, 3"))
		{
			// Only year and month are printed from the period date.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
			// Expected hire row: the 200.00 invoice minus the 50.00 credit gives 150.00, and the
			// quantities 1 − 1 give x0; CR13B's April row still appears, although MARCH was passed
			// to buildViews.
			while (rs.next())
				rows.add(rs.getString(1) + " " + rs.getString(2) + " " + f.format(rs.getDate(3)) + " rep " + rs.getInt(4) + " "
					+ rs.getBigDecimal(5) + " x" + rs.getBigDecimal(6));
		}
		// CR13A's rep comes from cust_ext (1), CR13B has none so the invoice's rep (2) is used; the credit note nets off
		assertEquals("[CR13A CR13DIG 2024-03 rep 1 150.00 x0, CR13A CR13OIL 2024-03 rep 1 30.00 x2.00, CR13B CR13OIL 2024-04 rep 2 15.00 x1.00]",
			rows.toString());
	}

	@Test
	public void detailTurnoverPerRepAndType()
	{
		List<String> rows = new ArrayList<>();
		// With no operator, depot 913, MARCH and every turnover type, the expected result is HIRE
		// 150 (200 − 50) with no cost and SALES 30 with cost 18; CR13B's April invoice is absent.
		for (Object o : TurnoverDetailQuery.getDetailTurnover(null, Depot.findbyPK(913), MARCH, TurnoverType.values()))
		{
			TurnoverRawBean b = (TurnoverRawBean) o;
			// stripTrailingZeros followed by toPlainString prints 150.00 as "150"; toString on the
			// stripped value would print "1.5E+2".
			rows.add(b.getType() + " " + b.getCust().getNam() + " " + b.getSalesRep().getCod() + " " + b.getTurnover().stripTrailingZeros().toPlainString() + " "
				+ (b.getCost() == null ? null : b.getCost().stripTrailingZeros().toPlainString()));
		}
		assertEquals("[HIRE Alpha Builders 1 150 null, SALES Alpha Builders 1 30 18]", rows.toString());
		// the customer's rep (cust_ext) instead of the invoice operator: CR13B has none
		assertEquals(0, TurnoverDetailQuery.getDetailTurnover(Operator.findbyPK((short) 1), null, new Period(java.sql.Date.valueOf("2024-04-01")),
			true, TurnoverType.SALES).size());
		// In March, CR13A's 30.00 sales line has customer rep 1, so one bean comes back; the April
		// call before it finds only CR13B's invoice, and CR13B has no cust_ext rep.
		assertEquals(1, TurnoverDetailQuery.getDetailTurnover(Operator.findbyPK((short) 1), null, MARCH, true, TurnoverType.SALES).size());
	}

	@Test
	public void outstandingLinesInTheirAgeBuckets()
	{
		// The periods are taken relative to the current period, so each row's age bucket does not
		// depend on the date of the run; p[i] is i months back.
		Period now = Dparams.getCurrentPeriod();
		java.sql.Date[] p = new java.sql.Date[6];
		for (int i = 0; i < 6; i++)
			p[i] = now.subtractMonths(i).getSQLDate();
		// None of these two customers' rows appear in the expected result: CR13C's payment of 30
		// exceeds its invoice of 10, and CR13D is flagged bad_debt 'Y'.
		Sql.exec("insert into cust (depot, cod, nam, bad_debt, location) values (913, 'CR13C', 'Credit Co', 'N', 913), (913, 'CR13D', 'Bad Payer', 'Y', 913)");
		// ser, account, typ, ref, period (months back), amount, os, description
		Object[][] ledger = { { 913001, "CR13A", 1, "913001", 0, 100, 100, "now" }, { 913002, "CR13A", 1, "913002", 1, 80, 80, "one back" },
			{ 913003, "CR13A", 2, "913003", 2, 60, 60, "two back" }, { 913004, "CR13A", 1, "913004", 3, 40, 40, "three back" },
			{ 913005, "CR13A", 1, "913005", 5, 20, 20, "five back" }, { 913006, "CR13A", 1, "913006", 1, 70, 0, "paid" },
			{ 913007, "CR13A", 15, "PAY1", 0, 50, 50, "payment" }, { 913008, "CR13C", 1, "913008", 0, 10, 10, "in credit" },
			{ 913009, "CR13C", 15, "PAY2", 0, 30, 30, "payment" }, { 913010, "CR13D", 1, "913010", 0, 99, 99, "bad debt" } };
		// r[4] indexes p, so each row's date and period both lie that many months back.
		for (Object[] r : ledger)
			Sql.exec("insert into sledger (ser, depot, cod, typ, ref, dat, period, amount, os, location, description) values (?, 913, ?, ?, ?, ?, ?, ?, ?, 913, ?)",
				r[0], r[1], r[2], r[3], p[(Integer) r[4]], p[(Integer) r[4]], r[5], r[6], r[7]);
		ProcessAgedTransactions enq = new ProcessAgedTransactions();
		// Only depot 913 is enquired on.
		enq.setInt(ProcessAgedTransactions.PROPERTY_DEPOT, 913);
		enq.runEnquiry();
		List<String> rows = new ArrayList<>();
		// Worked through: 913004 is three months back, so its 40 lands in the 90 days column,
		// while five-months-back 913005 lands in >90. The typ 2 row 913003 still shows 60, and the
		// paid row (os 0) and the typ 15 payment are absent.
		for (int r = 0; r < enq.getTM().getRowCount(); r++)
		{
			StringBuilder sb = new StringBuilder();
			// The columns read are code, ref, location, OS and the five age buckets; BigDecimal
			// cells are trimmed so 100.00 reads as 100.
			for (int c : new int[] { 0, 2, 6, 10, 11, 12, 13, 14, 15 })
				sb.append(c == 0 ? "" : " ").append(enq.getTM().getValueAt(r, c) instanceof java.math.BigDecimal
					? ((java.math.BigDecimal) enq.getTM().getValueAt(r, c)).stripTrailingZeros().toPlainString() : enq.getTM().getValueAt(r, c));
			rows.add(sb.toString());
		}
		// code, ref, location, OS, then Current / 30 / 60 / 90 / >90 days; oldest period first
		assertEquals("[CR13A 913005 CR13 North 20 0 0 0 0 20, CR13A 913004 CR13 North 40 0 0 0 40 0, CR13A 913003 CR13 North 60 0 0 60 0 0, "
			+ "CR13A 913002 CR13 North 80 0 80 0 0 0, CR13A 913001 CR13 North 100 100 0 0 0 0]", rows.toString());
	}

	@Test
	public void loyaltyPointsUsedAndRemaining()
	{
		Sql.exec("insert into cust (depot, cod, nam) values (914, 'CR13C', 'Gamma South')");
		// CR13A has 500 earned − 120 redeemed = 380 left; CR13B has 50 − 80, which the enquiry
		// shows as 0 left, not −30; CR13C is disabled and at depot 914, and is absent from the
		// expected rows.
		Sql.exec("insert into loyalty_member (depot, cod, points_earned, points_redeemed, enabled) values "
			+ "(913, 'CR13A', 500, 120, true), (913, 'CR13B', 50, 80, true), (914, 'CR13C', 70, 0, false)");
		ProcessLoyaltyPointsEnquiry p = new ProcessLoyaltyPointsEnquiry();
		p.searchCustomer(Customer.findbyDepotCust((short) 913, "CR13A"));
		p.runEnquiry();
		TableModel tm = p.getTM();
		// tm was fetched before this call and is read afterwards, so this call fills the same
		// model instance.
		p.populateTableModelFromLoyaltyBeans();
		List<String> rows = new ArrayList<>();
		// Only rows of this test's customers are kept, since the enquiry can list other members.
		for (int r = 0; r < tm.getRowCount(); r++)
			if (tm.getValueAt(r, 0).toString().startsWith("CR13"))
				rows.add(tm.getValueAt(r, 0) + " " + tm.getValueAt(r, 1) + " " + tm.getValueAt(r, 2) + " used " + tm.getValueAt(r, 3) + " left " + tm.getValueAt(r, 4));
		assertEquals("[CR13A Alpha Builders CR13 North used 120 left 380, CR13B Beta Ltd CR13 North used 80 left 0]", rows.toString());
		// then single customer on the same enquiry: still the customer searched for, not the last row's
		p.setSingleCust(true);
		p.runEnquiry();
		tm = p.getTM();
		p.populateTableModelFromLoyaltyBeans();
		assertEquals(1, tm.getRowCount());
		assertEquals("CR13A", tm.getValueAt(0, 0));

		// The same single-customer case with the flag set before the search, on a fresh enquiry.
		p = new ProcessLoyaltyPointsEnquiry();
		p.setSingleCust(true);
		p.searchCustomer(Customer.findbyDepotCust((short) 913, "CR13A"));
		p.runEnquiry();
		tm = p.getTM();
		p.populateTableModelFromLoyaltyBeans();
		assertEquals(1, tm.getRowCount());
	}

	@Test
	public void salesAnalysisTakesAPlainNoteAsDescriptionAndRefusesAnUnknownOperator()
	{
		Sql.exec("insert into notes (txt) values ('CR13 plain note')");
		// Attaches the plain note to CR13B's sales line on invoice 913003.
		Sql.exec("update iodetail set note = (select max(note) from notes where txt = 'CR13 plain note') where location = 913 and cust = 'CR13B'");
		ProcessSalesAnalysisEnquiry p = new ProcessSalesAnalysisEnquiry();
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_DEPOT, (short) 913);
		p.setString(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_COD, "CR13B");
		p.runEnquiry();
		assertEquals(1, p.getTM().getRowCount());
		// A note without the "Description:" prefix is shown in the description column as it
		// stands.
		assertEquals("CR13 plain note", p.getTM().getValueAt(0, 4));

		p = new ProcessSalesAnalysisEnquiry();
		// The operator text is not one the enquiry accepts, and the expected exception message
		// repeats it verbatim.
		p.setString(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS_OP, "; delete");
		p.setObject(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS, java.math.BigDecimal.ONE);
		try
		{
			p.runEnquiry();
			fail("operator accepted");
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("Invalid comparison operator: ; delete", e.getMessage());
		}
	}
}

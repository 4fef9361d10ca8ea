/*
 * Runs the quotation, scaffolding and tender jobs against the database through the editor, the
 * QuoteScreens helpers and the enquiry and report processes, checking rows and model cells. setUp
 * clears depot 89 and the ZQ9 rows, then seeds a customer with a 10% hire discount, a tower with a
 * STANDARD rate card and a fuel product, a bay with no rates and a ties product, and sets the
 * session depot and operator. Most expected amounts are these seeds after the discount and 23%
 * VAT; the day-to-week ratio case runs in a transaction that is rolled back.
 */
package ie.torletec.hire.quote;

import static ie.galrirel.JData.Sql.*;
import static ie.galrirel.Screens.*;
import static org.junit.Assert.*;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.*;
import ie.torletec.hire.scaffolding.job.ProcessNewHandover;
import ie.torletec.hire.scaffolding.job.ProcessNewStrike;
import ie.torletec.hire.scaffolding.report.ProcessScaffoldDetailsEnquiry;
import ie.torletec.hire.scaffolding.ui.IfrmScaffoldingDetailsReport;
import ie.torletec.hire.scaffolding.ui.PnlScaffoldingDetailsEnquiry;
import ie.torletec.hire.tender.ProcessTenderReportEnquiry;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The quotation and scaffolding jobs through the first commit's classes; rows use depot 89 and keys starting ZQ9. */
public class QuoteJobsTest
{
	/**
	 * Depot and location of every seeded row; the SQL text repeats 89 as a literal.
	 */
	static final short D = 89;

	@BeforeClass
	public static void setUp()
	{
		for (String t : new String[] {"q_rental WHERE location = 89", "q_detail WHERE location = 89", "q_head WHERE location = 89",
				"scaffolding_docket WHERE location = 89", "pmoves WHERE pdesc LIKE 'ZQ9%'", "hmdetail WHERE location = 89",
				"hmsales WHERE location = 89", "hmhead WHERE location = 89", "chdetailext WHERE location = 89", "chdetail WHERE location = 89",
				"codetail WHERE location = 89", "chead WHERE location = 89", "fuel WHERE pdesc LIKE 'ZQ9%'", "hrates WHERE pdesc LIKE 'ZQ9%'",
				"cust WHERE cod = 'ZQ9CUST'", "pdesc WHERE cod LIKE 'ZQ9%'", "product_type WHERE plu LIKE 'ZQ9%'", "product WHERE cod LIKE 'ZQ9%'"})
			exec("DELETE FROM " + t);
		exec("INSERT INTO depot (cod, descr) VALUES (89, 'ZQ9 Depot') ON CONFLICT DO NOTHING");
		exec("INSERT INTO cust (depot, cod, nam, add1, account_type, hire_disc) VALUES (89, 'ZQ9CUST', 'ZQ9 Scaffolders', '1 Quay St', 'A', 10)");
		exec("INSERT INTO pdesc (cod, typ, desc1, asset_reg) VALUES ('ZQ9TOWER', 'M', 'ZQ9 tower', 'H'), ('ZQ9BAY', 'M', 'ZQ9 bay', 'H')");
		// The tower's only rate card: hour 10, half day 40, same 60, day 1 45.50, day 2 80, week
		// 200, minimum 25; tenderRates expects each less the 10% discount.
		exec("INSERT INTO hrates (pdesc, tender, hr, half_day, same, day1, day2, week, min_charge) VALUES "
				+ "('ZQ9TOWER', 'STANDARD', 10, 40, 60, 45.50, 80, 200, 25)");
		exec("INSERT INTO product (cod, description, vcode) VALUES ('ZQ9PR', 'ZQ9 ties', 1), ('ZQ9DS', 'ZQ9 diesel', 1)");
		exec("INSERT INTO product_type (plu, descr, product, curr_sell_price) SELECT 'ZQ9PLU', 'ZQ9 ties', nsuk, 10 FROM product WHERE cod = 'ZQ9PR'");
		exec("INSERT INTO product_type (plu, descr, product, curr_sell_price) SELECT 'ZQ9FUEL', 'ZQ9 diesel', nsuk, 2 FROM product WHERE cod = 'ZQ9DS'");
		// Links the tower, not the bay, to the ZQ9FUEL product at 2, so only the tower gets a fuel
		// line on handover.
		exec("INSERT INTO fuel (pdesc, fuel_type) VALUES ('ZQ9TOWER', 'ZQ9FUEL')");
		SystemInfo.setDepotOnly(Depot.findbyPK(D));
		SystemInfo.setOperator(Operator.findbyPK((short) 1));
	}

	static int count(String q, Object... params) { return num("SELECT count(*) FROM " + q, params); }

	static Customer cust() { return Customer.findbyDepotCust(D, "ZQ9CUST"); }

	@Test
	public void opportunityPrintedAndCarriedToQuotation() throws Exception
	{
		ProcessNewOpportunity p = new ProcessNewOpportunity();
		ifrmBusinessDocumentEditor e = ifrmBusinessDocumentEditor.newIFrame(p);
		// With repeat on, completing the opportunity opens a quotation editor that carries its
		// lines over.
		e.setRepeat(true);
		e.findCustomer("zq9cust");
		e.addRental("ZQ9TOWER", null, 2, null);
		e.addSale("ZQ9PLU", new BigDecimal(3));
		ifrmBusinessDocumentEditor next = e.complete();
		BusinessDocument o = p.getDocument();
		String k = "location = 89 AND quote_number = ?";
		// typ O marks the opportunity; the quotation saved later has typ Q.
		assertEquals("O", scalar("SELECT typ FROM q_head WHERE " + k, o.getNumber()));
		// Week rate from the rate card, discount from the customer's hire_disc.
		assertEquals(1, count("q_rental WHERE " + k + " AND pdesc = 'ZQ9TOWER' AND week = 200 AND discount = 10", o.getNumber()));
		assertEquals(1, count("q_detail WHERE " + k + " AND product = 'ZQ9PLU' AND qty = 3", o.getNumber()));

		rptQuotation r = (rptQuotation) p.getReport();
		r.previewPDF();
		TableModel m = r.getTableModel();
		assertEquals(1, m.getRowCount());
		assertEquals("ZQ9PLU", m.getValueAt(0, 8));
		assertEquals("ZQ9 Scaffolders", m.getValueAt(0, 1));
		// 3 ties at 10 = 30, plus 23% VAT = 36.90, held as text.
		assertEquals("36.90", m.getValueAt(0, 14));
		// Closes the preview frame previewPDF opened.
		for (Frame f : Frame.getFrames())
			if ("Quotation".equals(f.getTitle()))
				f.dispose();

		ProcessNewQuotation q = (ProcessNewQuotation) field(next, "process");
		assertEquals(1, q.getDocument().getRentalLines().size());
		assertEquals(1, q.getDocument().getSaleLines().size());
		next.complete();
		assertEquals(1, count("q_head WHERE location = 89 AND typ = 'Q' AND cust = 'ZQ9CUST' AND quote_number = ?", q.getDocument().getNumber()));
		assertEquals(1, count("q_detail WHERE location = 89 AND quote_number = ?", q.getDocument().getNumber()));
	}

	@Test
	public void opportunityNeedsCustomerToContinue()
	{
		// Counted before and after, so the test proves the refusal saved no header.
		int heads = count("q_head");
		try
		{
			ifrmBusinessDocumentEditor.newIFrame(new ProcessNewOpportunity()).complete();
			fail();
		}
		catch (ie.galrirel.common.ApplicationException ex)
		{
			assertEquals("Please select a customer before continuing!", ex.getMessage());
		}
		assertEquals("nothing is saved", heads, count("q_head"));
	}

	@Test
	public void handoverAndStrike() throws Exception
	{
		// Each row holds equipment code, quantity, width and height; 9001 is the scaffolding
		// docket number.
		ProcessNewHandover h = QuoteScreens.handover(cust(), 9001, "ZQ9 north elevation",
				new Object[][] {{"ZQ9TOWER", 2, new BigDecimal("3"), new BigDecimal("4")}, {"ZQ9BAY", 1, new BigDecimal("2"), new BigDecimal("2")}});
		int c = h.getDocument().getNumber();
		String k = "location = 89 AND contract = ?";
		assertEquals(1, num("SELECT status FROM chead WHERE " + k, c));
		assertEquals(2, count("chdetail WHERE " + k, c));
		assertEquals("rate card, customer's discount", 1, count("chdetail WHERE " + k + " AND pdesc = 'ZQ9TOWER' AND week = 200 AND day1 = 45.50 AND discount = 10", c));
		// the tower 2 x 45.50 less 10%, the fuel 24 x 2.00; VAT 23% on both
		assertEquals(1, count("chead WHERE " + k + " AND goods = 129.90 AND vat = 29.88", c));
		assertEquals(1, count("chdetailext WHERE " + k + " AND width = 3 AND height = 4", c));
		assertEquals("one fuel line, for the tower only", 1, count("codetail WHERE " + k, c));
		// 24 is the fuel quantity the goods total above uses at 2.00 each.
		assertEquals(0, new BigDecimal("24").compareTo((BigDecimal) value("SELECT qty FROM codetail WHERE " + k + " AND product = 'ZQ9DS'", c)));
		assertEquals(2, count("hmdetail WHERE doc_type = 11 AND " + k, c));
		// The scaffolding docket ties its own number 9001 to the delivery docket's number.
		assertEquals(1, count("scaffolding_docket WHERE docket_number = 9001 AND doc_type = 11 AND " + k + " AND hm_doc_number = ?",
				c, h.getDeliveryDocket().getDocNumber()));

		// The strike returns every line of contract c, under scaffolding docket 9002.
		ProcessNewStrike s = QuoteScreens.strike(D, c, 9002, "ZQ9 strike");
		int n = s.getReturnDocket().getDocNumber();
		assertEquals(2, count("hmdetail WHERE doc_type = 12 AND doc_number = ? AND " + k, n, c));
		// Both extension rows get a date_in on return.
		assertEquals(2, count("chdetailext WHERE " + k + " AND date_in IS NOT NULL", c));
		assertEquals(1, count("scaffolding_docket WHERE docket_number = 9002 AND doc_type = 12 AND hm_doc_number = ?", n));
		try
		{
			// Nothing is left on hire, so a second strike finds no lines to return.
			QuoteScreens.strike(D, c, 9003, "again");
			fail();
		}
		catch (JDataRuntimeException ex)
		{
			assertEquals("No rental lines chosen to return", ex.getMessage());
		}
	}

	@Test
	public void handoverNeedsDimensions()
	{
		try
		{
			// The bay has no width or height, so handover refuses with a message naming it.
			QuoteScreens.handover(cust(), 9004, "", new Object[][] {{"ZQ9BAY", 1, null, null}});
			fail();
		}
		catch (JDataRuntimeException ex)
		{
			assertEquals("Please enter the width and height of ZQ9BAY", ex.getMessage());
		}
	}

	static Object[] tenderRow(ProcessTenderReportEnquiry p, String cod)
	{
		// reset clears the previous run before the customer filter is set again.
		p.reset();
		p.setCustomer(cust());
		p.runEnquiry();
		TableModel m = p.getTM();
		// Copies the first row whose column 0 equals cod, or returns null when none does.
		for (int r = 0; r < m.getRowCount(); r++)
			if (cod.equals(m.getValueAt(r, 0)))
			{
				Object[] v = new Object[m.getColumnCount()];
				for (int c = 0; c < v.length; c++)
					v[c] = m.getValueAt(r, c);
				return v;
			}
		return null;
	}

	@Test
	public void tenderRates() throws Exception
	{
		Object[] v = tenderRow(new ProcessTenderReportEnquiry(), "ZQ9TOWER");
		// hour, half day, same, day 1, day 2, ..., week, minimum less the customer's 10%
		assertEquals("ZQ9 tower", v[1]);
		// Hour 10 less 10% = 9.00; likewise half day 40 gives 36.00, day 1 45.50 gives 40.95, day
		// 2 80 gives 72.00, week 200 gives 180.00 and minimum 25 gives 22.50.
		assertEquals(new BigDecimal("9.00"), v[2]);
		assertEquals(new BigDecimal("36.00"), v[3]);
		assertEquals(new BigDecimal("40.95"), v[5]);
		assertEquals(new BigDecimal("72.00"), v[6]);
		assertEquals(new BigDecimal("180.00"), v[11]);
		assertEquals(new BigDecimal("22.50"), v[12]);
		// The bay has no rate card, so its week column shows 0.00.
		assertEquals(new BigDecimal("0.00"), tenderRow(new ProcessTenderReportEnquiry(), "ZQ9BAY")[11]);

		// with the day-to-week ratio on, day rates are the ratio of the weekly rate (inside a transaction rolled back)
		Connection con = DBConnection.getConnection();
		// Autocommit off so the rollback in finally undoes the ratio rows and setting, leaving the
		// other tests on the plain rates.
		con.setAutoCommit(false);
		try
		{
			exec("INSERT INTO day_to_week_ratio_hdr (description) VALUES ('ZQ9 ratio')");
			exec("INSERT INTO day_to_week_ratio_dtl (hdr_id, week_no, day1, day2, day3, day4, day5, day6) SELECT id, 1, 30, 50, 65, 80, 90, 100 "
					+ "FROM day_to_week_ratio_hdr WHERE description = 'ZQ9 ratio'");
			exec("UPDATE hrates SET day_to_week_ratio_hdr_id = (SELECT id FROM day_to_week_ratio_hdr WHERE description = 'ZQ9 ratio') WHERE pdesc = 'ZQ9TOWER'");
			// Deleted first so the insert cannot clash with an existing row 109; setting 1 turns
			// the ratio on.
			exec("DELETE FROM sysconfig WHERE nsuk = 109");
			exec("INSERT INTO sysconfig (nsuk, descr, setting) VALUES (109, 'day to week ratio', 1)");
			v = tenderRow(new ProcessTenderReportEnquiry(), "ZQ9TOWER");
			// Day 1 is 30% of the discounted week 180 = 54.00, day 2 is 50% = 90.00, and day 6 is
			// 100% = 180.00 in column 10.
			assertEquals(new BigDecimal("54.00"), v[5]);
			assertEquals(new BigDecimal("90.00"), v[6]);
			assertEquals(new BigDecimal("180.00"), v[10]);
		}
		finally
		{
			con.rollback();
			con.setAutoCommit(true);
		}
	}

	@Test
	public void scaffoldingDetails() throws Exception
	{
		// Three dockets: 2 and 20 March fall in the range set below, 1 May does not.
		exec("INSERT INTO scaffolding_docket (docket_number, doc_type, dat, location, contract, depot, cust, description) VALUES "
				+ "(9101, 11, '2031-03-02', 89, 1, 89, 'ZQ9CUST', 'ZQ9 a'), (9102, 12, '2031-03-20', 89, 1, 89, 'ZQ9CUST', 'ZQ9 b'),"
				+ "(9103, 11, '2031-05-01', 89, 1, 89, 'ZQ9CUST', 'ZQ9 c')");
		IfrmScaffoldingDetailsReport f = IfrmScaffoldingDetailsReport.newIFrame();
		PnlScaffoldingDetailsEnquiry pnl = find(f, PnlScaffoldingDetailsEnquiry.class, null);
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		ProcessScaffoldDetailsEnquiry p = (ProcessScaffoldDetailsEnquiry) pnl.getEnquiryProcess();
		beanDatePicker[] dates = new beanDatePicker[2];
		int i = 0;
		// Collects the panel's date pickers in component order, the first as From and the second
		// as To.
		for (Component c : pnl.getComponents())
			if (c instanceof beanDatePicker)
				dates[i++] = (beanDatePicker) c;
		dates[0].setDate(df.parse("01/03/2031"));
		dates[1].setDate(df.parse("31/03/2031"));
		((DCSComboBoxModel) find(pnl, JComboBox.class, null).getModel()).setSelectedViaShadow(Depot.findbyPK(D));
		p.reset();
		// Called after reset and before runEnquiry, so the enquiry runs with the panel's dates and
		// depot.
		pnl.prepareProcess();
		p.runEnquiry();
		TableModel m = p.getTM();
		assertEquals(2, m.getRowCount());
		assertEquals(9101, m.getValueAt(0, 0));
		// The doc_type 12 docket of 20 March comes second and shows as Strike.
		assertEquals("Strike", m.getValueAt(1, 1));
		DCSReportJfree8 r = f.getReport();
		assertTrue(r instanceof ie.galrirel.common.DCSReportJasper);
		assertEquals(2, r.getTableModel().getRowCount());
		File pdf = File.createTempFile("zq9scaff", ".pdf");
		r.savePDF(pdf.getPath());
		// A written file of over 500 bytes is taken as the report having rendered.
		assertTrue(pdf.length() > 500);
		pdf.delete();
		f.dispose();
	}
}

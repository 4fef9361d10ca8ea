/*
 * Drives the hire-contract jobs end to end through the application's own editors, processes and
 * reports, and checks the results with SQL counts and reads. setUp must run first: it clears and
 * reseeds one customer with two sites and a contact, a serialised lift, a prop type and a sale
 * product, then fixes the session depot and operator. newContract builds the same three-line
 * contract for most tests, and offHire and status give the two reversal tests one shared off-hire
 * path. Each test makes its own contract, so the depot 88 rows pile up until the next run's setUp
 * clears them.
 */
package ie.torletec.hire.contract;

import static ie.galrirel.JData.Sql.*;
import static ie.galrirel.Screens.field;
import static org.junit.Assert.*;

import ie.galrirel.Screens;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.PointOfHireUI.ifrmFindDocument;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.contact.ContactIFrame;
import ie.galrirel.accounts.commonUI.site.SitePanel;
import ie.galrirel.accounts.commonUI.site.SitesIFrame;
import ie.galrirel.accounts.commonUI.site.Siteable;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.hire.*;
import ie.torletec.hire.contract.report.HireDocket;
import ie.torletec.hire.contract.report.HireDocketFactory;
import ie.torletec.hire.contract.report.HireDocketReportProcess;
import ie.torletec.hire.contract.ui.ContractDialogs;
import ie.torletec.util.performancecachemanager.PerformanceCacheManager;

import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The contract jobs through the first commit's classes; rows use depot 88 and keys starting ZQ8. */
public class ContractJobsTest
{
	/**
	 * Depot and location of every seeded row and query; the SQL text below repeats 88 as a
	 * literal, so both must change together.
	 */
	static final int D = 88;

	@BeforeClass
	public static void setUp()
	{
		// Removes what earlier runs left before reseeding, so the exact counts in the tests see
		// only this run's rows.
		for (String t : new String[] {"pmoves WHERE pdesc LIKE 'ZQ8%'", "hmdetail WHERE location = 88", "hmsales WHERE location = 88",
				"hmhead WHERE location = 88", "chdetailext WHERE location = 88", "chdetail_location WHERE location = 88",
				"chdetail WHERE location = 88", "codetail WHERE location = 88", "chead WHERE location = 88", "contact WHERE cod = 'ZQ8CUST'",
				"custsite WHERE cust = 'ZQ8CUST'", "cust WHERE cod = 'ZQ8CUST'", "singles WHERE pdesc LIKE 'ZQ8%'", "pdesc WHERE cod LIKE 'ZQ8%'",
				"product_type WHERE plu = 'ZQ8PLU'", "product WHERE cod = 'ZQ8PR'"})
			exec("DELETE FROM " + t);
		// The depot row is never deleted above and survives between runs, so its insert must
		// ignore the conflict.
		exec("INSERT INTO depot (cod, descr) VALUES (88, 'ZQ8 Depot') ON CONFLICT DO NOTHING");
		exec("INSERT INTO cust (depot, cod, nam, account_type) VALUES (88, 'ZQ8CUST', 'ZQ8 Builders', 'A')");
		exec("INSERT INTO custsite (depot, cust, site, description, active) VALUES (88, 'ZQ8CUST', 1, 'ZQ8 Main St', 'Y'), (88, 'ZQ8CUST', 2, 'ZQ8 Quay', 'Y')");
		exec("INSERT INTO contact (depot, cod, nam, email) VALUES (88, 'ZQ8CUST', 'ZQ8 Mary', 'mary@example.com')");
		exec("INSERT INTO pdesc (cod, typ, desc1, asset_reg) VALUES ('ZQ8LIFT', 'S', 'ZQ8 scissor lift', 'H'), ('ZQ8PROP', 'M', 'ZQ8 prop', 'H')");
		// The only lift unit, 001, seeded with stat 1; newContractWithItsDeliveryDocket checks
		// that hiring it leaves stat 2.
		exec("INSERT INTO singles (asset_reg, pdesc, cod, stat, location) VALUES ('H', 'ZQ8LIFT', '001', 1, 88)");
		exec("INSERT INTO product (cod, description, vcode) VALUES ('ZQ8PR', 'ZQ8 gloves', 1)");
		exec("INSERT INTO product_type (plu, descr, product, curr_sell_price) SELECT 'ZQ8PLU', 'ZQ8 gloves', nsuk, 5 FROM product WHERE cod = 'ZQ8PR'");
		// The processes below run as this depot and operator, which is why contracts and dockets
		// land under location 88.
		SystemInfo.setDepotOnly(Depot.findbyPK(D));
		SystemInfo.setOperator(Operator.findbyPK((short) 1));
	}

	/**
	 * Prefixes "SELECT count(*) FROM ", so callers pass a table and WHERE clause with ?
	 * parameters.
	 */
	static int count(String q, Object... params) { return num("SELECT count(*) FROM " + q, params); }

	/** A contract of ZQ8CUST entered in the editor: the lift, 3 props, 2 pairs of gloves. */
	static Chead newContract() throws Exception
	{
		ProcessNewContract p = new ProcessNewContract();
		ifrmBusinessDocumentEditor e = ifrmBusinessDocumentEditor.newIFrame(p);
		// With repeat on, complete hands back a fresh editor on a new process; the assertion below
		// checks that, and the saved contract is then read from the first process p.
		e.setRepeat(true);
		// Lower case on purpose: the lookup must still find ZQ8CUST.
		e.findCustomer("zq8cust");
		e.addRental("ZQ8LIFT", "001", 1, new BigDecimal("150"));
		e.addRental("ZQ8PROP", null, 3, new BigDecimal("10"));
		e.addSale("ZQ8PLU", new BigDecimal(2));
		ifrmBusinessDocumentEditor next = e.complete();
		assertTrue("the editor repeats for the next contract", field(next, "process") instanceof ProcessNewContract && field(next, "process") != p);
		return (Chead) p.getDocument();
	}

	@Test
	public void newContractWithItsDeliveryDocket() throws Exception
	{
		Chead h = newContract();
		int c = h.getContract();
		assertEquals("ZQ8CUST", value("SELECT cust FROM chead WHERE location = 88 AND contract = ?", c));
		// Two chdetail rows, one per rental line; the gloves go to codetail instead.
		assertEquals(2, count("chdetail WHERE location = 88 AND contract = ?", c));
		// VAT on the sale line: 2 × 5 = 10 at 23% is 2.30.
		assertEquals(1, count("codetail WHERE location = 88 AND contract = ? AND product = 'ZQ8PR' AND vrate = 23 AND vat = 2.30", c));
		// Goods sum every line: 150 for the lift + 3 × 10 for the props + 2 × 5 for the gloves =
		// 190.
		assertEquals(0, new BigDecimal("190").compareTo((BigDecimal) value("SELECT goods FROM chead WHERE location = 88 AND contract = ?", c)));
		// 23% of 190 is 43.70; leaving out the sale line's 2.30 would give 41.40.
		assertEquals("the sale line's VAT counts", 0, new BigDecimal("43.70").compareTo((BigDecimal) value("SELECT vat FROM chead WHERE location = 88 AND contract = ?", c)));
		// One doc_type 1 docket line per rental line.
		assertEquals(2, count("hmdetail WHERE doc_type = 1 AND contract = ? AND location = 88", c));
		// Hiring the lift moves its singles row from the seeded stat 1 to 2.
		assertEquals(2, num("SELECT stat FROM singles WHERE pdesc = 'ZQ8LIFT' AND cod = '001'"));
	}

	@Test
	public void contractWithoutCustomerIsRefused()
	{
		ifrmBusinessDocumentEditor e = ifrmBusinessDocumentEditor.newIFrame(new ProcessNewContract());
		try
		{
			// No customer was found in this editor, so complete must throw before anything is
			// saved.
			e.complete();
			fail();
		}
		catch (JDataRuntimeException ex)
		{
			assertEquals("Please choose a customer for the contract", ex.getMessage());
		}
	}

	@Test
	public void findAndOpen() throws Exception
	{
		Chead h = newContract();
		// Site changed straight in the table so the last assertion can show that modifying the
		// contract keeps it rather than resetting it.
		exec("UPDATE chead SET site = 2 WHERE location = 88 AND contract = ?", h.getContract());
		ifrmFindDocument f = ifrmFindDocument.newIFrame(new ProcessModifyContract());
		// search takes a name fragment and the number; exactly one contract must match.
		assertEquals(1, f.search("zq8", h.getContract()).size());
		// Screens.start captures the message boxes shown until stop, so the refusal of "abc" can
		// be read from Screens.messages without a user.
		Screens.start();
		((JTextField) field(f, "txtNumber")).setText("abc");
		Screens.find(f.getContentPane(), JButton.class, "Search").doClick();
		Screens.stop();
		assertTrue(Screens.messages.toString(), Screens.messages.contains("Please enter the contract number in figures"));
		ifrmBusinessDocumentEditor e = f.open(Chead.findbyPK((short) D, h.getContract()));
		ProcessModifyContract p = (ProcessModifyContract) field(e, "process");
		assertEquals(2, p.getDocument().getRentalLines().size());
		// Three detail rows: the two rental lines plus the sale line.
		assertEquals(3, p.getContractTM().getDetailTM().getRowCount());
		e.addRental("ZQ8PROP", null, 1, new BigDecimal("10"));
		e.complete();
		assertEquals(3, count("chdetail WHERE location = 88 AND contract = ?", h.getContract()));
		// The added prop is numbered 4, after the three lines the editor shows, though chdetail
		// then holds only three rows.
		assertEquals(4, num("SELECT max(lin) FROM chdetail WHERE location = 88 AND contract = ?", h.getContract()));
		assertEquals("the contract keeps its site", 2, num("SELECT site FROM chead WHERE location = 88 AND contract = ?", h.getContract()));
	}

	@Test
	public void interSiteTransfer() throws Exception
	{
		// Known counters make the numbers traceable: the transfer takes 3000 + 1, and the delivery
		// counter is left for the deliveries.
		exec("UPDATE depot SET delivery_no = 2000, transfer_no = 3000 WHERE cod = 88");
		Chead h = newContract();
		ProcessInterSiteTransfer p = ContractDialogs.transfer(Chead.findbyPK((short) D, h.getContract()), 2);
		int n = p.getTransferFromDocket().getDocNumber();
		assertEquals(3001, n);
		// The first contract's delivery took 2001, so the second contract's gets 2002 even with
		// the transfer in between.
		assertEquals("the delivery series goes on from its own last number", 2002,
				num("SELECT doc_number FROM hmdetail WHERE doc_type = 1 AND location = 88 AND contract = ?", newContract().getContract()));
		// The site row's ID, which the doc_type 6 header must carry as its site_id.
		int site2 = CustomerSite.findbyDepotCustSite((short) D, "ZQ8CUST", (short) 2).getID();
		// The transfer writes two docket types under the one number, each with a line per rental
		// line.
		assertEquals(2, count("hmdetail WHERE doc_type = 5 AND location = 88 AND doc_number = ?", n));
		assertEquals(2, count("hmdetail WHERE doc_type = 6 AND location = 88 AND doc_number = ?", n));
		assertEquals(site2, num("SELECT site_id FROM hmhead WHERE doc_type = 6 AND location = 88 AND doc_number = ?", n));
		// Two stock moves of each typ, one per rental line; the typ 13 moves carry site 2.
		assertEquals(2, count("pmoves WHERE typ = 5 AND contract = ? AND pdesc LIKE 'ZQ8%'", h.getContract()));
		assertEquals(2, count("pmoves WHERE typ = 13 AND site = 2 AND contract = ? AND pdesc LIKE 'ZQ8%'", h.getContract()));
	}

	static int offHire(Chead h, boolean collection)
	{
		ProcessOffHire p = new ProcessOffHire();
		p.setCollection(collection);
		p.saveNewRental(Chdetail.findbyLocationContractLin(D, h.getContract(), 1));
		p.completeProcess();
		return num("SELECT max(doc_number) FROM hmhead WHERE doc_type = ? AND location = ?", collection ? 27 : 7, D);
	}

	static int status(Chead h) { return Chdetail.findbyLocationContractLin(D, h.getContract(), 1).getStatus(); }

	@Test
	public void reverseOffHire() throws Exception
	{
		Chead h = newContract();
		int n = offHire(h, false);
		assertEquals(Chdetail.STATUS_OFFHIRE, status(h));
		ProcessReverseOffHire r = new ProcessReverseOffHire();
		r.setDocketLocation(D);
		r.setDocketNumber(n);
		assertTrue(r.okToReverse());
		r.completeProcess(true);
		assertEquals(0, status(h));
		// The reversal is recorded under the off-hire docket's own number, with one doc_type 17
		// line.
		assertEquals(1, count("hmdetail WHERE doc_type = 17 AND location = 88 AND doc_number = ?", n));
		assertFalse("reversed once already", r.okToReverse());
	}

	@Test
	public void reverseCollection() throws Exception
	{
		Chead h = newContract();
		int n = offHire(h, true);
		assertEquals(Chdetail.STATUS_COLLECTED, status(h));
		ProcessReverseCollection r = new ProcessReverseCollection();
		r.setDocketLocation(D);
		r.setDocketNumber(n);
		assertTrue(r.okToReverse());
		r.completeProcess();
		assertEquals(0, status(h));
		// A collection's reversal writes one doc_type 37 header under the collection docket's
		// number, after which okToReverse refuses a second.
		assertEquals(1, count("hmhead WHERE doc_type = 37 AND location = 88 AND doc_number = ?", n));
		assertFalse(r.okToReverse());
	}

	@Test(expected = WrappedException.class)
	public void reversingAMissingOffHireFails()
	{
		ProcessReverseOffHire r = new ProcessReverseOffHire();
		r.setDocketLocation(D);
		// No docket has this number, so okToReverse must throw WrappedException rather than return
		// false.
		r.setDocketNumber(987654);
		r.okToReverse();
	}

	@Test
	public void hireDocket() throws Exception
	{
		Chead h = newContract();
		// The delivery docket number newContract produced.
		int n = num("SELECT doc_number FROM hmdetail WHERE doc_type = 1 AND location = 88 AND contract = ?", h.getContract());
		HireDocketReportProcess p = new HireDocketReportProcess();
		// The enquiry needs docket number, type and location set before runEnquiry.
		p.setInt(HireDocketReportProcess.DOCKET_NO, n);
		p.setInt(HireDocketReportProcess.DOCKET_TYPE, 1);
		p.setInt(HireDocketReportProcess.LOCATION, D);
		p.runEnquiry();
		TableModel tm = p.getTM();
		// Three rows, two rental lines and then the gloves, whose product code sits in column 35
		// of the third row.
		assertEquals(3, tm.getRowCount());
		assertEquals("ZQ8 Builders", tm.getValueAt(0, 12));
		assertEquals("ZQ8PR", tm.getValueAt(2, 35));
		// HireDocket builds its 52-column model from the same location, type and number.
		TableModel m = new HireDocket(D, 1, n).getModel();
		assertEquals(52, m.getColumnCount());
		// At least three rows here, not exactly three as in the enquiry above.
		assertTrue(m.getRowCount() >= 3);
		assertEquals("ZQ8CUST", m.getValueAt(0, HireDocketFactory.CUSTOMER_COD));
		assertTrue((String) m.getValueAt(0, HireDocketFactory.FOOTER_MESSAGE), ((String) m.getValueAt(0, HireDocketFactory.FOOTER_MESSAGE)).startsWith("Deposit:"));
	}

	@Test
	public void sitesAndContacts() throws Exception
	{
		Customer c = Customer.findbyDepotCust((short) D, "ZQ8CUST");
		SitePanel panel = new SitePanel();
		panel.load(c);
		BeanTableModel m = (BeanTableModel) panel.getModel();
		assertEquals(2, m.getRowCount());
		// setValueAt writes straight through to custsite: column 3 is the active flag, and the
		// next line reads it back.
		m.setValueAt("N", 1, 3);
		assertEquals("N", value("SELECT active FROM custsite WHERE cust = 'ZQ8CUST' AND site = 2"));
		// Restores site 2 to active, so the other tests that search and transfer to site 2 find it
		// as seeded.
		m.setValueAt("Y", 1, 3);

		// A one-slot array because the anonymous Siteable cannot assign a local variable; setSite
		// stores the choice there.
		final CustomerSite[] chosen = new CustomerSite[1];
		SitesIFrame f = new SitesIFrame(c);
		f.setSiteable(new Siteable() { public void init(boolean w) { } public void setSite(CustomerSite s) { chosen[0] = s; } });
		// Selecting row 0 picks site 1, which process passes on to setSite.
		ie.galrirel.Screens.find(f.getContentPane(), SitePanel.class, null).getTable().setRowSelectionInterval(0, 0);
		f.process();
		assertEquals(1, chosen[0].getSite());

		ProcessNewContract p = new ProcessNewContract();
		ifrmBusinessDocumentEditor e = ifrmBusinessDocumentEditor.newIFrame(p);
		e.findCustomer("ZQ8CUST");
		ContactIFrame ci = new ContactIFrame(c);
		ci.setModel(new ie.galrirel.common.DCSComboBoxModel());
		// Given the editor, processing the contact frame puts the customer's only contact on the
		// editor's document.
		ci.setEditor(e);
		ci.process();
		assertEquals(num("SELECT nsuk FROM contact WHERE cod = 'ZQ8CUST'"), p.getDocument().getCustomerContact());
	}

	@Test
	public void rentalLineDataAccess() throws Exception
	{
		Chead h = newContract();
		Chdetail d = Chdetail.findbyLocationContractLin(D, h.getContract(), 1);
		// getCode joins the equipment code and the unit code: ZQ8LIFT + 001.
		assertEquals("ZQ8LIFT001", d.getCode());
		assertEquals(0, new BigDecimal("150").compareTo(d.getUnitSell()));
		d.setStatus(Chdetail.STATUS_BREAKDOWN);
		d.setNoteText("ZQ8 noisy");
		// Status and note are stored by one save; the note is then read back from a fresh load.
		d.save();
		assertEquals(1, Chdetail.getOffHire(Customer.findbyDepotCust((short) D, "ZQ8CUST"), null).size());
		assertEquals("ZQ8 noisy", Chdetail.findbyLocationContractLin(D, h.getContract(), 1).getNoteText());
		assertEquals("Brokendown", d.getStatusDescription());
		// At least one, because the props of every contract created so far count, not only this
		// one's.
		assertTrue(Chdetail.countRentalLinesForEquipmentType("ZQ8PROP") >= 1);
	}

	@Test
	public void deletedRentalLineTakesItsExtensionRow() throws Exception
	{
		Chead h = newContract();
		Chdetail d = Chdetail.findbyLocationContractLin(D, h.getContract(), 1);
		// setDeleted only marks the line; save removes it and must take its chdetailext row along.
		d.setDeleted();
		d.save();
		assertEquals(0, count("chdetail WHERE location = 88 AND contract = ? AND lin = 1", h.getContract()));
		assertEquals(0, count("chdetailext WHERE location = 88 AND contract = ? AND lin = 1", h.getContract()));
	}

	@Test
	public void lookupCaches() throws Exception
	{
		// sysconfig row 106 must be 1 for setIsCacheEnabled(true) to take effect.
		exec("UPDATE sysconfig SET setting = 1 WHERE nsuk = 106");
		try
		{
			PerformanceCacheManager.setIsCacheEnabled(true);
			assertTrue(PerformanceCacheManager.isIsCacheEnabled());
			assertNotNull(PerformanceCacheManager.getPdescMap().get("ZQ8LIFT"));
			// Unit entries are keyed as equipment code, hyphen, unit code.
			assertNotNull(PerformanceCacheManager.getSinglesMap().get("ZQ8LIFT-001"));
		}
		finally
		{
			// Switched off again in finally, so the other tests read straight from the database.
			PerformanceCacheManager.setIsCacheEnabled(false);
			exec("UPDATE sysconfig SET setting = 0 WHERE nsuk = 106");
		}
		// With the setting back at 0, the request to enable is refused, as the next assertion
		// shows.
		PerformanceCacheManager.setIsCacheEnabled(true);
		assertFalse("off in SystemConfiguration", PerformanceCacheManager.isIsCacheEnabled());
	}

	@Test
	public void documentTables() throws Exception
	{
		Chead h = newContract();
		// Reloaded with its details from the table, so the manager shows stored values rather than
		// the editor's in-memory document.
		h = Chead.findbyPK((short) D, h.getContract());
		h.loadAllDetails();
		DocumentTableManager tm = new DocumentTableManager();
		tm.addDocument(h);
		// Column 2 of the document table holds the customer name.
		assertEquals("ZQ8 Builders", tm.getDocumentTM().getValueAt(0, 2));
		tm.loadDocumentDetails(h);
		assertEquals(3, tm.getDetailTM().getRowCount());
		assertEquals("Weeks", tm.getDetailTM().getValueAt(0, 7));
		assertEquals(0, new BigDecimal("10.00").compareTo((BigDecimal) tm.getDetailTM().getValueAt(2, 9)));
		// Dimensions are read only once setUseDimensions is on, so the reload after it shows 2.5
		// in column 10.
		exec("UPDATE chdetailext SET length = 2.5 WHERE location = 88 AND contract = ?", h.getContract());
		tm.setUseDimensions(true);
		tm.loadDocumentDetails(h);
		assertEquals(0, new BigDecimal("2.5").compareTo((BigDecimal) tm.getDetailTM().getValueAt(0, 10)));
	}
}

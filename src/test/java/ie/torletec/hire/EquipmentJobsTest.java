/*
 * Drives plant and equipment processes end to end on the local database, each test on a fresh
 * EquipFixture that is cleaned afterwards. Each test adds singles, contracts, invoices, jobs or
 * movements through the fixture or raw SQL. It then runs an enquiry or process as its screen would
 * and reads either the table model or the rows written back. Refusals are asserted by the message
 * box text collected in messages from Screens, and such calls run on a separate thread while the
 * test waits. Shared settings changed in sysconfig, config_option, calendar and period_map are
 * restored in finally blocks.
 */
package ie.torletec.hire;

import static ie.galrirel.JData.Sql.*;
import static ie.galrirel.Screens.*;
import static ie.torletec.hire.EquipFixture.*;
import static org.junit.Assert.*;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.InvoiceHireDetail;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IProgressMonitor;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.hire.calc.HireCalendarCalculation;
import ie.torletec.hire.contract.report.process.OutstandingContractsEnquiry;
import ie.torletec.hire.equipment.beans.PlantMovementBean;
import ie.torletec.hire.equipment.beans.PlantStatusHistoryBean;
import ie.torletec.hire.equipment.beans.PlantUtilisationBean;
import ie.torletec.hire.equipment.beans.PlantUtilisationExtBean;
import ie.torletec.hire.equipment.process.PlantStatusHistoryEnquiry;
import ie.torletec.hire.equipment.process.PlantUtilisationEnquiry;
import ie.torletec.hire.equipment.process.PlantUtilisationExtEnquiry;
import ie.torletec.hire.equipment.process.ProcessTransferOut;
import ie.torletec.hire.equipment.ui.ChangePlantStatusDialog;
import ie.torletec.hire.workshop.data.PlantStatus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** One test a plant and equipment job, through the first commit's classes, on the local database. */
public class EquipmentJobsTest
{
	@Before
	public void setUp() { EquipFixture.setUp(); }

	@After
	public void tearDown() { clean(); }

	/**
	 * Reads a single's status straight from the table, so assertions see what was committed and
	 * not an object in memory.
	 */
	private static short stat(String cod) { return ((Number) value("select stat from singles where cod = ?", cod)).shortValue(); }

	/** Status 3 to 1 is saved; an item on hire (2) is refused with the dialog's message. */
	@Test
	public void changePlantStatus() throws Exception
	{
		single("ZQ7-A1", 3, 97);
		single("ZQ7-A2", 2, 97);
		// The option is on by default; configurationOptions switches it off only inside a try and
		// restores it.
		assertTrue(ConfigurationManager.isShowChangePlantStatusDialog());
		// invokeAndWait runs the change on the event thread and returns after Change has been
		// clicked, so the saved status can be checked straight after.
		SwingUtilities.invokeAndWait(() -> {
			ChangePlantStatusDialog dlg = new ChangePlantStatusDialog();
			find(dlg.getContentPane(), beanPlantSearch.class, null).setText("ZQ7-A1");
			OmniCombo combo = find(dlg.getContentPane(), OmniCombo.class, null);
			// The item in status 3 is offered two choices; AVAILABLE is the one that saves as
			// status 1.
			assertEquals(2, combo.getItemCount());
			combo.setSelectedItem(PlantStatus.AVAILABLE);
			find(dlg.getContentPane(), AbstractButton.class, "Change").doClick();
		});
		assertEquals(1, stat("ZQ7-A1"));
		// The refusal raises a message box, so the click is posted from another thread while this
		// thread polls messages up to 50 times at 100 ms.
		new Thread(() -> SwingUtilities.invokeLater(() -> {
			ChangePlantStatusDialog dlg = new ChangePlantStatusDialog();
			find(dlg.getContentPane(), beanPlantSearch.class, null).setText("ZQ7-A2");
			find(dlg.getContentPane(), AbstractButton.class, "Change").doClick();
		})).start();
		for (int i = 0; i < 50 && messages.isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(messages.get(0), messages.get(0).startsWith("You can only change an item"));
		assertEquals(2, stat("ZQ7-A2"));
	}

	/** The plant status enquiry lists the available single and the one on contract with its customer. */
	@Test
	public void plantStatusEnquiry()
	{
		single("ZQ7-B1", 1, 97);
		single("ZQ7-B2", 2, 97);
		contract(970001, "ZQ7-LIFT", "ZQ7-B2", "01/03/2026", "15/03/2026");
		ProcessPlantStatusEnquiry e = new ProcessPlantStatusEnquiry();
		// Department group 9701 covers both plant types; the prop, which has no singles, is listed
		// with an empty item code.
		e.setInt(ProcessPlantStatusEnquiryI.PROPERTY_DEPT_GROUP, 9701);
		e.runEnquiry();
		TableModel tm = e.getTM();
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < tm.getRowCount(); r++)
			rows.add(tm.getValueAt(r, 1) + "|" + tm.getValueAt(r, 2) + "|" + tm.getValueAt(r, 8) + "|" + tm.getValueAt(r, 9) + "|" + tm.getValueAt(r, 12));
		assertTrue(rows.toString(), rows.contains("ZQ7-LIFT|ZQ7-B1|Available|ZQ7 North|null"));
		assertTrue(rows.toString(), rows.contains("ZQ7-LIFT|ZQ7-B2|On Hire|ZQ7 North|97/ZQ7CUST (A) "));
		assertTrue(rows.toString(), rows.contains("ZQ7-PROP||Available|ZQ7 North|null"));
		// Column 10 of the on-hire row holds its contract number.
		assertEquals(970001, ((DCSTableModel) tm).getValueAt(rows.indexOf("ZQ7-LIFT|ZQ7-B2|On Hire|ZQ7 North|97/ZQ7CUST (A) "), 10));

		// an available status with a customer lists the customer's contract items now available
		single("ZQ7-B3", 1, 97);
		contract(970004, "ZQ7-LIFT", "ZQ7-B3", "01/03/2026", "15/03/2026");
		e = new ProcessPlantStatusEnquiry();
		// B3 qualifies because it is available and on the customer's contract; B2 is on hire and
		// B1 has no contract, so neither is listed.
		e.setInt(ProcessPlantStatusEnquiryI.PROPERTY_STATUS, 1);
		e.setInt(ProcessPlantStatusEnquiryI.PROPERTY_CUST_DEPOT, 97);
		e.setString(ProcessPlantStatusEnquiryI.PROPERTY_CUST_COD, "ZQ7CUST");
		e.runEnquiry();
		tm = e.getTM();
		assertEquals(1, tm.getRowCount());
		assertEquals("ZQ7-B3|Available", tm.getValueAt(0, 2) + "|" + tm.getValueAt(0, 8));

		// the customer's loan and rental search lists only items that match the words
		FullTextLoanAndRentalByCustomerSearch search = PlantDesc.getLoanAndRentalByCustomerFTS();
		search.setLoanAndRentalCustomer(Customer.findbyDepotCust((short) 97, "ZQ7CUST"));
		Map hired = Collections.singletonMap("ASSET_REG", "H");
		// An empty search string matches every register-H item on the customer's contracts, here
		// B2 and B3.
		assertEquals(2, search.search("", hired).getRowCount());
		assertEquals(0, search.search("ZQ7NOSUCH", hired).getRowCount());
	}

	/** Plant history lists the item's depreciation row with its type as text. */
	@Test
	public void plantHistoryEnquiry()
	{
		single("ZQ7-C1", 1, 97);
		exec("INSERT INTO pcost (pdesc, reg, asset_reg, qty, unit_cost, unit_depn, dat) VALUES ('ZQ7-LIFT', 'ZQ7-C1', 'H', 1, 2400, 0, '01/01/2026')");
		// Type 4 is the depreciation type, as the text in column 12 confirms; the row is built
		// from the pcost row so it carries that cost's serial.
		exec("INSERT INTO phistory (typ, pdesc, reg, asset_reg, pcost, qty, unit_depn, dat, sales_period, nominal_period) SELECT 4, pdesc, reg, 'H', ser, 1, 100, '28/02/2026', '01/02/2026', '01/02/2026' FROM pcost WHERE reg = 'ZQ7-C1'");
		ProcessPlantHistoryEnquiry e = new ProcessPlantHistoryEnquiry();
		e.setString(ProcessPlantHistoryEnquiry.PROPERTY_PDESC, "ZQ7-LIFT");
		e.setObject(ProcessPlantHistoryEnquiry.PROPERTY_FROM_PERIOD, new Period(date("01/02/2026")));
		e.runEnquiry();
		TableModel tm = e.getTM();
		assertEquals(1, tm.getRowCount());
		assertEquals("ZQ7-C1", tm.getValueAt(0, 6));
		assertEquals(plantHistoryType.DEPRECIATION.getHistoryDescription(), tm.getValueAt(0, 12));
		// Depreciation of 100 shows as -100; compareTo ignores BigDecimal scale where equals would
		// not.
		assertEquals(0, new BigDecimal("-100").compareTo((BigDecimal) tm.getValueAt(0, 15)));

		// a date range of that one day includes the row
		e = new ProcessPlantHistoryEnquiry();
		e.setString(ProcessPlantHistoryEnquiry.PROPERTY_PDESC, "ZQ7-LIFT");
		// A range whose from and to are both the row's own date still returns it, so both ends are
		// inclusive.
		e.setDate(ProcessPlantHistoryEnquiry.PROPERTY_DATE_FROM, date("28/02/2026"));
		e.setDate(ProcessPlantHistoryEnquiry.PROPERTY_DATE_TO, date("28/02/2026"));
		e.runEnquiry();
		assertEquals(1, e.getTM().getRowCount());
	}

	/** On/off-hire history gives the contract line of the customer. */
	@Test
	public void plantOnOffHireHistory()
	{
		single("ZQ7-D1", 2, 97);
		contract(970002, "ZQ7-LIFT", "ZQ7-D1", "02/03/2026", "20/03/2026");
		PlantStatusHistoryEnquiry e = new PlantStatusHistoryEnquiry();
		e.setObject(PlantStatusHistoryEnquiry.PROPERTY_CUST, ie.galrirel.accounts.sales.Customer.findbyDepotCust((short) 97, "ZQ7CUST"));
		e.runEnquiry();
		TableModel tm = e.getTM();
		PlantStatusHistoryBean bean = null;
		// The row is found by item code in column 4 rather than by position; if several matched,
		// the last would win.
		for (int r = 0; r < tm.getRowCount(); r++)
			if ("ZQ7-D1".equals(tm.getValueAt(r, 4)))
				bean = (PlantStatusHistoryBean) ((ie.galrirel.common.BeanTableModel) tm).getBean(r);
		assertNotNull(bean);
		assertEquals(970002, bean.getContractNo());
		assertEquals("ZQ7 Builders", bean.getCustomerName());
		assertEquals("On Hire", bean.getStatusDesc());
	}

	/** An available item goes into transfer to depot 98; an item on hire is refused and stays. */
	@Test
	public void transferOut()
	{
		single("ZQ7-G1", 1, 97);
		single("ZQ7-G2", 2, 97);
		List<Object> told = new ArrayList<Object>();
		ProcessTransferOut p = new ProcessTransferOut();
		// Each process call reports its outcome to observers, collected here in call order.
		p.addObserver((o, status) -> told.add(status));
		p.setNewLocation(Depot.findbyPK(98));
		p.setSingleItem(SingleItem.findbyPdescCod("ZQ7-LIFT", "ZQ7-G1"));
		p.process();
		// The same process object is reused; only the single item changes between calls.
		p.setSingleItem(SingleItem.findbyPdescCod("ZQ7-LIFT", "ZQ7-G2"));
		p.process();
		assertEquals(java.util.Arrays.asList(ProcessTransferOut.UPDATE_SUCCESS, ProcessTransferOut.ITEM_ON_HIRE), told);
		// Status 8 is the in-transfer status; the outgoing movement is type 5 with contract 0, and
		// the refused item gets no movement at all.
		assertEquals(8, stat("ZQ7-G1"));
		assertEquals(1L, value("select count(*) from pmoves where reg = 'ZQ7-G1' and typ = 5 and contract = 0 and from_loc = 97 and to_loc = 98"));
		assertEquals(2, stat("ZQ7-G2"));
		assertEquals(0L, value("select count(*) from pmoves where reg = 'ZQ7-G2'"));
	}

	/** Depot 98 lists the pending transfer; marked received, the item is available there and the movement closed. */
	@Test
	public void transferIn()
	{
		single("ZQ7-H1", 1, 97);
		ProcessTransferOut out = new ProcessTransferOut();
		out.setNewLocation(Depot.findbyPK(98));
		out.setSingleItem(SingleItem.findbyPdescCod("ZQ7-LIFT", "ZQ7-H1"));
		out.process();
		// Switching the workstation depot to 98 makes the list show transfers heading there.
		SystemInfo.setDepotOnly(Depot.findbyPK(98));
		ProcessTransferInItemList list = new ProcessTransferInItemList();
		BeanTableModel tm = list.buildTableModel();
		int row = -1;
		for (int r = 0; r < tm.getRowCount(); r++)
			if ("ZQ7-H1".equals(tm.getValueAt(r, 2)))
				row = r;
		assertTrue(row >= 0);
		assertEquals("SN-ZQ7-H1", tm.getValueAt(row, 3));
		((PlantMovementBean) tm.getBean(row)).setSelected(true);
		list.completeProcess();
		assertEquals("1/98", value("select stat || '/' || location from singles where cod = 'ZQ7-H1'"));
		// Receiving sets the type-5 movement's contract from 0 to 1, adds a type-13 movement into
		// 98, and leaves no type-5 row with contract 0.
		assertEquals(1, ((Number) value("select contract from pmoves where reg = 'ZQ7-H1' and typ = 5")).intValue());
		assertEquals(1L, value("select count(*) from pmoves where reg = 'ZQ7-H1' and typ = 13 and to_loc = 98"));
		assertEquals(0L, value("select count(*) from pmoves where reg = 'ZQ7-H1' and typ = 5 and contract = 0"));
	}

	/** Transfer in: a listed movement whose item is no longer in transfer (stat 8) is left alone. */
	@Test
	public void transferInSkipsItemNotInTransfer()
	{
		single("ZQ7-H2", 1, 97);
		// A type-5 movement is written by hand while the item stays in status 1, so it is listed
		// even though the item is not in transfer.
		exec("INSERT INTO pmoves (typ, pdesc, reg, from_loc, to_loc, contract) VALUES (5, 'ZQ7-LIFT', 'ZQ7-H2', 97, 98, 0)");
		SystemInfo.setDepotOnly(Depot.findbyPK(98));
		ProcessTransferInItemList list = new ProcessTransferInItemList();
		BeanTableModel tm = list.buildTableModel();
		for (int r = 0; r < tm.getRowCount(); r++)
			((PlantMovementBean) tm.getBean(r)).setSelected("ZQ7-H2".equals(tm.getValueAt(r, 2)));
		list.completeProcess();
		assertEquals("1/97", value("select stat || '/' || location from singles where cod = 'ZQ7-H2'"));
		// Both the item and its movement are unchanged: status 1 at 97, contract still 0.
		assertEquals(0, ((Number) value("select contract from pmoves where reg = 'ZQ7-H2'")).intValue());
	}

	/**
	 * March 2031 (21 weekdays): invoice 300 for 10 days less a credit 50 for 2 days, a job
	 * costing 120; net is revenue less the job cost.
	 */
	@Test
	public void plantUtilisation()
	{
		single("ZQ7-U1", 1, 97);
		bought("ZQ7-U1", "01/01/2031");
		// The April invoice falls outside the range, so only the two documents in the range count.
		invoice("IN", 970101, "ZQ7-U1", "20/03/2031", 300, 10);
		invoice("CR", 970102, "ZQ7-U1", "25/03/2031", 50, 2);
		invoice("IN", 970103, "ZQ7-U1", "20/04/2031", 900, 20);
		job("ZQ7-U1", "10/03/2031", 120);
		PlantUtilisationBean b = utilisation("01/03/2031", "31/03/2031").get(0);
		assertEquals("ZQ7-U1|SN-ZQ7-U1|ZQ7 Lifts|ZQ7 North|Available", b.getNumber() + "|" + b.getSerial() + "|" + b.getDeptGroupName() + "|" + b.getLocation() + "|" + b.getStatus());
		// Revenue 300 - 50 = 250, expenditure is the job's 120, net 250 - 120 = 130; actual days
		// 10 - 2 = 8 against 21 weekdays gives 8 / 21 = 38.10 percent.
		assertEquals("250.00|120.00|130.00|8.00|21|38.10", b.getRevenue() + "|" + b.getExpenditure() + "|" + b.getNet() + "|" + b.getActual() + "|" + b.getPossible() + "|" + b.getPercentage());
	}

	/** Utilisation: an item bought inside the range is measured from its purchase date (after Mon 17 to Mon 31 March: 10 days). */
	@Test
	public void utilisationOfItemBoughtInRange()
	{
		single("ZQ7-U2", 1, 97);
		bought("ZQ7-U2", "17/03/2031");
		invoice("IN", 970104, "ZQ7-U2", "28/03/2031", 110, 5);
		PlantUtilisationBean b = utilisation("01/03/2031", "31/03/2031").get(0);
		// 5 invoiced days against 10 possible gives 50.00 percent.
		assertEquals("10|50.00", b.getPossible() + "|" + b.getPercentage());
	}

	private static List<PlantUtilisationBean> utilisation(String from, String to)
	{
		PlantUtilisationEnquiry e = new PlantUtilisationEnquiry();
		e.setObject(PlantUtilisationEnquiry.CODE, PlantDesc.findbyPK("ZQ7-LIFT"));
		e.setDate(PlantUtilisationEnquiry.FROM_DATE, date(from));
		e.setDate(PlantUtilisationEnquiry.TO_DATE, date(to));
		// prepare is called before runEnquiry, as for the extended enquiry below.
		e.prepare();
		e.runEnquiry();
		BeanTableModel tm = (BeanTableModel) e.getTM();
		List<PlantUtilisationBean> rows = new ArrayList<PlantUtilisationBean>();
		for (int r = 0; r < tm.getRowCount(); r++)
			rows.add((PlantUtilisationBean) tm.getBean(r));
		// Requiring exactly one row lets callers take get(0) directly.
		assertEquals(1, rows.size());
		return rows;
	}

	/**
	 * Period March 2031, year from January: invoices in Dec 2030, Feb and March 2031, jobs
	 * in Dec 2030 and March 2031; possible days are the weekdays (March 21, January-March 64).
	 */
	@Test
	public void plantUtilisationToDate()
	{
		single("ZQ7-V1", 1, 97);
		bought("ZQ7-V1", "01/06/2030");
		invoice("IN", 970201, "ZQ7-V1", "15/12/2030", 50, 2);
		invoice("IN", 970202, "ZQ7-V1", "14/02/2031", 100, 4);
		invoice("IN", 970203, "ZQ7-V1", "14/03/2031", 300, 10);
		job("ZQ7-V1", "15/12/2030", 30);
		job("ZQ7-V1", "10/03/2031", 120);
		Period march = new Period(date("01/03/2031"));
		// mapped is true when no period_map row exists and the test adds one, so finally deletes
		// only a mapping this test created.
		boolean mapped = value("select 1 from period_map where period = ?", march.getSQLDate()) == null;
		if (mapped)
			exec("INSERT INTO period_map (period, boy_period) VALUES (?, '01/01/2031')", march.getSQLDate());
		try
		{
			PlantUtilisationExtEnquiry e = new PlantUtilisationExtEnquiry();
			e.setObject(PlantUtilisationExtEnquiry.PERIOD, march);
			e.setObject(PlantUtilisationExtEnquiry.CODE, PlantDesc.findbyPK("ZQ7-LIFT"));
			e.prepare();
			e.runEnquiry();
			BeanTableModel tm = (BeanTableModel) e.getTM();
			assertEquals(1, tm.getRowCount());
			PlantUtilisationExtBean b = (PlantUtilisationExtBean) tm.getBean(0);
			assertEquals("ZQ7-V1|Available", b.getNumber() + "|" + b.getStatus());
			// Month to date takes only the March invoice and job: revenue 300, job 120, net 180,
			// and 10 days against 21 possible.
			assertEquals("300.00|120.00|180.00|10.00|21|48.00", b.getRevenueMtd() + "|" + b.getServiceMtd() + "|" + b.getNetMtd() + "|" + b.getActualMtd() + "|" + b.getPossibleMtd() + "|" + b.getPercentMtd());
			// The year starts at the mapped boy_period, so the February and March invoices count,
			// 100 + 300 = 400 and 4 + 10 = 14 days, but only the March job, 120, giving net 280.
			assertEquals("400.00|120.00|280.00|14.00|64|22.00", b.getRevenueYtd() + "|" + b.getServiceYtd() + "|" + b.getNetYtd() + "|" + b.getActualYtd() + "|" + b.getPossibleYtd() + "|" + b.getPercentYtd());
			// Life to date adds the December invoice and job: 50 + 100 + 300 = 450, 30 + 120 =
			// 150, net 300, and 2 + 4 + 10 = 16 days.
			assertEquals("450.00|150.00|300.00|16.00", b.getRevenueLtd() + "|" + b.getServiceLtd() + "|" + b.getNetLtd() + "|" + b.getActualLtd());
		}
		finally
		{
			if (mapped)
				exec("DELETE FROM period_map WHERE period = ?", march.getSQLDate());
		}
	}

	/** With the item's own location configured, a depot filter reads the item's location row, not the invoice's depot. */
	@Test
	public void utilisationToDateAtItemLocation()
	{
		single("ZQ7-V2", 1, 97);
		bought("ZQ7-V2", "01/06/2030");
		invoice("IN", 970204, "ZQ7-V2", "14/03/2031", 300, 10);
		// The item's location row says 98, while its invoice was raised at depot 97.
		exec("INSERT INTO single_item_location (pdesc, reg, location) VALUES ('ZQ7-LIFT', 'ZQ7-V2', 98)");
		// A shared table is changed, so finally resets it to 0 whatever the assertions do.
		exec("UPDATE sysconfig SET setting = 1 WHERE nsuk = 119");
		try
		{
			PlantUtilisationExtEnquiry e = new PlantUtilisationExtEnquiry();
			e.setObject(PlantUtilisationExtEnquiry.PERIOD, new Period(date("01/03/2031")));
			e.setObject(PlantUtilisationExtEnquiry.CODE, PlantDesc.findbyPK("ZQ7-LIFT"));
			e.setObject(PlantUtilisationExtEnquiry.LOCATION, Depot.findbyPK(98));
			e.prepare();
			e.runEnquiry();
			BeanTableModel tm = (BeanTableModel) e.getTM();
			assertEquals(1, tm.getRowCount());
			PlantUtilisationExtBean b = (PlantUtilisationExtBean) tm.getBean(0);
			// Filtering on depot 98 still returns the item with the 300 invoiced at 97, and the
			// location shown is depot 98's name.
			assertEquals("ZQ7-V2|ZQ7 South|300.00", b.getNumber() + "|" + b.getLocation() + "|" + b.getRevenueMtd());
		}
		finally
		{
			exec("UPDATE sysconfig SET setting = 0 WHERE nsuk = 119");
		}
	}

	/** Depreciation raises unit_depn, writes phistory and a nominal batch; a second run is refused. */
	@Test
	public void depreciationRun() throws Exception
	{
		single("ZQ7-E1", 1, 97);
		Period p = new Period(date("15/06/2030"));
		// Removes any history already recorded for the period, so the first run below is not
		// treated as a repeat.
		exec("DELETE FROM phistory WHERE sales_period = ?", p.getSQLDate());
		exec("INSERT INTO pcost (pdesc, reg, asset_reg, qty, unit_cost, unit_depn, dat) VALUES ('ZQ7-LIFT', 'ZQ7-E1', 'H', 1, 2400, 0, '01/01/2030')");
		// 2400 over the lift's 24 months gives 100 for this one period.
		new ProcessDepreciate(p).run(monitor());
		assertEquals(0, new BigDecimal(100).compareTo((BigDecimal) value("select unit_depn from pcost where reg = 'ZQ7-E1'")));
		assertEquals(4, ((Number) value("select typ from phistory where reg = 'ZQ7-E1' and sales_period = ?", p.getSQLDate())).intValue());
		// The positive postings carry cost centre CC97, depot 97's from the fixture, and total the
		// period's 100.
		assertEquals(0, new BigDecimal(100).compareTo((BigDecimal) value("select sum(amount) from nltrans where ref = 'ZQ7-LIFT/ZQ7-E1' and cc = 'CC97' and amount > 0")));
		assertEquals("C", value("select b.stat from nlbatch b join nltrans t on (t.batch = b.batch_number) where t.ref = 'ZQ7-LIFT/ZQ7-E1' limit 1"));
		// The repeat run raises a message box, so it runs on its own thread, joined for up to 10
		// seconds before its message is read.
		Thread t = new Thread(() -> new ProcessDepreciate(p).run(monitor()));
		t.start();
		t.join(10000);
		assertEquals("Depreciation already run for the current period", messages.get(0));
		// unit_depn is still 100, so the refused run changed nothing.
		assertEquals(0, new BigDecimal(100).compareTo((BigDecimal) value("select unit_depn from pcost where reg = 'ZQ7-E1'")));
		exec("DELETE FROM phistory WHERE sales_period = ?", p.getSQLDate());
		// clean never touches nlbatch, so the period's batch is deleted here, after the nltrans
		// rows that join to it.
		exec("DELETE FROM nltrans WHERE batch IN (SELECT batch_number FROM nlbatch WHERE period = ?)", p.getSQLDate());
		exec("DELETE FROM nlbatch WHERE period = ?", p.getSQLDate());
	}

	/** Outstanding contracts of account customers started before a date. */
	@Test
	public void outstandingContracts()
	{
		single("ZQ7-F1", 2, 97);
		contract(970003, "ZQ7-LIFT", "ZQ7-F1", "05/03/2026", "10/03/2026");
		OutstandingContractsEnquiry e = new OutstandingContractsEnquiry();
		e.setObject(OutstandingContractsEnquiry.LOCATION, Depot.findbyPK(97));
		e.setObject(OutstandingContractsEnquiry.CASH_OR_ACCOUNT, "A");
		// The contract started the day before this cut-off, so it qualifies.
		e.setObject(OutstandingContractsEnquiry.OLDER_THAN, date("06/03/2026"));
		e.runEnquiry();
		TableModel tm = e.getTM();
		assertEquals(1, tm.getRowCount());
		// Column 0 is the contract number and column 3 the customer name.
		assertEquals(970003, tm.getValueAt(0, 0));
		assertEquals("ZQ7 Builders", tm.getValueAt(0, 3));

		// a second line on the contract does not list it twice
		exec("INSERT INTO chdetail (location, contract, lin, pdesc, qty, cust, depot, date_started, date_from, date_due_back, week)"
				+ " VALUES (97, 970003, 2, 'ZQ7-PROP', 4, 'ZQ7CUST', 97, '05/03/2026', '05/03/2026', '10/03/2026', 20)");
		e.runEnquiry();
		// getTM is read again after the second run.
		assertEquals(1, e.getTM().getRowCount());
	}

	/**
	 * Out Friday 09:00 under NORMAL (weekends free, return day not charged): back Monday
	 * 08:00 is one day, back Monday 10:00 two; a Monday bank holiday in the calendar is not charged.
	 */
	@Test
	public void chargeDaysOverWeekend()
	{
		assertEquals(1, days("09/03/2026 08:00"));
		assertEquals(2, days("09/03/2026 10:00"));
		exec("INSERT INTO calendar (nam, dat) VALUES ('NORMAL', '09/03/2026')");
		try
		{
			// Calendar dates are cached, so the cache is rebuilt after adding the holiday and
			// again after removing it; otherwise later calculations would still see it.
			HireCalendarCalculation.initialiseCalendarCache();
			// With Monday free, a return on Tuesday at 10:00 charges Friday and Tuesday: 2 days.
			assertEquals(2, days("10/03/2026 10:00"));
		}
		finally
		{
			exec("DELETE FROM calendar WHERE nam = 'NORMAL' AND dat = '09/03/2026'");
			HireCalendarCalculation.initialiseCalendarCache();
		}
	}

	/**
	 * Builds a lift hire line out Friday at 09:00 and returns the days charged when it comes back
	 * at the given date and time.
	 */
	private static int days(String returned)
	{
		InvoiceHireDetail line = new InvoiceHireDetail();
		line.setPdesc("ZQ7-LIFT");
		line.setDateFrom(date("06/03/2026"));
		line.setDateStarted(date("06/03/2026"));
		line.setTimeOut(time("09:00"));
		HireCalendarCalculation calc = new HireCalendarCalculation();
		try
		{
			calc.calculate(line, new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(returned), true);
		}
		catch (java.text.ParseException e)
		{
			// A malformed return string surfaces as an unchecked exception, so callers need no
			// throws clause.
			throw new RuntimeException(e);
		}
		return calc.getDaysCharged(line);
	}

	/** The option getters read config_option. */
	@Test
	public void configurationOptions()
	{
		assertFalse(ConfigurationManager.isRestrictDepotInCalculationToWorkstationDepot());
		assertEquals(10, ConfigurationManager.getWebProductUploadBatchDelayInMinutes());
		assertEquals("Delete", ConfigurationManager.getDeleteButtonTextForReturn());
		// Turned off only for one assertion and back on in finally, since changePlantStatus
		// expects it on.
		exec("UPDATE config_option SET int_value = 0 WHERE nam = 'isShowChangePlantStatusDialog'");
		try
		{
			assertFalse(ConfigurationManager.isShowChangePlantStatusDialog());
		}
		finally
		{
			exec("UPDATE config_option SET int_value = 1 WHERE nam = 'isShowChangePlantStatusDialog'");
		}
	}

	/**
	 * A monitor that ignores progress and never cancels, so processes run to the end.
	 */
	static IProgressMonitor monitor()
	{
		return new IProgressMonitor() {
			public void taskStarted(String name, int totalWork) { }
			public void setWorkDone(int done) { }
			public void changeMessage(String m) { }
			public boolean isCancelled() { return false; }
			public void taskFinished() { }
		};
	}

	static Date date(String d)
	{
		// Day-first dd/MM/yyyy, the same order as the date literals in these tests' SQL; a parse
		// failure becomes a RuntimeException.
		try { return new SimpleDateFormat("dd/MM/yyyy").parse(d); } catch (Exception e) { throw new RuntimeException(e); }
	}

	static Date time(String t)
	{
		// Only hour and minute are parsed; the date part is the formatter's default day.
		try { return new SimpleDateFormat("HH:mm").parse(t); } catch (Exception e) { throw new RuntimeException(e); }
	}
}

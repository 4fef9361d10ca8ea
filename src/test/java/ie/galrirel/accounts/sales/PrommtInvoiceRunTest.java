/*
 * Drives the online-payment invoice wizard over four hire contracts for two customers. Each run
 * starts and ends by deleting their rows, child tables before their parents. The invoices are
 * calculated, one is opened in the document editor, one is deleted from the review table, and the
 * rest are completed. The test then checks the stored invoices, the moved hire start date, the
 * single capped payment request written to the outbox file, and the status and ledger rows saved
 * for it. Finally it checks the run report and the e-mailing of stored invoices. A sysconfig
 * setting is changed for the run and restored in a finally block.
 */
package ie.galrirel.accounts.sales;

import static ie.galrirel.JData.Sql.exec;
import static ie.galrirel.JData.Sql.num;
import static ie.galrirel.Screens.find;
import static org.junit.Assert.*;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.Sql;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.calc.wizard.ui.PrommtInvoiceCalculationWizard;
import ie.torletec.hire.calc.wizard.ui.PrommtInvoiceStep1Panel;
import ie.torletec.hire.calc.wizard.ui.PromptContinuingHireStep5Panel;
import ie.torletec.onlinepaymentmethods.prommt.PrommtManager;
import ie.torletec.util.mail.SmtpReceiver;
import ie.torletec.util.messagetextscroll.DlgMessageTextScroll;

import java.awt.event.ActionEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The online-payment invoice run through its wizard: invoices calculated for the online-payment
 * contracts, reviewed (one opened in the document editor, one removed), the rest completed; one payment
 * request per customer and depot, capped at the balance, answered unpaid and its status saved; a customer
 * without a valid contact is reported; the stored invoices are e-mailed.
 */
public class PrommtInvoiceRunTest
{
	/**
	 * A has an account contact and B has none, which is what produces B's "No valid contact" and
	 * e-mail failures.
	 */
	private static final String A = "ZZPAY24A", B = "ZZPAY24B", CUSTS = "cust in ('ZZPAY24A', 'ZZPAY24B')";
	/**
	 * The requests file may already hold lines from other runs, so only lines added by this run
	 * are counted.
	 */
	private static final File REQUESTS = new File(Configuration.DCS_CONFIG_DEFAULTDIR, "outbox/payment-requests.txt");

	@Before
	@After
	public void clean()
	{
		// Batches are found through the sledger rows, so they are deleted before those rows are.
		exec("DELETE FROM nlbatch WHERE batch_number IN (SELECT batch FROM sledger WHERE cod IN (?, ?))", A, B);
		exec("DELETE FROM prommt_payment_request_status WHERE contact_id IN (SELECT nsuk FROM contact WHERE cod IN (?, ?))", A, B);
		for (String t : new String[] { "ihead", "ihdetail", "iodetail" })
			exec("DELETE FROM " + t + " WHERE " + CUSTS);
		exec("DELETE FROM sledger WHERE cod IN (?, ?)", A, B);
		exec("DELETE FROM contact WHERE cod IN (?, ?)", A, B);
		// Child tables are cleared before chead for contracts 990241 to 990244.
		for (String t : new String[] { "chdetailext", "chdetail", "codetail", "chead" })
			exec("DELETE FROM " + t + " WHERE location = 1 AND contract BETWEEN 990241 AND 990244");
		exec("DELETE FROM cust WHERE cod IN (?, ?)", A, B);
		exec("DELETE FROM hire_policy WHERE nam = 'ZZLAST24'");
	}

	/**
	 * Writes a contract with one hire line at 100 a week and 25 for day 1, starting on the given
	 * date, plus its extension row with status 0.
	 */
	private static void contract(int n, String cust, String from)
	{
		exec("INSERT INTO chead (location, contract, depot, cust, dat, policy, calendar) VALUES (1, ?, 1, ?, ?, 'NORMAL', 'NORMAL')", n, cust, Date.valueOf(from));
		exec("INSERT INTO chdetail (location, contract, lin, depot, cust, pdesc, qty, week, day1, date_from, date_started, time_out)"
			+ " VALUES (1, ?, 1, 1, ?, 'ZZPD24', 1, 100, 25, ?, ?, '08:00')", n, cust, Date.valueOf(from), Date.valueOf(from));
		exec("INSERT INTO chdetailext (location, contract, lin, status) VALUES (1, ?, 1, 0)", n);
	}

	/** The text of the report window, which shows at the end of a run. */
	private static String report(DlgMessageTextScroll dlg)
	{
		// Takes the first text area in the window, then disposes the window so it does not stay
		// open.
		String s = find(dlg.getContentPane(), JTextArea.class, null).getText();
		dlg.dispose();
		return s;
	}

	@Test
	public void invoiceRunRequestsCappedPayments() throws Exception
	{
		exec("INSERT INTO cust (depot, cod, nam, online_payment) VALUES (1, ?, 'Prommt A Ltd', 'Y'), (1, ?, 'Prommt B Ltd', 'Y')", A, B);
		exec("INSERT INTO contact (depot, cod, nam, email, typ) VALUES (1, ?, 'Accounts', 'acc@zzpay24a.test', 'A')", A);
		int contact = num("SELECT nsuk FROM contact WHERE cod = ?", A);
		// An earlier request for A. The later checks exclude it by its resource id.
		exec("INSERT INTO prommt_payment_request_status (resource_id, status, amount, contact_id, autocharge_plan_id)"
			+ " VALUES ('ZZ24-OLD', 'PAID_SUCCESS', 10, ?, 'PLAN-ZZ24')", contact);
		// an earlier payment of 30 leaves A's balance 30 below its new invoices
		exec("INSERT INTO sledger (ser, depot, cod, typ, amount, vat, os) VALUES ((SELECT coalesce(max(ser), 0) + 1 FROM sledger), 1, ?, 11, -30, 0, 30)", A);
		contract(990241, A, "2099-03-02");
		contract(990242, A, "2099-03-05");
		contract(990243, B, "2099-03-02");
		contract(990244, B, "2099-03-02");
		// vcode 1 gives this contract's hire line its VAT. The line is later expected to carry vat
		// 23.00.
		exec("UPDATE chdetail SET vcode = 1 WHERE location = 1 AND contract = 990243");
		// A sale line of 6 bags at 3.50 each, 21.00 in goods.
		exec("INSERT INTO codetail (location, contract, lin, product, description, qty, unit_sell, vcode, goods, cust, invoice_when)"
			+ " VALUES (1, 990243, 2, 'ZZBAG24', 'Bag', 6, 3.50, 1, 21.00, ?, 'N')", B);
		// calculated last, up to its last chargeable day (Friday): the calculation moves the end date it is given
		exec("INSERT INTO hire_policy (nam, up_to_last_day_only) VALUES ('ZZLAST24', 1)");
		exec("UPDATE chead SET policy = 'ZZLAST24' WHERE location = 1 AND contract = 990244");

		SystemInfo.setDepotOnly(Depot.findbyPK(1));
		SystemInfo.setOperator(Operator.findbyPK((short) 1));
		// Saves the current value so the finally block can put it back.
		int was = num("SELECT setting FROM sysconfig WHERE nsuk = 118");
		exec("UPDATE sysconfig SET setting = 1 WHERE nsuk = 118");
		int requestsBefore = REQUESTS.exists() ? Files.readAllLines(REQUESTS.toPath()).size() : 0;
		PrommtInvoiceCalculationWizard wizard = new PrommtInvoiceCalculationWizard();
		ProcessCreatePrommtInvoices run = wizard.getProcess();
		PromptContinuingHireStep5Panel review = find(wizard, PromptContinuingHireStep5Panel.class, null);
		try
		{
			PrommtInvoiceStep1Panel details = find(wizard, PrommtInvoiceStep1Panel.class, null);
			// Invoice date 2099-03-09 with the end of the charge period on 2099-03-08.
			details.setInvoiceDate(Date.valueOf("2099-03-09"));
			details.setEndDate(Date.valueOf("2099-03-08"));
			run.setCashAccountIndex(0);
			wizard.calculate();
			assertEquals(4, wizard.getInvoices().size());
			// 398.83 is the total of the four calculated invoices.
			assertEquals(0, new BigDecimal("398.83").compareTo(wizard.getInvoiceTotal()));

			// an invoice opened from the review shows its hire line, and its lines cannot be added to
			ProcessInvoiceWithoutComplete edit = new ProcessInvoiceWithoutComplete();
			edit.setDocument((Ihead) wizard.getInvoices().get(0));
			ifrmBusinessDocumentEditor editor = ifrmBusinessDocumentEditor.newIFrame(edit);
			assertEquals(1, find(editor.getContentPane(), JTable.class, null).getRowCount());
			assertFalse(find(editor.getContentPane(), JButton.class, "Add Rental").getParent().getParent().isVisible());
			editor.dispose();

			// Rows are matched by contract through the model bean, converting view to model
			// indexes, because the table may be sorted.
			JTable table = review.getPanelDetailsTable().getTable();
			for (int row = 0; row < table.getRowCount(); row++)
				if (((Ihead) ((BeanTableModel) table.getModel()).getBean(table.convertRowIndexToModel(row))).getContract() == 990244)
					table.setRowSelectionInterval(row, row);
			review.actionPerformed(new ActionEvent(this, 0, "DELETE"));
			// Deleting 990244 removes it from the wizard, the process and the table alike.
			assertEquals(3, wizard.getInvoices().size());
			assertEquals(3, run.getInvoices().size());
			assertEquals(3, table.getRowCount());
			// Removing 990244 cut the total by 100.00 to 298.83. A's two invoices sum to 150,
			// leaving 148.83 for B's one invoice.
			assertEquals(0, new BigDecimal("298.83").compareTo(wizard.getInvoiceTotal()));
			wizard.complete();
			// listed (and mailed) as stored, not as consolidated and capped for the payment request
			assertEquals(0, new BigDecimal("298.83").compareTo(wizard.getInvoiceTotal()));
		}
		finally
		{
			exec("UPDATE sysconfig SET setting = ? WHERE nsuk = 118", was);
		}

		assertEquals(2, num("SELECT count(*) FROM ihead WHERE cust = ?", A));
		// The sum of A's two stored invoices, the 150 the payment request is capped against.
		assertEquals(150, num("SELECT sum(tot) FROM ihead WHERE cust = ?", A));
		assertEquals(1, num("SELECT count(*) FROM ihead WHERE cust = ?", B));
		assertEquals(0, num("SELECT count(*) FROM ihead WHERE contract = 990244 AND cust = ?", B));
		HashMap key = new HashMap();
		key.put("location", (short) 1);
		key.put("contract", 990241);
		key.put("lin", (short) 1);
		// charged Monday to Friday, before the up-to day: the next run starts on the up-to day
		assertEquals("2099-03-08", Helper.DB_FORMAT.format(Chdetail.findbyPK(key).getDateFrom()));
		String line = "SELECT %s FROM ihdetail WHERE location = 1 AND contract = 990243";
		assertEquals("1 1 2099-03-08 1 5.00 23.00", Sql.scalar(String.format(line, "concat_ws(' ', contract_line, qty, date_to, vcode, dayes, vat)")));
		assertEquals("ZZBAG24 3.50 21.00", Sql.scalar("SELECT concat_ws(' ', item_code, unit_sell, goods) FROM v_ixdetails WHERE line_type = 'S' AND cust = ?", B));

		// one request, to A (date, resource id, amount, channel, first name, e-mail, ...)
		List<String> sent = Files.readAllLines(REQUESTS.toPath());
		assertEquals(requestsBefore + 1, sent.size());
		String[] request = sent.get(sent.size() - 1).split("\t");
		// Request fields are tab-separated. The amount is A's 150 of invoices less the 30 already
		// paid, 150 − 30 = 120.
		assertEquals(0, new BigDecimal("120").compareTo(new BigDecimal(request[2])));
		assertEquals("Accounts - (" + A + ")", request[4]);
		assertEquals("acc@zzpay24a.test", request[5]);

		// Joins the new request status to its sledger row, with the earlier ZZ24-OLD request left
		// out.
		String sql = "SELECT %s FROM prommt_payment_request_status p JOIN sledger s ON s.ser = p.sledger_id WHERE p.contact_id = ? AND p.resource_id <> 'ZZ24-OLD'";
		assertEquals(1, num(String.format(sql, "count(*)"), contact));
		assertEquals(0, new BigDecimal("120").compareTo((BigDecimal) Sql.value(String.format(sql, "p.amount"), contact)));
		assertEquals(PrommtManager.UNPAID, Sql.scalar(String.format(sql, "p.status"), contact));
		assertEquals(Sledger.PAYMENT, num(String.format(sql, "s.typ"), contact));
		// The request is posted as a payment-type ledger row with a zero amount and the requested
		// 120 held as -120 in its vat column.
		assertEquals(0, ((BigDecimal) Sql.value(String.format(sql, "s.amount"), contact)).signum());
		assertEquals(0, new BigDecimal("-120").compareTo((BigDecimal) Sql.value(String.format(sql, "s.vat"), contact)));
		assertEquals("Prommt request", Sql.scalar(String.format(sql, "s.description"), contact));

		// The report names B, which has no usable contact, and marks the end of the payment step.
		String report = report(run.getDlgMessageTextScroll());
		assertTrue(report.contains("No valid contact found"));
		assertTrue(report.contains("( " + B + " )"));
		assertTrue(report.contains("Prommt Payment Process Finished"));

		// the stored invoices are e-mailed to their customers' account contacts; B has none
		try (SmtpReceiver smtp = new SmtpReceiver())
		{
			// The ROLES command e-mails the stored invoices. Two mails are expected, for A's two
			// invoices, and B's attempt fails in the report.
			review.actionPerformed(new ActionEvent(this, 0, "ROLES"));
			assertEquals(2, smtp.mails(2).size());
			assertTrue(report(review.getDlgMessageTextScroll()).contains("Emailing of invoice failed for Customer : ( " + B + " )"));
		}
	}
}

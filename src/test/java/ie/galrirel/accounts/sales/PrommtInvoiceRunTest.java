package ie.galrirel.accounts.sales;

import static org.junit.Assert.*;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.Chdetail;
import ie.torletec.onlinepaymentmethods.prommt.PrommtManager;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentRequest;

import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.hire.calc.wizard.ui.PrommtInvoiceCalculationWizard;
import ie.torletec.hire.calc.wizard.ui.PrommtInvoiceStep1Panel;
import ie.torletec.hire.calc.wizard.ui.PromptContinuingHireStep5Panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * J24: the online-payment invoice run through its wizard: invoices calculated for the online-payment
 * contracts, reviewed, one removed, the rest completed; one payment request per customer and depot,
 * capped at the balance, answered unpaid and its status saved; a customer without a valid contact
 * is reported; the stored invoices are e-mailed.
 */
public class PrommtInvoiceRunTest
{
	private static final String A = "ZZPAY24A", B = "ZZPAY24B", CUSTS = "('" + A + "', '" + B + "')";

	@Before
	@After
	public void clean()
	{
		Helper.executeUpdate("DELETE FROM nlbatch WHERE batch_number IN (SELECT batch FROM sledger WHERE cod IN " + CUSTS + ")");
		Helper.executeUpdate("DELETE FROM prommt_payment_request_status WHERE contact_id IN (SELECT nsuk FROM contact WHERE cod IN " + CUSTS + ")");
		for (String t : new String[] { "ihead", "ihdetail", "iodetail" })
			Helper.executeUpdate("DELETE FROM " + t + " WHERE cust IN " + CUSTS);
		Helper.executeUpdate("DELETE FROM sledger WHERE cod IN " + CUSTS);
		Helper.executeUpdate("DELETE FROM contact WHERE cod IN " + CUSTS);
		for (String t : new String[] { "chdetailext", "chdetail", "chead" })
			Helper.executeUpdate("DELETE FROM " + t + " WHERE location = 1 AND contract BETWEEN 990241 AND 990244");
		Helper.executeUpdate("DELETE FROM cust WHERE cod IN " + CUSTS);
	}

	private static void contract(int n, String cust, String from)
	{
		Helper.executeUpdate("INSERT INTO chead (location, contract, depot, cust, dat, policy, calendar) VALUES (1, " + n + ", 1, '" + cust
			+ "', '" + from + "', 'NORMAL', 'NORMAL')");
		Helper.executeUpdate("INSERT INTO chdetail (location, contract, lin, depot, cust, pdesc, qty, week, day1, date_from, date_started, time_out)"
			+ " VALUES (1, " + n + ", 1, 1, '" + cust + "', 'ZZPD24', 1, 100, 25, '" + from + "', '" + from + "', '08:00')");
		Helper.executeUpdate("INSERT INTO chdetailext (location, contract, lin, status) VALUES (1, " + n + ", 1, 0)");
	}

	@Test
	public void j24InvoiceRunRequestsCappedPayments() throws Exception
	{
		Helper.executeUpdate("INSERT INTO cust (depot, cod, nam) VALUES (1, '" + A + "', 'Prommt A Ltd'), (1, '" + B + "', 'Prommt B Ltd')");
		Helper.executeUpdate("INSERT INTO contact (depot, cod, nam, email, typ) VALUES (1, '" + A + "', 'Accounts', 'acc@zzpay24a.test', 'A')");
		int contact = first("SELECT nsuk FROM contact WHERE cod = '" + A + "'");
		Helper.executeUpdate("INSERT INTO prommt_payment_request_status (resource_id, status, amount, contact_id, autocharge_plan_id)"
			+ " VALUES ('ZZ24-OLD', 'PAID_SUCCESS', 10, " + contact + ", 'PLAN-ZZ24')");
		// an earlier payment of 30 leaves A's balance 30 below its new invoices
		Helper.executeUpdate("INSERT INTO sledger (ser, depot, cod, typ, amount, vat, os) VALUES (" + (first("SELECT coalesce(max(ser), 0) + 1 FROM sledger"))
			+ ", 1, '" + A + "', 11, -30, 0, 30)");
		contract(990241, A, "2099-03-02");
		contract(990242, A, "2099-03-05");
		contract(990243, B, "2099-03-02");
		contract(990244, B, "2099-03-02");

		Helper.executeUpdate("UPDATE cust SET online_payment = 'Y' WHERE cod IN " + CUSTS);
		SystemInfo.setDepotOnly(Depot.findbyPK(1));
		SystemInfo.setOperator(Operator.findbyPK((short) 1));
		int was = setting(118, 1);
		int requestsBefore = PrommtManager.getRequests().size();
		PrommtInvoiceCalculationWizard wizard = new PrommtInvoiceCalculationWizard();
		ProcessCreatePrommtInvoices run = wizard.getProcess();
		PromptContinuingHireStep5Panel review = find(wizard, PromptContinuingHireStep5Panel.class);
		try
		{
			PrommtInvoiceStep1Panel details = find(wizard, PrommtInvoiceStep1Panel.class);
			details.setInvoiceDate(Date.valueOf("2099-03-09"));
			details.setEndDate(Date.valueOf("2099-03-08"));
			run.setCashAccountIndex(0);
			wizard.calculate();
			assertEquals(4, wizard.getInvoices().size());
			assertEquals(0, new BigDecimal("350").compareTo(wizard.getInvoiceTotal()));
			JTable table = review.getPanelDetailsTable().getTable();
			for (int row = 0; row < table.getRowCount(); row++)
				if (((Ihead) ((BeanTableModel) table.getModel()).getBean(table.convertRowIndexToModel(row))).getContract() == 990244)
					table.setRowSelectionInterval(row, row);
			review.actionPerformed(new ActionEvent(this, 0, "DELETE"));
			assertEquals(3, wizard.getInvoices().size());
			assertEquals(3, run.getInvoices().size());
			assertEquals(0, new BigDecimal("250").compareTo(wizard.getInvoiceTotal()));
			wizard.complete();
		}
		finally
		{
			setting(118, was);
		}

		assertEquals(2, first("SELECT count(*) FROM ihead WHERE cust = '" + A + "'"));
		assertEquals(150, first("SELECT sum(tot) FROM ihead WHERE cust = '" + A + "'"));
		assertEquals(1, first("SELECT count(*) FROM ihead WHERE cust = '" + B + "'"));
		assertEquals(0, first("SELECT count(*) FROM ihead WHERE contract = 990244 AND cust = '" + B + "'"));
		assertEquals("2099-03-09", Helper.DB_FORMAT.format(Chdetail.findbyPK(key(990241)).getDateFrom()));

		List<PaymentRequest> sent = PrommtManager.getRequests();
		assertEquals(requestsBefore + 1, sent.size());
		PaymentRequest request = sent.get(sent.size() - 1);
		assertEquals(0, new BigDecimal("120").compareTo(request.getAmount()));
		assertEquals("acc@zzpay24a.test", request.getPayerEmail());
		assertEquals("Accounts - (" + A + ")", request.getPayerFirstName());

		ResultSet rs = Helper.executeQuery("SELECT p.amount, p.status, s.typ, s.amount, s.vat, s.description FROM prommt_payment_request_status p"
			+ " JOIN sledger s ON s.ser = p.sledger_id WHERE p.contact_id = " + contact + " AND p.resource_id <> 'ZZ24-OLD'");
		assertTrue(rs.next());
		assertEquals(0, new BigDecimal("120").compareTo(rs.getBigDecimal(1)));
		assertEquals(PrommtManager.UNPAID, rs.getString(2));
		assertEquals(Sledger.PAYMENT, rs.getInt(3));
		assertEquals(0, rs.getBigDecimal(4).signum());
		assertEquals(0, new BigDecimal("-120").compareTo(rs.getBigDecimal(5)));
		assertEquals("Prommt request", rs.getString(6));
		assertFalse(rs.next());
		Helper.killResultSetandStatement(rs);

		String report = run.getDlgMessageTextScroll().getMessages();
		assertTrue(report.contains("No valid contact found"));
		assertTrue(report.contains("( " + B + " )"));
		assertTrue(report.contains("Prommt Payment Process Finished"));
		run.getDlgMessageTextScroll().dispose();

		// the stored invoices are e-mailed to their customers' account contacts; B has none
		File maildir = Files.createTempDirectory("maildir24").toFile();
		for (String d : new String[] { "tmp", "new", "cur" })
			new File(maildir, d).mkdir();
		Process smtp = new ProcessBuilder(new File("/usr/bin/python3").exists() ? "/usr/bin/python3" : "python3", "-m", "aiosmtpd", "-n", "-l",
			"127.0.0.1:8025", "-c", "aiosmtpd.handlers.Mailbox", maildir.getPath()).redirectErrorStream(true).start();
		try
		{
			for (int i = 0; i < 100; i++, Thread.sleep(100))
				try (Socket socket = new Socket("127.0.0.1", 8025))
				{
					break;
				}
				catch (java.io.IOException e)
				{
				}
			review.actionPerformed(new ActionEvent(this, 0, "ROLES"));
			for (int i = 0; i < 50 && new File(maildir, "new").list().length < 2; i++)
				Thread.sleep(100);
			assertEquals(2, new File(maildir, "new").list().length);
			String emailReport = review.getDlgMessageTextScroll().getMessages();
			assertTrue(emailReport.contains("Emailing of invoice failed for Customer : ( " + B + " )"));
			review.getDlgMessageTextScroll().dispose();
		}
		finally
		{
			smtp.destroy();
		}
	}

	private static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}

	private static HashMap key(int contract)
	{
		HashMap key = new HashMap();
		key.put("location", (short) 1);
		key.put("contract", contract);
		key.put("lin", (short) 1);
		return key;
	}

	private static int first(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		rs.next();
		int v = rs.getInt(1);
		Helper.killResultSetandStatement(rs);
		return v;
	}

	private static int setting(int nsuk, int value) throws Exception
	{
		int old = first("SELECT setting FROM sysconfig WHERE nsuk = " + nsuk);
		Helper.executeUpdate("UPDATE sysconfig SET setting = " + value + " WHERE nsuk = " + nsuk);
		return old;
	}
}

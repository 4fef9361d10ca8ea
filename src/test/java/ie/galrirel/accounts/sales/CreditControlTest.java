/*
 * Tests credit-control work against depots 913 and 914 and customers coded CR13. Each test starts
 * from rows written by the before-method and removed again by CreditTestData.clean. One test sets
 * the credit controller on selected rows of the aged-debt table. One edits a credit-letter
 * template in its dialog, where an over-long SMS body is refused, and then picks the saved
 * template in the chooser. One runs SmsManager over the collectable-debt list, reads the messages
 * written as files to a temporary outbox, and reads back the credit and status history saved for
 * each debtor.
 */
package ie.galrirel.accounts.sales;

import static ie.galrirel.Screens.field;
import static ie.galrirel.Screens.messages;
import static org.junit.Assert.*;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Sql;
import ie.galrirel.Screens;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.collectableDebtReport.CollectableDebtQuery;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.salesUI.DlgChooseCreditLetter;
import ie.galrirel.accounts.salesUI.DlgCreditLetterText;
import ie.galrirel.accounts.stock.mvc.ifrmAgedDebtView.ifrmAgedDebtViewModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.CreditLetterTextDAO;
import ie.torletec.util.sms.InvalidMobileNumberException;
import ie.torletec.util.sms.SmsManager;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Credit-letter templates, credit-letter SMS, credit controller from the aged-debt view (depot 913). */
public class CreditControlTest
{
	/**
	 * Runs before every test. Stale CR13 rows are removed first, then the operator and customers
	 * are written fresh.
	 */
	@Before
	public void debtors()
	{
		CreditTestData.clean();
		// The clean step does not delete operator rows, so "on conflict do nothing" keeps this
		// insert from failing when operator 913 is already there from an earlier run.
		Sql.exec("insert into operator (cod, username, nam) values (913, 'cr13ctl', 'CR13 Controller') on conflict do nothing");
		// CR13B exists in both depots, so the tests can show that depot is part of the customer
		// key. The four mobiles are a plain number, one padded with spaces, a null, and '+353 87';
		// the SMS test expects only the last to be rejected.
		Sql.exec("insert into cust (depot, cod, nam, bad_debt, mobile) values (913, 'CR13A', 'Alpha Builders', 'N', '0871234567'), "
			+ "(913, 'CR13B', 'Beta Ltd', 'N', ' 0869876543 '), (914, 'CR13B', 'Beta Ltd South', 'N', null), (913, 'CR13C', 'Gamma', 'N', '+353 87')");
	}

	/**
	 * Removes this test's rows, so they do not reach other tests that use the same CR13 codes.
	 */
	@After
	public void clean()
	{
		CreditTestData.clean();
	}

	@Test
	public void creditControllerSavedForTheSelectedRows()
	{
		DefaultTableModel tm = new DefaultTableModel(new Object[] { "Name", "Balance", "Depot", "Code" }, 0);
		// The expected 913 for CR13A shows that the leading asterisk in the code column does not
		// stop the customer from being matched.
		tm.addRow(new Object[] { "Alpha Builders", 10, 913, "*CR13A" });
		tm.addRow(new Object[] { "Beta Ltd", 20, 913, "CR13B" });
		// No customer CR13ZZ exists, yet this row is selected and the update must still complete.
		tm.addRow(new Object[] { "Gone", 30, 913, "CR13ZZ" });
		tm.addRow(new Object[] { "Beta Ltd South", 40, 914, "CR13B" });
		JTable table = new JTable(tm);
		// Selects rows 0 to 2 only, so the depot-914 row is left out. The assertion expects null
		// there, which shows the update keys on depot and code together.
		table.addRowSelectionInterval(0, 2);
		new ifrmAgedDebtViewModel().setCreditController(table, Operator.findbyPK((short) 913));
		// The three values are joined into one string so a single assert checks them all. The
		// expected 913 is operator 913's code.
		assertEquals("[913, 913, null]", "[" + controller(913, "CR13A") + ", " + controller(913, "CR13B") + ", " + controller(914, "CR13B") + "]");
	}

	/**
	 * Reads the raw credit_controller column, which is null when the update never touched that
	 * customer.
	 */
	static Object controller(int depot, String cod)
	{
		return Customer.findbyDepotCust((short) depot, cod).getRow().getColumnValue("credit_controller");
	}

	@Test
	public void templateSavedAndChosen() throws Exception
	{
		// Empty name and body values are filled in later through the dialog's fields, as a user
		// would.
		CreditLetterTextDAO dao = new CreditLetterTextDAO();
		dao.setDocumentType(23);
		dao.setNam("");
		dao.setTextBody("");
		dao.setSmsBody("");
		dao.setActive("Y");
		dao.setNumberOfDaysOverdue(30);
		DlgCreditLetterText[] edit = new DlgCreditLetterText[1];
		// The dialog is built on the event thread. The one-element array carries the reference out
		// of the lambda.
		SwingUtilities.invokeAndWait(() -> edit[0] = new DlgCreditLetterText(dao));
		((JTextPane) field(edit[0], "txpNotes")).setText("Dear customer,\nyour account is overdue.");
		((JTextField) field(edit[0], "txtLetterName")).setText("CR13 Reminder");
		((JFormattedTextField) field(edit[0], "ftxNumberOfDaysOverdue")).setText("45");
		JTextPane sms = (JTextPane) field(edit[0], "txpSmsBody");
		// A 96-character SMS body, which the OK check is expected to reject with a message.
		sms.setText(String.join("", Collections.nCopies(96, "x")));
		// Between start and stop the test polls messages until it has an entry, and expects that
		// entry to be the dialog's complaint.
		Screens.start();
		try
		{
			// invokeLater, not invokeAndWait, leaves the test thread free to poll while the click
			// runs on the event thread.
			SwingUtilities.invokeLater(((JButton) field(edit[0], "btnOK"))::doClick);
			// Up to 100 polls of 100 ms, about ten seconds, ending early once a message arrives.
			for (int i = 0; i < 100 && messages.isEmpty(); i++)
				Thread.sleep(100);
		}
		finally
		{
			// Inside finally, so capture stops even if the wait throws.
			Screens.stop();
		}
		assertEquals("[Sms Body to long]", messages.toString());
		assertFalse(edit[0].okClicked());
		// A refused save leaves the template unstored.
		assertFalse(dao.isPersistent());

		sms.setText("Please pay your overdue balance today.");
		// This body is short enough, so no message is expected and invokeAndWait can wait for the
		// click to finish.
		SwingUtilities.invokeAndWait(((JButton) field(edit[0], "btnOK"))::doClick);
		assertTrue(edit[0].okClicked());
		edit[0].dispose();

		DlgChooseCreditLetter[] choose = new DlgChooseCreditLetter[1];
		SwingUtilities.invokeAndWait(() -> {
			choose[0] = new DlgChooseCreditLetter();
		});
		JComboBox letters = (JComboBox) field(choose[0], "cboCreditLetter");
		// The chooser lists every template of the type, so the saved one is found by its nsuk.
		// That key exists only because the OK above stored the DAO.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < letters.getItemCount(); i++)
				if (dao.getNsuk().equals(((CreditLetterTextDAO) letters.getItemAt(i)).getNsuk()))
					letters.setSelectedIndex(i);
			choose[0].getButtonForAction(DCSDialog.OK_ACTION).doClick();
		});
		assertEquals(DlgChooseCreditLetter.RET_OK, choose[0].getReturnStatus());
		CreditLetterTextDAO chosen = choose[0].getSelectedCreditLetterName();
		// Name, the 45 days typed into the formatted field, the active flag and the SMS body are
		// joined into one string and compared together.
		assertEquals("CR13 Reminder 45 Y Please pay your overdue balance today.", chosen.getNam() + " " + chosen.getNumberOfDaysOverdue() + " "
			+ chosen.getActive() + " " + ((JTextArea) field(choose[0], "txtAreaSmsBody")).getText());
		assertEquals("Dear customer,\nyour account is overdue.", ((JTextArea) field(choose[0], "txtAreaEmailAndCreditLetterBody")).getText());
		choose[0].dispose();
	}

	@Test
	public void smsForTwoDebtorsWrittenToTheOutboxAndHistorySaved() throws Exception
	{
		// Points the SMS writer at a fresh temporary directory, so only this run's files are read
		// back.
		File outbox = Files.createTempDirectory("cr13-outbox").toFile();
		System.setProperty("esendex.outbox", outbox.getPath());
		// The expected history rows record this operator, 913.
		SystemInfo.setOperator(Operator.findbyPK((short) 913));
		// old is 60 days back and recent is 5 days back, either side of the 30-day threshold used
		// below.
		java.sql.Date old = java.sql.Date.valueOf(LocalDate.now().minusDays(60)), recent = java.sql.Date.valueOf(LocalDate.now().minusDays(5));
		// CR13A owes 120.50 (old) plus 30 (recent), a balance of 150.50 of which 120.50 is
		// overdue. CR13B has 40 (recent) in depot 913 and 75 (old) in 914, a balance of 115.00.
		// CR13C has an old 10.
		Object[][] rows = { { 913101, 913, "CR13A", "1", old, new BigDecimal("120.50") }, { 913102, 913, "CR13A", "2", recent, 30 },
			{ 913103, 913, "CR13B", "3", recent, 40 }, { 913104, 914, "CR13B", "4", old, 75 }, { 913105, 913, "CR13C", "5", old, 10 } };
		for (Object[] r : rows)
			Sql.exec("insert into sledger (ser, depot, cod, typ, ref, dat, os) values (?, ?, ?, 2, ?, ?, ?)", r);
		Sql.exec("insert into credit_letter_text (nam, text_body, sms_body, active, number_of_days_overdue, document_type) "
			+ "values ('CR13 Final', 'Final notice', 'Final notice: please pay now.', 'Y', 30, 23)");
		CreditLetterTextDAO dao = null;
		// The template's nsuk is generated by the insert, so it is found by name among the
		// document-type-23 templates.
		for (CreditLetterTextDAO d : CreditLetterTextDAO.findByDocumentType(23))
			if ("CR13 Final".equals(d.getNam()))
				dao = d;
		List<CollectableDebtResultBean> debtors = new ArrayList<>(), bad = new ArrayList<>();
		// Only CR13 rows are kept. CR13C, with the bad mobile, goes to its own list so the two
		// sends can be tested apart.
		for (CollectableDebtResultBean b : CollectableDebtQuery.list(30, new Date()))
			if (b.getCod().startsWith("CR13"))
				(b.getCod().equals("CR13C") ? bad : debtors).add(b);
		// The padded mobile of CR13B shows here with its spaces.
		assertEquals("[(CR13A) Alpha Builders 0871234567, (CR13B) Beta Ltd  0869876543 ]", debtors.toString());

		SmsManager sms = new SmsManager();
		try
		{
			// A list containing '+353 87' is expected to throw, carrying the rejected beans.
			sms.handleSendingCreditLetterSmsList(bad, dao);
			fail("'+353 87' accepted");
		}
		catch (InvalidMobileNumberException e)
		{
			assertEquals("Invalid MobileNumbers [(CR13C) Gamma +353 87]", e.getMessage() + " " + e.getBeans());
		}
		// The rejected send writes no file.
		assertEquals(0, outbox.list().length);

		sms.handleSendingCreditLetterSmsList(debtors, dao);
		List<String> sent = new ArrayList<>();
		for (File f : outbox.listFiles())
			sent.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		// Sorting makes the check independent of directory order. The "to: 086…" file sorts before
		// "to: 087…", so CR13B comes first.
		sent.sort(null);
		// The message to CR13B uses the trimmed number.
		assertEquals("account: EX0000000\nto: 0869876543\n\n(CR13B)Beta Ltd\n\nFinal notice: please pay now.\n\n"
			+ "CR13 South Balance \u20AC 75 Euros CR13 South  Over Due Amount \u20AC 75 Euros \n", sent.get(0));
		assertEquals("account: EX0000000\nto: 0871234567\n\n(CR13A)Alpha Builders\n\nFinal notice: please pay now.\n\n"
			+ "CR13 North Balance \u20AC 150.50 Euros CR13 North Over Due Amount \u20AC 120.50 Euros \n", sent.get(1));
		List<String> history = new ArrayList<>();
		// Joins each credit_history row to its status-history row for the same customer and depot.
		// h.letter = ? turns the stored letter key into a true/false match against the template.
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select h.cod, h.balance, h.owed_balance, h.operator, h.sms,"
				+ " h.letter = ?, s.txt from credit_history h join cust_status_history s on s.cod = h.cod and s.depot = h.depot where h.cod like 'CR13%' order by 1"))
		{
			ps.setInt(1, dao.getNsuk());
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				history.add(rs.getString(1) + " " + rs.getBigDecimal(2) + " " + rs.getBigDecimal(3) + " " + rs.getInt(4) + " " + rs.getBoolean(5)
					+ " " + rs.getBoolean(6) + " " + rs.getString(7));
		}
		// CR13B is recorded with its 115.00 balance across both depots and 0.00 owed.
		assertEquals("[CR13A 150.50 120.50 913 true true Credit Letter SMS Sent : CR13 Final, "
			+ "CR13B 115.00 0.00 913 true true Credit Letter SMS Sent : CR13 Final]", history.toString());
	}
}

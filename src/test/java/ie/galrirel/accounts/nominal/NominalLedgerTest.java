/*
 * Runs the nominal ledger classes against the local database using three test accounts and a cost
 * centre. It covers the transaction and bank-reconciliation enquiries, saving, editing and running
 * a recurring journal, posting an accrual with its reversal, refusing an unbalanced journal, and
 * moving the purchase period. Test lines are written straight into nltrans through trans. clean
 * removes every test row before and after each test.
 */
package ie.galrirel.accounts.nominal;

import static ie.galrirel.JData.Sql.*;
import static org.junit.Assert.*;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominalUI.JournalEditor;
import ie.galrirel.accounts.commonUI.dlgEndOfPeriod;
import ie.galrirel.accounts.nominal.bankrec.enquiry.BankReconciliationBean;
import ie.galrirel.accounts.nominal.bankrec.enquiry.ProcessBankTransactionEnquiry;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessPurchaseEndOfPeriod;
import ie.galrirel.accounts.transaction.TransactionEnquiry.IfrmTransactionEnquiry;
import ie.galrirel.accounts.transaction.TransactionEnquiry.NominalTransactionBean;
import ie.galrirel.accounts.transaction.TransactionEnquiry.ProcessTransactionEnquiry;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.LoggingPanel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Nominal ledger through the first commit's classes against the local database. */
public class NominalLedgerTest
{
	/**
	 * A SQL list of the three test account codes, spliced into statements.
	 */
	private static final String IN = "('Z11BANK','Z11EXP','Z11ACC')";

	private static Date d(String s) throws Exception
	{
		return new SimpleDateFormat("yyyy-MM-dd").parse(s);
	}

	@Before
	@After
	public void clean()
	{
		// nltrans_ext and nlbatch go first because their sub-selects find their rows through
		// nltrans, which is emptied next; the journal details go before the journal.
		Helper.executeUpdate("DELETE FROM nltrans_ext WHERE nltrans_no IN (SELECT trans_no FROM nltrans WHERE cod IN " + IN + ");"
				+ "DELETE FROM nlbatch WHERE batch_number IN (SELECT batch FROM nltrans WHERE cod IN " + IN + ");"
				+ "DELETE FROM nltrans WHERE cod IN " + IN + ";"
				+ "DELETE FROM rj_detail WHERE account_code IN " + IN + ";"
				+ "DELETE FROM recurring_journal WHERE description = 'Z11 rent';"
				+ "DELETE FROM nominal WHERE cod IN " + IN + "; DELETE FROM ccentre WHERE cod IN ('Z11CC', 'Z11CC2');"
				+ "DELETE FROM rj_detail WHERE account_code IN ('Z11CUST','Z11SUP'); DELETE FROM sledger WHERE cod = 'Z11CUST';"
				+ "DELETE FROM pledger WHERE supplier = 'Z11SUP'; DELETE FROM cust WHERE cod = 'Z11CUST'; DELETE FROM supplier WHERE cod = 'Z11SUP';");
	}

	private void accounts()
	{
		Helper.executeUpdate("INSERT INTO nominal (cod, description, trading) VALUES ('Z11BANK', 'Z11 bank', 'N'),"
				+ " ('Z11EXP', 'Z11 rent expense', 'Y'), ('Z11ACC', 'Z11 accruals', 'N');"
				+ "INSERT INTO ccentre (cod, description) VALUES ('Z11CC', 'Z11 workshop')");
	}

	private int trans(String cod, String cc, String dat, String amount) throws Exception
	{
		// Writes one journal line whose period is the first of its month, so "2025-03-05" lands in
		// period 2025-03-01; nominal_id takes the code as well.
		exec("INSERT INTO nltrans (cod, nominal_id, cc, source, dat, period, batch, ref, amount, description, accrual, cleared, deleted)"
				+ " VALUES (?, ?, ?, 'JN', ?, date_trunc('month', ?::date), 0, 'Z11', ?, 'Z11 test', 'N', 'N', false)", cod, cod, cc, dat, dat, amount);
		// The highest trans_no for the code is taken as the row just inserted.
		return num("SELECT max(trans_no) FROM nltrans WHERE cod = ?", cod);
	}

	@Test
	public void transactionsWithCostCentreAndBankUnclearedAtStatementDate() throws Exception
	{
		accounts();
		trans("Z11EXP", "Z11CC", "2025-03-05", "50.00");
		trans("Z11EXP", null, "2025-04-10", "-20.00");
		// Dated June, outside the March to April range, so the enquiry returns only the first two
		// lines.
		trans("Z11EXP", "Z11CC", "2025-06-01", "7.00");
		ProcessTransactionEnquiry e = new ProcessTransactionEnquiry();
		e.setString(ProcessTransactionEnquiry.PROPERTY_CODE, "Z11EXP");
		e.setDate(ProcessTransactionEnquiry.PROPERTY_DATE_FROM, d("2025-03-01"));
		e.setDate(ProcessTransactionEnquiry.PROPERTY_DATE_TO, d("2025-04-30"));
		e.runEnquiry();
		BeanTableModel m = (BeanTableModel) e.getTM();
		assertEquals(2, m.getRowCount());
		NominalTransactionBean first = (NominalTransactionBean) m.getBean(0);
		NominalTransactionBean second = (NominalTransactionBean) m.getBean(1);
		// Row order is not relied on; the swap puts the positive line first.
		if (first.getAmount().signum() < 0) { NominalTransactionBean t = first; first = second; second = t; }
		assertEquals("Z11 workshop", first.getCostCentreDescription());
		assertEquals("Z11 rent expense", first.getNominalDescription());
		assertEquals(new BigDecimal("50.00"), first.getDebitCurrencyAmount());
		assertNull(second.getCostCentreDescription());
		// The -20.00 line shows as a credit of 20.00, and with no cost centre its description is
		// null.
		assertEquals(new BigDecimal("20.00"), second.getCreditCurrencyAmount());

		int cleared = trans("Z11BANK", null, "2025-03-01", "100.00");
		int clearedOnStatement = trans("Z11BANK", null, "2025-03-10", "30.00");
		trans("Z11BANK", null, "2025-03-20", "-40.00");
		trans("Z11BANK", null, "2025-04-02", "5.00");
		// Clearing dates: the 100.00 line cleared on 15 March, before the statement, and the 30.00
		// line on 31 March, the statement date itself.
		exec("INSERT INTO nltrans_ext VALUES (?, '2025-03-15'), (?, '2025-03-31')", cleared, clearedOnStatement);
		ProcessBankTransactionEnquiry b = new ProcessBankTransactionEnquiry(new BankReconciliationBean("Z11BANK", d("2025-03-31")));
		b.runEnquiry();
		m = (BeanTableModel) b.getTM();
		// Listed are the 30.00 line cleared on the statement date and the uncleared -40.00,
		// totalling -10.00; the 100.00 cleared earlier and the 5.00 dated after 31 March are left
		// out.
		assertEquals(2, m.getRowCount());
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < 2; i++)
			total = total.add(((NominalTransactionBean) m.getBean(i)).getAmount());
		assertEquals(new BigDecimal("-10.00"), total);

		HelperSwing.setDesktop(new JDesktopPane());
		// The frame builds the same reconciliation enquiry and shows its two rows.
		IfrmTransactionEnquiry frame = new IfrmTransactionEnquiry(new BankReconciliationBean("Z11BANK", d("2025-03-31")));
		assertEquals(2, frame.getTable().getRowCount());
		assertEquals("Cleared", frame.getTable().getColumnName(7));
		frame.dispose();
	}

	@Test
	public void recurringJournalSavedAndRun() throws Exception
	{
		accounts();
		// Depot 1 is the seeded single depot.
		SystemInfo.setDepotOnly(Depot.findbyPK(1));
		// A null key starts a new journal, and a number loads a saved one.
		ProcessRecurringJournal p = new ProcessRecurringJournal(null);
		RecurringJournal rj = p.getRecurringJournal();
		rj.setDescription("Z11 rent");
		rj.setSource("RJ");
		rj.setFrequency(2);
		rj.setNextPostDate(d("2025-01-31"));
		TransactionDetailEntry dr = new TransactionDetailEntry();
		dr.setCode("Z11EXP");
		dr.setCostCentre("Z11CC");
		dr.setDebitAmount(new BigDecimal("100.00"));
		TransactionDetailEntry cr = new TransactionDetailEntry();
		cr.setCode("Z11ACC");
		cr.setCreditAmount(new BigDecimal("100.00"));
		p.addNewLine(dr);
		p.addNewLine(cr);
		p.completeProcess();
		int nsuk = rj.getNsuk();
		// Both lines are stored as journal detail rows under the new key.
		assertEquals("2", scalar("SELECT count(*) FROM rj_detail WHERE journal = ?", nsuk));

		ProcessRecurringJournal loaded = new ProcessRecurringJournal(nsuk);
		assertEquals(2, loaded.getBeanTableModel().getRowCount());
		// A zero difference means the debits and credits balance.
		assertEquals(0, loaded.getDifference().signum());
		loaded.runJournal();
		// Ordering by amount puts the -100.00 credit to Z11ACC first and the +100.00 debit to
		// Z11EXP with its cost centre second, both in one batch with source RJ.
		ResultSet rs = Helper.executeQuery("SELECT cod, cc, amount, batch, source FROM nltrans WHERE cod IN ('Z11EXP','Z11ACC') ORDER BY amount");
		assertTrue(rs.next());
		assertEquals("Z11ACC", rs.getString(1).trim());
		assertEquals(new BigDecimal("-100.00"), rs.getBigDecimal(3));
		int batch = rs.getInt(4);
		assertTrue(rs.next());
		assertEquals("Z11CC", rs.getString(2).trim());
		assertEquals(batch, rs.getInt(4));
		assertEquals("RJ", rs.getString(5));
		assertFalse(rs.next());
		Helper.killResultSetandStatement(rs);
		// Running moves the next post date on by one month to a month end: 31 January gives 28
		// February, and the next run gives 31 March, not 28 March. The start date keeps the first
		// post date.
		assertEquals(d("2025-02-28"), RecurringJournal.findbyPK(nsuk).getNextPostDate());
		assertEquals(d("2025-01-31"), RecurringJournal.findbyPK(nsuk).getStartDate());
		loaded = new ProcessRecurringJournal(nsuk);
		loaded.runJournal();
		assertEquals(d("2025-03-31"), RecurringJournal.findbyPK(nsuk).getNextPostDate());

		TransactionDetailEntry cr2 = new TransactionDetailEntry();
		cr2.setCode("Z11BANK");
		cr2.setCreditAmount(new BigDecimal("100.00"));
		// Index 1 is the Z11ACC credit, the second line added, and the Z11BANK credit replaces it.
		loaded.removeLine(1);
		loaded.addNewLine(cr2);
		loaded.completeProcess();
		// The editor is opened on the saved journal and closed again.
		JournalEditor.newIFrame(new ProcessRecurringJournal(nsuk)).dispose();
		assertEquals("Z11BANK,Z11EXP", scalar("SELECT string_agg(account_code, ',' ORDER BY account_code) FROM rj_detail WHERE journal = ?", nsuk));

		// Entered through the grid on the seeded single depot: N debit 250, S credit 100, P credit 150.
		exec("INSERT INTO cust (depot, cod, nam) VALUES (1, 'Z11CUST', 'Z11 customer'); INSERT INTO supplier (cod, nam) VALUES ('Z11SUP', 'Z11 supplier');"
				+ "INSERT INTO ccentre (cod, description) VALUES ('Z11CC2', 'Z11 yard')");
		ProcessRecurringJournal j = new ProcessRecurringJournal(null);
		j.getRecurringJournal().setDescription("Z11 rent");
		j.getRecurringJournal().setSource("JN");
		j.getRecurringJournal().setNextPostDate(d("2025-01-31"));
		BeanTableModel grid = j.getBeanTableModel();
		// Each row gives the ledger, account, debit and credit, set through the grid as text, the
		// way a user types them.
		String[][] lines = { { "N", "Z11EXP", "250.00", "0" }, { "S", "Z11CUST", "0", "100.00" }, { "P", "Z11SUP", "0", "150.00" } };
		for (int i = 0; i < lines.length; i++)
		{
			j.addNewLine(new TransactionDetailEntry());
			String[] columns = { "Ledger", "Account", "Debit", "Credit" };
			for (int c = 0; c < columns.length; c++)
			{
				assertTrue(columns[c], grid.isCellEditable(i, grid.findColumn(columns[c])));
				grid.setValueAt(lines[i][c], i, grid.findColumn(columns[c]));
			}
		}
		// Name is not editable, unlike the four entry columns.
		assertFalse(grid.isCellEditable(0, grid.findColumn("Name")));
		// an unknown supplier or cost centre, and a ledger that the line's code does not stand in, are refused and the line is kept
		String[][] refused = { { "2", "Account", "ZZZ", "Z11SUP" }, { "0", "Cost Centre", "Z11CC9", null }, { "0", "Ledger", "P", "N" } };
		// Each entry gives the row, the column, the refused value and the value expected to
		// remain: "ZZZ" is no supplier, "Z11CC9" is no cost centre, and P does not fit Z11EXP.
		for (String[] r : refused)
			try
			{
				grid.setValueAt(r[2], Integer.parseInt(r[0]), grid.findColumn(r[1]));
				fail(r[1] + " " + r[2] + " must be refused");
			}
			catch (ApplicationException expected)
			{
				// After the refusal, the cell still holds its previous value.
				assertEquals(r[3], grid.getValueAt(Integer.parseInt(r[0]), grid.findColumn(r[1])));
			}
		j.completeProcess();
		new ProcessRecurringJournal(j.getRecurringJournal().getNsuk()).runJournal();
		// The batch total is 250.00, the sum of the debits; the new customer ends at -100.00 and
		// the supplier at 150.00.
		assertEquals("250.00", scalar("SELECT total FROM nlbatch WHERE batch_number = (SELECT batch FROM nltrans WHERE cod = 'Z11EXP' AND amount = 250)"));
		assertEquals("-100.00", scalar("SELECT balance FROM cust WHERE cod = 'Z11CUST'"));
		assertEquals("150.00", scalar("SELECT balance FROM supplier WHERE cod = 'Z11SUP'"));
	}

	@Test
	public void accrualPostsReversalInNextPeriodAndUnbalancedJournalIsRolledBack() throws Exception
	{
		accounts();
		SystemInfo.setDepotOnly(Depot.findbyPK(1));
		// ACCRUAL mode on ledger "N".
		ProcessTransactionManager m = new ProcessTransactionManager(ProcessTransactionManager.ACCRUAL, "N");
		m.setJournalSource("AC");
		m.setJournalDate(d("2025-03-15"));
		TransactionDetailEntry dr = new TransactionDetailEntry();
		dr.setCode("Z11EXP");
		dr.setDebitAmount(new BigDecimal("40.00"));
		TransactionDetailEntry cr = new TransactionDetailEntry();
		cr.setCode("Z11ACC");
		cr.setCreditAmount(new BigDecimal("40.00"));
		m.addNewLine(dr);
		m.addNewLine(cr);
		assertTrue(m.completeProcess() > 0);
		// Dated 15 March, the AC lines fall in period 2025-03-01 and the RA reversal lines in
		// 2025-04-01; ordering by source, then amount, lists each pair as -40.00 then 40.00.
		assertEquals("AC 2025-03-01 -40.00,AC 2025-03-01 40.00,RA 2025-04-01 -40.00,RA 2025-04-01 40.00", scalar(
				"SELECT string_agg(source || ' ' || period || ' ' || amount, ',' ORDER BY source, amount) FROM nltrans WHERE cod IN " + IN));

		ProcessTransactionManager bad = new ProcessTransactionManager(ProcessTransactionManager.JOURNAL, "N");
		bad.setJournalSource("JN");
		TransactionDetailEntry one = new TransactionDetailEntry();
		one.setCode("Z11EXP");
		one.setDebitAmount(new BigDecimal("5.00"));
		// One debit of 5.00 with no credit side.
		bad.addNewLine(one);
		try
		{
			bad.completeProcess();
			fail("an unbalanced journal must be refused");
		}
		catch (RuntimeException expected)
		{
			// The balance error arrives wrapped, so the loop walks to the innermost cause for its
			// message.
			Throwable t = expected;
			while (t.getCause() != null)
				t = t.getCause();
			assertTrue(t.getMessage().contains("does not balance"));
		}
		// Still only the four accrual rows, so nothing of the refused journal was stored.
		assertEquals("4", scalar("SELECT count(*) FROM nltrans WHERE cod IN " + IN));
	}

	@Test
	public void endOfPeriodMovesTheCurrentPeriod() throws Exception
	{
		// The period is noted first so that the finally block can put it back.
		Period before = Pparams.loadCurrentPeriod();
		LoggingPanel log = new LoggingPanel();
		try
		{
			// The dialog is only built and disposed; the process itself runs directly below.
			new dlgEndOfPeriod(new ProcessPurchaseEndOfPeriod(), "Purchase").dispose();
			new ProcessPurchaseEndOfPeriod().runProcess(log);
			// An empty invokeAndWait waits until events already queued on the Swing thread have
			// run, so any log text posted there is in place before it is read.
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(before.nextperiod(), Pparams.loadCurrentPeriod());
			assertTrue(log.getText().contains("Current purchase period is now " + before.nextperiod()));
		}
		finally
		{
			// Restores the period even when an assertion fails, so later runs start from the same
			// period.
			exec("UPDATE pparams SET current_period = ? WHERE id = 1", before.getSQLDate());
		}
	}
}

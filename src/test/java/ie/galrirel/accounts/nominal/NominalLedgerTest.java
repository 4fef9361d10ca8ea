package ie.galrirel.accounts.nominal;

import static org.junit.Assert.*;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.commonUI.dlgEndOfPeriod;
import ie.galrirel.accounts.nominal.bankrec.enquiry.BankReconciliationBean;
import ie.galrirel.accounts.nominal.bankrec.enquiry.ProcessBankTransactionEnquiry;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessPurchaseEndOfPeriod;
import ie.galrirel.accounts.transaction.TransactionEnquiry.IfrmTransactionEnquiry;
import ie.galrirel.accounts.transaction.TransactionEnquiry.NominalTransactionBean;
import ie.galrirel.accounts.transaction.TransactionEnquiry.ProcessTransactionEnquiry;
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

/** J32, J36: nominal ledger through the first commit's classes against the local database. */
public class NominalLedgerTest
{
	private static final String IN = "('Z11BANK','Z11EXP','Z11ACC')";

	private static Date d(String s) throws Exception
	{
		return new SimpleDateFormat("yyyy-MM-dd").parse(s);
	}

	private static String scalar(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			rs.next();
			return rs.getString(1);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}

	@Before
	@After
	public void clean()
	{
		Helper.executeUpdate("DELETE FROM nltrans_ext WHERE nltrans_no IN (SELECT trans_no FROM nltrans WHERE cod IN " + IN + ");"
				+ "DELETE FROM nlbatch WHERE batch_number IN (SELECT batch FROM nltrans WHERE cod IN " + IN + ");"
				+ "DELETE FROM nltrans WHERE cod IN " + IN + ";"
				+ "DELETE FROM rj_detail WHERE account_code IN " + IN + ";"
				+ "DELETE FROM recurring_journal WHERE description = 'Z11 rent';"
				+ "DELETE FROM nominal WHERE cod IN " + IN + "; DELETE FROM ccentre WHERE cod = 'Z11CC';");
	}

	private void accounts()
	{
		Helper.executeUpdate("INSERT INTO nominal (cod, description, trading) VALUES ('Z11BANK', 'Z11 bank', 'N'),"
				+ " ('Z11EXP', 'Z11 rent expense', 'Y'), ('Z11ACC', 'Z11 accruals', 'N');"
				+ "INSERT INTO ccentre (cod, description) VALUES ('Z11CC', 'Z11 workshop')");
	}

	private int trans(String cod, String cc, String dat, String amount) throws Exception
	{
		Helper.executeUpdate("INSERT INTO nltrans (cod, nominal_id, cc, source, dat, period, batch, ref, amount, description, accrual, cleared, deleted)"
				+ " VALUES ('" + cod + "', '" + cod + "', " + (cc == null ? "null" : "'" + cc + "'") + ", 'JN', '" + dat + "', date_trunc('month', date '"
				+ dat + "'), 0, 'Z11', " + amount + ", 'Z11 test', 'N', 'N', false)");
		return Integer.parseInt(scalar("SELECT max(trans_no) FROM nltrans WHERE cod = '" + cod + "'"));
	}

	@Test
	public void j32TransactionsWithCostCentreAndBankUnclearedAtStatementDate() throws Exception
	{
		accounts();
		trans("Z11EXP", "Z11CC", "2025-03-05", "50.00");
		trans("Z11EXP", null, "2025-04-10", "-20.00");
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
		if (first.getAmount().signum() < 0) { NominalTransactionBean t = first; first = second; second = t; }
		assertEquals("Z11 workshop", first.getCostCentreDescription());
		assertEquals("Z11 rent expense", first.getNominalDescription());
		assertEquals(new BigDecimal("50.00"), first.getDebitCurrencyAmount());
		assertNull(second.getCostCentreDescription());
		assertEquals(new BigDecimal("20.00"), second.getCreditCurrencyAmount());

		int cleared = trans("Z11BANK", null, "2025-03-01", "100.00");
		int clearedOnStatement = trans("Z11BANK", null, "2025-03-10", "30.00");
		trans("Z11BANK", null, "2025-03-20", "-40.00");
		trans("Z11BANK", null, "2025-04-02", "5.00");
		Helper.executeUpdate("INSERT INTO nltrans_ext VALUES (" + cleared + ", '2025-03-15'), (" + clearedOnStatement + ", '2025-03-31')");
		ProcessBankTransactionEnquiry b = new ProcessBankTransactionEnquiry(new BankReconciliationBean("Z11BANK", d("2025-03-31")));
		b.runEnquiry();
		m = (BeanTableModel) b.getTM();
		assertEquals(2, m.getRowCount());
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < 2; i++)
			total = total.add(((NominalTransactionBean) m.getBean(i)).getAmount());
		assertEquals(new BigDecimal("-10.00"), total);

		HelperSwing.setDesktop(new JDesktopPane());
		IfrmTransactionEnquiry frame = new IfrmTransactionEnquiry(new BankReconciliationBean("Z11BANK", d("2025-03-31")));
		assertEquals(2, frame.getTable().getRowCount());
		assertEquals("Cleared", frame.getTable().getColumnName(7));
		frame.dispose();
	}

	@Test
	public void j36EndOfPeriodMovesTheCurrentPeriod() throws Exception
	{
		Period before = Pparams.loadCurrentPeriod();
		LoggingPanel log = new LoggingPanel();
		try
		{
			new dlgEndOfPeriod(new ProcessPurchaseEndOfPeriod(), "Purchase").dispose();
			new ProcessPurchaseEndOfPeriod().runProcess(log);
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(before.nextperiod(), Pparams.loadCurrentPeriod());
			assertTrue(log.getText().contains("Current purchase period is now " + before.nextperiod()));
		}
		finally
		{
			Helper.executeUpdate("UPDATE pparams SET current_period = '" + before.dbformat() + "' WHERE id = 1");
		}
	}
}

package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.bankrec.enquiry.BankReconciliationBean;
import ie.galrirel.accounts.transaction.TransactionEnquiry.IfrmTransactionEnquiry;
import ie.galrirel.common.ApplicationException;

import java.awt.GridLayout;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Menu starts of the nominal ledger that need a question first. */
public class NominalMenu
{
	/** Asks for the bank account and statement date, then lists the transactions uncleared at that date. */
	public static void bankTransactions()
	{
		JTextField account = new JTextField(SystemInfo.getBankAccount() != null ? SystemInfo.getBankAccount() : "BANK01", 10);
		JTextField date = new JTextField(Helper.formatUKDate(new Date()), 10);
		JPanel p = new JPanel(new GridLayout(2, 2, 4, 4));
		p.add(new JLabel("Bank account"));
		p.add(account);
		p.add(new JLabel("Statement date (dd/mm/yyyy)"));
		p.add(date);
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), p, "Bank Transactions", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		if (account.getText().trim().isEmpty())
			throw new ApplicationException("Please enter the bank account");
		Date statementDate;
		try
		{
			statementDate = ((java.text.DateFormat) Helper.UK_FORMAT.clone()).parse(date.getText().trim());
			// The format is lenient (31/02 reads as 03/03) and stops at trailing text: only a date that reads back the same is taken.
			if (!Helper.formatUKDate(statementDate).equals(date.getText().trim()))
				throw new ParseException(date.getText(), 0);
		}
		catch (ParseException e)
		{
			throw new ApplicationException("The statement date must be a date such as 31/01/2025");
		}
		new IfrmTransactionEnquiry(new BankReconciliationBean(account.getText().trim(), statementDate)).showMe(false);
	}
}

/*
 * Swing criteria panel for the nominal transaction enquiry, with two modes chosen by constructor.
 * The no-argument form lays out labelled fields and has prepareProcess copy each into a
 * ProcessTransactionEnquiry, parsing dates, periods, amount and batch and throwing
 * ApplicationException on bad input. Given a BankReconciliationBean it shows only the bank account
 * and statement date and hands the bean to a ProcessBankTransactionEnquiry, and prepareProcess
 * then adds nothing. Whether bankRecBean is null is what tells the modes apart.
 */
package ie.galrirel.accounts.transaction.TransactionEnquiry;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.EnquiryPanel;
import ie.galrirel.accounts.nominal.bankrec.enquiry.BankReconciliationBean;
import ie.galrirel.accounts.nominal.bankrec.enquiry.ProcessBankTransactionEnquiry;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Period;

import java.awt.GridLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Criteria of the nominal transaction enquiry. Given a bank reconciliation bean it is the bank
 * variant: the bank account's transactions uncleared at the statement date, with no other filters.
 */
@SuppressWarnings("serial")
public class PnlTransactionEnquiry extends EnquiryPanel
{
	/**
	 * The bank constructor assigns a ProcessBankTransactionEnquiry here, so that class must be a
	 * ProcessTransactionEnquiry.
	 */
	private final ProcessTransactionEnquiry process;
	private final BankReconciliationBean bankRecBean;
	private final JTextField txtCode = new JTextField(10), txtCostCentre = new JTextField(10);
	private final JTextField txtPeriodFrom = new JTextField(7), txtPeriodTo = new JTextField(7);
	private final JTextField txtDateFrom = new JTextField(10), txtDateTo = new JTextField(10);
	private final JTextField txtRef = new JTextField(10), txtDescription = new JTextField(10);
	private final JTextField txtAmount = new JTextField(10), txtSource = new JTextField(2), txtBatch = new JTextField(8);
	private final JComboBox cboAmountOp = new JComboBox(new String[] { "=", ">=", "<=", ">", "<" });
	private final JComboBox cboAccrual = new JComboBox(new String[] { "", "Y", "N" });
	private final JComboBox cboCleared = new JComboBox(new String[] { "", "Y", "N" });

	public PnlTransactionEnquiry()
	{
		// Six grid columns take the three label and field pairs of each row call.
		super(new GridLayout(0, 6, 4, 2));
		process = new ProcessTransactionEnquiry();
		bankRecBean = null;
		row("Code", txtCode, "Cost centre", txtCostCentre, "Source", txtSource);
		row("Period from (mm/yyyy)", txtPeriodFrom, "Period to", txtPeriodTo, "Batch", txtBatch);
		row("Date from (dd/mm/yyyy)", txtDateFrom, "Date to", txtDateTo, "Ref", txtRef);
		row("Amount", txtAmount, "Amount is", cboAmountOp, "Description", txtDescription);
		row("Accrual", cboAccrual, "Cleared", cboCleared, "", new JLabel());
	}

	public PnlTransactionEnquiry(BankReconciliationBean aBean)
	{
		// Four grid columns take the two label and value pairs of the bank mode.
		super(new GridLayout(0, 4, 4, 2));
		process = new ProcessBankTransactionEnquiry(aBean);
		bankRecBean = aBean;
		add(new JLabel("Bank account"));
		add(new JLabel(String.valueOf(aBean.getBankAccount())));
		add(new JLabel("Statement date"));
		add(new JLabel(Helper.formatUKDate(aBean.getStatementDate())));
	}

	/**
	 * Takes label strings and components in turn; an odd count or a wrong type throws while the
	 * panel is built.
	 */
	private void row(Object... labelsAndFields)
	{
		for (int i = 0; i < labelsAndFields.length; i += 2)
		{
			add(new JLabel((String) labelsAndFields[i]));
			add((JComponent) labelsAndFields[i + 1]);
		}
	}

	public String getEnquiryName()
	{
		return bankRecBean == null ? "Transaction Enquiry" : "Bank Transactions";
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		return process;
	}

	/** Copies the criteria into the process; a badly written date, period or number is refused. */
	public void prepareProcess()
	{
		// The bank process carries its criteria from the bean it was given.
		if (bankRecBean != null)
			return;
		process.setString(ProcessTransactionEnquiry.PROPERTY_CODE, txtCode.getText().trim());
		process.setString(ProcessTransactionEnquiry.PROPERTY_COST_CENTRE, txtCostCentre.getText().trim());
		process.setObject(ProcessTransactionEnquiry.PROPERTY_PERIOD_FROM, period(txtPeriodFrom, "Period from"));
		process.setObject(ProcessTransactionEnquiry.PROPERTY_PERIOD_TO, period(txtPeriodTo, "Period to"));
		process.setDate(ProcessTransactionEnquiry.PROPERTY_DATE_FROM, date(txtDateFrom, "dd/MM/yyyy", "Date from"));
		process.setDate(ProcessTransactionEnquiry.PROPERTY_DATE_TO, date(txtDateTo, "dd/MM/yyyy", "Date to"));
		// The source is upper-cased; an empty combo choice goes on as an empty string.
		process.setString(ProcessTransactionEnquiry.PROPERTY_SOURCE, txtSource.getText().trim().toUpperCase());
		process.setString(ProcessTransactionEnquiry.PROPERTY_REFERENCE, txtRef.getText().trim());
		process.setString(ProcessTransactionEnquiry.PROPERTY_DESCRIPTION, txtDescription.getText().trim());
		process.setString(ProcessTransactionEnquiry.PROPERTY_ACCRUAL, (String) cboAccrual.getSelectedItem());
		process.setString(ProcessTransactionEnquiry.PROPERTY_CLEARED, (String) cboCleared.getSelectedItem());
		process.setString(ProcessTransactionEnquiry.PROPERTY_AMOUNT_OP, (String) cboAmountOp.getSelectedItem());
		try
		{
			String amount = txtAmount.getText().trim();
			// Empty amount or batch becomes null; anything else must parse, or the
			// NumberFormatException below reports both fields together.
			process.setObject(ProcessTransactionEnquiry.PROPERTY_AMOUNT, amount.length() == 0 ? null : new java.math.BigDecimal(amount));
			String batch = txtBatch.getText().trim();
			process.setObject(ProcessTransactionEnquiry.PROPERTY_BATCH, batch.length() == 0 ? null : Integer.valueOf(batch));
		}
		catch (NumberFormatException e)
		{
			throw new ApplicationException("The amount and the batch must be numbers");
		}
	}

	/**
	 * Returns null for an empty field, so an unfilled bound sets no date.
	 */
	private static java.util.Date date(JTextField field, String format, String name)
	{
		String text = field.getText().trim();
		if (text.length() == 0)
			return null;
		try
		{
			SimpleDateFormat f = new SimpleDateFormat(format);
			// Strict parsing: a day past the end of its month is refused instead of rolling into
			// the next month.
			f.setLenient(false);
			return f.parse(text);
		}
		catch (ParseException e)
		{
			// The format is lower-cased for the message, so "dd/MM/yyyy" reads "dd/mm/yyyy".
			throw new ApplicationException(name + " must be written as " + format.toLowerCase());
		}
	}

	private static Period period(JTextField field, String name)
	{
		// Parsed with MM/yyyy, so the date falls on the first day of that month before Period is
		// built from it.
		java.util.Date d = date(field, "MM/yyyy", name);
		return d == null ? null : new Period(d);
	}
}

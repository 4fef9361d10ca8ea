/*
 * Static entry points, each opening one screen. Some build dialogs directly: editing a credit
 * letter, sending credit-letter SMS, and aged debt with credit-controller assignment. The others
 * configure a GenericEnquiry with filter widgets and a process object, then open it. The three
 * nested process classes supply the tables for loyalty points, turnover and report distribution,
 * while depots() and periods() build the combo models that several filters share.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.GenericEnquiry;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.collectableDebtReport.CollectableDebtQuery;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.sales.loyaltyPoints.ProcessLoyaltyPointsEnquiry;
import ie.galrirel.accounts.sales.report.process.ProcessAgedTransactions;
import ie.galrirel.accounts.sales.turnover.TurnoverDetailQuery;
import ie.galrirel.accounts.sales.turnover.TurnoverRawBean;
import ie.galrirel.accounts.sales.turnover.TurnoverType;
import ie.galrirel.accounts.stock.mvc.ifrmAgedDebtView.ifrmAgedDebtViewModel;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.hire.HireReportDistribution;
import ie.torletec.dao.CreditLetterTextDAO;
import ie.torletec.hire.ProcessSalesAnalysisEnquiry;
import ie.torletec.util.sms.InvalidMobileNumberException;
import ie.torletec.util.sms.SmsFailedToSendException;
import ie.torletec.util.sms.SmsManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The main window's credit-control and sales-enquiry entries: the screens the first commit lacks. */
@SuppressWarnings({"rawtypes", "unchecked", "serial"})
public class CreditControlMenu
{
	/** Chooses a credit-letter template and opens it for editing. */
	public static void creditLetters()
	{
		// The return status is read straight after setVisible, so the chooser must block until it
		// is closed.
		DlgChooseCreditLetter dlg = new DlgChooseCreditLetter();
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		if (dlg.getReturnStatus() != DlgChooseCreditLetter.RET_OK)
			return;
		DlgCreditLetterText edit = new DlgCreditLetterText(dlg.getSelectedCreditLetterName());
		edit.setLocationRelativeTo(null);
		edit.setVisible(true);
		// Disposed once editing returns, so the dialog's resources are released.
		edit.dispose();
	}

	/** Chooses a template, then sends its SMS to the ticked debtors overdue by its number of days. */
	public static void sendCreditLetterSms()
	{
		DlgChooseCreditLetter dlg = new DlgChooseCreditLetter();
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		// The selection is read before the status check; both a cancel and a missing template end
		// the method.
		CreditLetterTextDAO dao = dlg.getSelectedCreditLetterName();
		if (dlg.getReturnStatus() != DlgChooseCreditLetter.RET_OK || dao == null)
			return;
		// Days overdue come from the template and the as-at date is now; the list already excludes
		// debtors with nothing overdue.
		List<CollectableDebtResultBean> debts = CollectableDebtQuery.list(dao.getNumberOfDaysOverdue(), new Date());
		DCSTableModel tm = new DCSTableModel(new String[] { "Send", "Code", "Name", "Depot", "Mobile", "Balance", "Overdue" },
			new Class[] { Boolean.class, String.class, String.class, String.class, String.class, BigDecimal.class, BigDecimal.class });
		// Only the Send tick column is made editable, and every row starts ticked.
		tm.setColumnEditable(0);
		for (CollectableDebtResultBean b : debts)
			tm.addDataRow(new Object[] { Boolean.TRUE, b.getCod(), b.getNam(), b.getDepotName(), b.getMobile(), b.getBalance(),
				b.getOwedBalance().add(b.getSlaveOwedBalance()) });
		JScrollPane pane = new JScrollPane(new JTable(tm));
		pane.setPreferredSize(new Dimension(700, 300));
		// Cancelling or closing the table sends nothing.
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), pane, "Send \"" + dao.getNam() + "\" by SMS",
			JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		List<CollectableDebtResultBean> chosen = new ArrayList<>();
		// Model row r matches debts index r, because the rows were added in list order and
		// getValueAt reads the model.
		for (int r = 0; r < tm.getRowCount(); r++)
			if (Boolean.TRUE.equals(tm.getValueAt(r, 0)))
				chosen.add(debts.get(r));
		try
		{
			new SmsManager().handleSendingCreditLetterSmsList(chosen, dao);
			// The count is the number of ticked rows, and it can be zero.
			Helper.msgBoxI(null, chosen.size() + " SMS sent", "Credit Letter SMS");
		}
		catch (InvalidMobileNumberException e)
		{
			// For an invalid number, the message and the failing beans are shown, with the note
			// that nothing was sent.
			Helper.msgBoxE(null, e.getMessage() + ", nothing was sent:\n" + e.getBeans(), "Credit Letter SMS");
		}
		catch (SmsFailedToSendException e)
		{
			// A failed send shows the exception's message followed by its beans.
			Helper.msgBoxE(null, e.getMessage() + ":\n" + e.getBeans(), "Credit Letter SMS");
		}
	}

	/** The accounts in debit; the selected ones get the chosen credit controller. */
	public static void agedDebt()
	{
		DCSTableModel tm = new DCSTableModel(new String[] { "Name", "Balance", "Depot", "Code", "Credit Controller" },
			new Class[] { String.class, BigDecimal.class, Integer.class, String.class, String.class });
		JTable table = new JTable(tm);
		// Held as a Runnable so that the same query reruns after each assignment.
		Runnable load = () -> {
			// Clearing first keeps a reload from duplicating rows.
			tm.setRowCount(0);
			// The inner join keeps only customers with ledger rows, HAVING keeps only debit
			// totals, and column 2 descending puts the largest debt first. The left join to
			// operator leaves the name null when no controller is set.
			ResultSet rs = Helper.executeQuery("select c.nam, sum(" + Sledger.SIGNED_OS + "), c.depot, c.cod, o.nam"
				+ " from cust c join sledger s on s.depot = c.depot and s.cod = c.cod left join operator o on o.cod = c.credit_controller"
				+ " group by c.nam, c.depot, c.cod, o.nam having sum(" + Sledger.SIGNED_OS + ") > 0 order by 2 desc");
			try
			{
				while (rs.next())
					tm.addDataRow(new Object[] { rs.getString(1), rs.getBigDecimal(2), rs.getInt(3), rs.getString(4).trim(), rs.getString(5) });
			}
			catch (SQLException e)
			{
				// SQLException is rethrown unchecked, and the finally block still closes the
				// result set and its statement.
				throw new RuntimeException(e);
			}
			finally
			{
				Helper.killResultSetandStatement(rs);
			}
		};
		load.run();
		JComboBox operators = new JComboBox(new Vector(Operator.getET().listAll()));
		JButton assign = new JButton("Assign to selected");
		assign.addActionListener(e -> {
			// The model reads the rows selected in the table; the reload then rebuilds every row,
			// so the selection is lost.
			new ifrmAgedDebtViewModel().setCreditController(table, (Operator) operators.getSelectedItem());
			load.run();
		});
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(new JLabel("Credit controller"));
		bar.add(operators);
		bar.add(assign);
		// This JDialog constructor makes a modeless dialog, so agedDebt returns while the window
		// stays open.
		JDialog d = new JDialog(Helper.getMasterFrame(), "Aged Debt");
		d.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		d.getContentPane().add(bar, BorderLayout.SOUTH);
		d.setSize(720, 480);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	private static DCSComboBoxModel depots()
	{
		// Items are labelled by descr and carry cod as their value.
		DCSComboBoxModel m = Helper.buildDCSComboFromSQL("select cod, descr from depot order by cod", "descr", "cod");
		// "(all)" goes on top with a null value and is selected, so no depot filter applies by
		// default.
		m.insertElementAt("(all)", null, 0);
		m.setSelectedItem("(all)");
		return m;
	}

	/** The last 24 periods, newest first. */
	private static DefaultComboBoxModel periods(boolean all)
	{
		Vector v = new Vector();
		// With all set, a null first entry stands for no period chosen.
		if (all)
			v.add(null);
		Period p = new Period(new Date());
		// i = 0 is the current period and i = 23 is twenty-three months back.
		for (int i = 0; i < 24; i++)
			v.add(p.subtractMonths(i));
		return new DefaultComboBoxModel(v);
	}

	public static void agedTransactions()
	{
		// This enquiry's only filter is the depot combo.
		new GenericEnquiry("Aged Transactions", new ProcessAgedTransactions()).addFilter(ProcessAgedTransactions.PROPERTY_DEPOT, depots())
			.open(false);
	}

	public static void loyaltyPoints()
	{
		// Typed filters: a short depot number and a free-text customer code.
		new GenericEnquiry("Loyalty Points", new LoyaltyPointsEnquiry()).addFilter(LoyaltyPointsEnquiry.DEPOT, Short.class)
			.addFilter(LoyaltyPointsEnquiry.CUSTOMER, String.class).open(false);
	}

	public static void salesAnalysis()
	{
		// Each list-style filter starts with null as its blank choice; line type is H or S, and
		// goods can be compared with any of the six operators.
		new GenericEnquiry("Sales Analysis", new ProcessSalesAnalysisEnquiry())
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_PERIOD_FROM, periods(true))
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_PERIOD_TO, periods(true))
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_DATE_OUT, Date.class)
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_DATE_IN, Date.class)
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_LOCATION, depots())
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_LINE_TYPE, new DefaultComboBoxModel(new String[] { null, "H", "S" }))
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_PDESC, String.class)
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS_OP, new DefaultComboBoxModel(new String[] { null, "=", "<", ">", "<=", ">=", "<>" }))
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS, BigDecimal.class)
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_DEPOT, Short.class)
			.addFilter(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_COD, String.class).open(false);
	}

	public static void turnover()
	{
		DCSComboBoxModel reps = new DCSComboBoxModel();
		// "(all)" maps to null, and each operator is listed by name with itself as the value.
		reps.addElement("(all)", null);
		for (Object o : Operator.getET().listAll())
			reps.addElement(((Operator) o).getNam(), o);
		// periods(false) has no blank entry, and a DefaultComboBoxModel built from a non-empty
		// vector selects its first item, so the current period starts selected.
		new GenericEnquiry("Turnover by Sales Rep", new TurnoverEnquiry()).addFilter(TurnoverEnquiry.PERIOD, periods(false))
			.addFilter(TurnoverEnquiry.SALES_REP, reps).addFilter(TurnoverEnquiry.LOCATION, depots())
			.addFilter(TurnoverEnquiry.REP_FROM_CUSTOMER, Boolean.class).open(false);
	}

	public static void reportDistribution()
	{
		// ReportDistributionEnquiry needs all three of these values before it runs.
		new GenericEnquiry("Report Distribution", new ReportDistributionEnquiry()).addFilter(ReportDistributionEnquiry.DEPOT, Integer.class)
			.addFilter(ReportDistributionEnquiry.REPORT, Integer.class).addFilter(ReportDistributionEnquiry.ACCOUNT, String.class).open(false);
	}

	/** All enabled loyalty members, or the one account given by code (and depot, else the depot logged in). */
	public static class LoyaltyPointsEnquiry extends ProcessLoyaltyPointsEnquiry
	{
		public static final String DEPOT = "depot", CUSTOMER = "customer code";
		/**
		 * True only after a full run, so getTM fills from the loyalty beans only then.
		 */
		private boolean ran;

		public void runEnquiry()
		{
			ran = false; // the run's own getTM() would fill the last rows, which sets the customer to the last row's
			// Single-customer mode applies only when a customer code is entered.
			setSingleCust(isValueSet(CUSTOMER));
			if (isValueSet(CUSTOMER))
				searchCustomer(Customer.findbyDepotCust(isValueSet(DEPOT) ? getShort(DEPOT) : SystemInfo.getDepot().getCod(), getString(CUSTOMER)));
			super.runEnquiry();
			// If super.runEnquiry throws, ran stays false and getTM leaves the rows alone.
			ran = true;
		}

		public TableModel getTM()
		{
			TableModel tm = super.getTM();
			if (ran)
				populateTableModelFromLoyaltyBeans();
			return tm;
		}
	}

	/** The detail turnover of a period (hire and sale lines) per customer and sales rep. */
	public static class TurnoverEnquiry extends AbstractEnquiryProcess
	{
		public static final String PERIOD = "period", SALES_REP = "sales rep", LOCATION = "depot", REP_FROM_CUSTOMER = "rep of the customer";

		public TableModel getTM()
		{
			// Built once and reused by later runs.
			if (thisTM == null)
				thisTM = new DCSTableModel(new String[] { "Type", "Depot", "Account", "Customer", "Sales Rep", "Period", "Turnover", "Cost" },
					new Class[] { String.class, String.class, String.class, String.class, String.class, String.class, BigDecimal.class, BigDecimal.class });
			return thisTM;
		}

		public void runEnquiry_()
		{
			getTM();
			// Rows are cleared first, so each run shows only its own results.
			thisTM.setRowCount(0);
			// The "(all)" rep and a blank depot reach the query as null, the rep flag is passed as
			// whether that filter holds a value, and both turnover types are requested.
			Collection rows = TurnoverDetailQuery.getDetailTurnover((Operator) getObject(SALES_REP),
				isValueSet(LOCATION) ? Depot.findbyPK(getInt(LOCATION)) : null, (Period) getObject(PERIOD), isValueSet(REP_FROM_CUSTOMER),
				TurnoverType.values());
			for (Object o : rows)
			{
				TurnoverRawBean b = (TurnoverRawBean) o;
				// A missing depot or sales rep shows as blank, and the period date is formatted
				// through Period.
				thisTM.addDataRow(new Object[] { b.getType().name(), b.getLocation() == null ? "" : b.getLocation().getDescr(),
					b.getCust().getCod(), b.getCust().getNam(), b.getSalesRep() == null ? "" : b.getSalesRep().getNam(),
					new Period(b.getPeriod()).toString(), b.getTurnover(), b.getCost() });
			}
		}
	}

	/** The recipients of a report's distribution for an account (the global list when there is one). */
	public static class ReportDistributionEnquiry extends AbstractEnquiryProcess
	{
		public static final String DEPOT = "depot", REPORT = "report", ACCOUNT = "account";

		public TableModel getTM()
		{
			// The first column has an empty header.
			if (thisTM == null)
				thisTM = new DCSTableModel(new String[] { "", "Email", "pdf", "xls" }, new Class[] { String.class, String.class, Boolean.class, Boolean.class });
			return thisTM;
		}

		public void runEnquiry_()
		{
			// All three filters are required; otherwise the run stops with this message.
			if (!isValueSet(DEPOT) || !isValueSet(REPORT) || !isValueSet(ACCOUNT))
				throw new IllegalArgumentException("Enter the depot, report and account");
			// The model returned here replaces thisTM instead of being copied into it.
			thisTM = HireReportDistribution.getDistributionContacts(getInt(DEPOT), getInt(REPORT), getString(ACCOUNT));
		}
	}
}

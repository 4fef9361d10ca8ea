/*
 * Runs a two-step online-payment invoice run in a card layout with Back, Next and Finish buttons
 * and a progress bar. The wizard shares fields with its steps. Step 1 writes dates and payment
 * choices into these fields through property-change events, and Next runs the step's process on a
 * SwingWorker. That work calls calculate, which feeds the fields to ProcessCreatePrommtInvoices
 * and publishes the results as the "invoices" property with totals. Finish runs complete off the
 * event thread, then re-shows the current step with Back and Finish disabled.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessCreatePrommtInvoices;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.Step;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The online-payment invoice run: step 1 takes the invoice, end and cutoff dates, the payment
 * method and the cash account, and its Next calculates the invoices of the online-payment contracts
 * (ProcessCreatePrommtInvoices); step 2 (PrommtInvoiceStep2) reviews them, and Finish completes
 * them, requests the payments and leaves the stored invoices listed for e-mailing.
 */
public class PrommtInvoiceCalculationWizard extends JPanel
{
	/**
	 * The wizard and both steps share this process; the payment method and cash account indexes
	 * are set on it directly from step 1's events.
	 */
	private final ProcessCreatePrommtInvoices process = new ProcessCreatePrommtInvoices();
	/**
	 * Replaced, not changed in place, each time new results arrive; see setInvoices.
	 */
	private WrappedList invoices = new WrappedList(new ArrayList());
	private BigDecimal invoiceTotal = BigDecimal.ZERO;
	private BigDecimal goodsTotal = BigDecimal.ZERO;
	private Date invoiceDate = SystemInfo.getOperatingDate();
	private Date endDate = SystemInfo.getOperatingDate();
	/**
	 * Optional; when null, calculate uses endDate as the cutoff.
	 */
	private Date cutoffDate;
	private final List<Step> steps;
	private int current;
	/**
	 * Once set, Back and Finish stay disabled, so completion can run only once.
	 */
	private boolean finished;

	private final JPanel cards = new JPanel(new CardLayout());
	private final JLabel lblTitle = new JLabel();
	private final JLabel lblDescription = new JLabel();
	private final JProgressBar progress = new JProgressBar(0, 100);
	private final JButton btnBack = new JButton("< Back");
	private final JButton btnNext = new JButton("Next >");
	private final JButton btnFinish = new JButton("Finish");

	/** Step 1: the run's dates and payment details. */
	private class DetailsStep extends Step
	{
		DetailsStep()
		{
			super("Invoice run", "Enter the invoice date, the date to calculate rentals up to, and how the payments are taken.",
				new PrommtInvoiceStep1Panel());
		}

		public void initialise()
		{
			PrommtInvoiceStep1Panel p = (PrommtInvoiceStep1Panel) getPanel();
			p.setInvoiceDate(invoiceDate);
			p.setEndDate(endDate);
			selectPrommt(p);
		}

		/** Shows the online payment method as chosen in the payment method combo (which announces its index). */
		private void selectPrommt(Container c)
		{
			// Walks nested containers and selects "Prommt" in each combo that already has a
			// selection and lists that item; other combos are searched as containers.
			for (Component child : c.getComponents())
				if (child instanceof JComboBox && ((JComboBox) child).getSelectedIndex() != -1
						&& ((DefaultComboBoxModel) ((JComboBox) child).getModel()).getIndexOf("Prommt") >= 0)
					((JComboBox) child).setSelectedItem("Prommt");
				else if (child instanceof Container)
					selectPrommt((Container) child);
		}

		/**
		 * Step 1 is the first step, so Back is never offered from it.
		 */
		public boolean isPreviousable() { return false; }

		public String isValid()
		{
			if (invoiceDate == null)
				return "Please enter the invoice date.";
			if (endDate == null)
				return "Please enter the date to calculate rentals up to.";
			return null;
		}

		public void process()
		{
			calculate();
		}

		/**
		 * Keeps the wizard fields in step with the panel; unknown property names are ignored.
		 */
		public void propertyChange(PropertyChangeEvent e)
		{
			Object v = e.getNewValue();
			if (e.getPropertyName() != null)
				switch (e.getPropertyName())
			{
				case "invoice_date": invoiceDate = (Date) v; break;
				case "end_date": endDate = (Date) v; break;
				case "cutoff_date": cutoffDate = (Date) v; break;
				case "payment_method_index": process.setPaymentMethodIndex((Integer) v); break;
				case "cash_account_index": process.setCashAccountIndex((Integer) v); break;
				default:
			}
		}
	}

	public PrommtInvoiceCalculationWizard()
	{
		// Starts with Prommt as the payment method; indexOf gives -1 when PAYMENT_TYPES lacks it.
		process.setPaymentMethodIndex(Arrays.asList(AbstractPayment.PAYMENT_TYPES).indexOf("Prommt"));
		steps = Arrays.asList(new DetailsStep(), new PrommtInvoiceStep2());
		for (Step s : steps)
		{
			// Listeners run both ways: panel edits reach the step, and the wizard's "invoices" and
			// total events reach every step.
			s.setWizard(this);
			s.getPanel().addPropertyChangeListener(s);
			addPropertyChangeListener(s);
			cards.add(s.getPanel(), s.getTitle());
		}
		// Progress events can come from the worker thread, so the bar is updated on the event
		// thread.
		process.addPropertyChangeListener(e -> SwingUtilities.invokeLater(() -> {
			if ("progress".equals(e.getPropertyName()))
				progress.setValue((Integer) e.getNewValue());
			else if ("note".equals(e.getPropertyName()))
				progress.setString((String) e.getNewValue());
		}));
		progress.setStringPainted(true);
		progress.setString("");
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 14f));
		JPanel top = new JPanel(new BorderLayout());
		top.add(lblTitle, BorderLayout.NORTH);
		top.add(lblDescription, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(progress);
		buttons.add(btnBack);
		buttons.add(btnNext);
		buttons.add(btnFinish);
		btnBack.addActionListener(e -> show(current - 1));
		btnNext.addActionListener(e -> next());
		btnFinish.addActionListener(e -> finish());
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		show(0);
	}

	private void show(int i)
	{
		current = i;
		Step s = steps.get(i);
		s.initialise();
		lblTitle.setText(s.getTitle());
		lblDescription.setText(s.getDescription());
		((CardLayout) cards.getLayout()).show(cards, s.getTitle());
		// For example, on step 2 before finishing, Back depends on that step's isPreviousable,
		// Next is off, and Finish is on.
		btnBack.setEnabled(i > 0 && s.isPreviousable() && !finished);
		btnNext.setEnabled(i < steps.size() - 1);
		btnFinish.setEnabled(i == steps.size() - 1 && !finished);
	}

	/** Checks the step, runs its work off the event thread, then moves to the next step. */
	public void next()
	{
		final Step s = steps.get(current);
		String problem = s.isValid();
		if (problem != null)
		{
			Helper.msgBoxW(this, problem, s.getTitle());
			return;
		}
		// Disabled while the work runs so Next cannot start a second run.
		btnNext.setEnabled(false);
		new SwingWorker()
		{
			public Object construct()
			{
				try
				{
					s.process();
					return null;
				}
				catch (RuntimeException e)
				{
					// The exception is returned, not thrown, so finished() can show it on the
					// event thread and re-enable Next.
					return e;
				}
			}

			public void finished()
			{
				if (get() != null)
				{
					Helper.msgBoxE(PrommtInvoiceCalculationWizard.this, String.valueOf(((Exception) get()).getMessage()), s.getTitle());
					btnNext.setEnabled(true);
				}
				else
					show(current + 1);
			}
		}.start();
	}

	/** Calculates the invoices of the online-payment contracts for the dates entered. */
	public void calculate()
	{
		process.setInvoiceDate(invoiceDate);
		process.setCalcUpToDate(endDate);
		// With no cutoff entered, rentals are cut off at the end date.
		process.setCutoffDate(cutoffDate == null ? endDate : cutoffDate);
		process.process();
		setInvoices(process.getInvoices());
	}

	/** Completes the reviewed invoices, requests the payments, and lists the stored invoices. */
	public void finish()
	{
		btnFinish.setEnabled(false);
		// Set before the work starts, so even a failed run leaves Finish disabled.
		finished = true;
		new SwingWorker()
		{
			public Object construct()
			{
				try
				{
					complete();
					return null;
				}
				catch (RuntimeException e)
				{
					return e;
				}
			}

			public void finished()
			{
				if (get() != null)
				{
					Helper.msgBoxE(PrommtInvoiceCalculationWizard.this, String.valueOf(((Exception) get()).getMessage()), steps.get(current).getTitle());
				}
				// Re-showing the step re-initialises it and applies the finished button rules,
				// whether or not an error was shown.
				show(current);
			}
		}.start();
	}

	public void complete()
	{
		process.completeInvoiceProcessing(true);
		List<Ihead> done = new ArrayList<>();
		for (Object p : process.getInvoiceList())
		{
			// The payment requests consolidate and cap the totals on these same objects after they are
			// stored; the stored total is their goods plus VAT.
			Ihead ih = ((ProcessInvoiceSimple) p).getDocument();
			// For example, goods 100.00 and VAT 23.00 store a total of 123.00.
			ih.setTot(ih.getGoods().add(ih.getVat()));
			done.add(ih);
		}
		setInvoices(done);
	}

	private void setInvoices(List<Ihead> list)
	{
		// The list is copied into a new WrappedList. The event's old value is null, so listeners
		// are notified even when the list has not changed.
		invoices = new WrappedList(new ArrayList(list));
		firePropertyChange("invoices", null, invoices);
		calcTotal();
	}

	public WrappedList getInvoices() { return invoices; }
	public BigDecimal getInvoiceTotal() { return invoiceTotal; }
	public BigDecimal getGoodsTotal() { return goodsTotal; }
	public ProcessCreatePrommtInvoices getProcess() { return process; }

	/** Totals the listed invoices and announces "invoice_total" and "goods_total". */
	public void calcTotal()
	{
		// Every listed entry must be an Ihead; the totals start at zero, so an empty list
		// announces zero for both.
		BigDecimal tot = BigDecimal.ZERO, goods = BigDecimal.ZERO;
		for (Object o : invoices)
		{
			tot = tot.add(((Ihead) o).getTot());
			goods = goods.add(((Ihead) o).getGoods());
		}
		invoiceTotal = tot;
		goodsTotal = goods;
		firePropertyChange("invoice_total", null, tot);
		firePropertyChange("goods_total", null, goods);
	}
}

/*
 * Builds the first form of the invoice wizard, where the user picks an invoice date, a date to
 * calculate rental up to, a cutoff date for rentals, a payment method and a cash account. The
 * generated layout is built first, and init then loads the non-chargeable day count and fills the
 * two combos with their data models. Each edit is passed on as a property change on this panel.
 * Date pickers report a "Date" property, which becomes invoice_date, end_date or cutoff_date. The
 * combos report as payment_method_index and cash_account_index, carrying the selected index, so a
 * listener on the panel gets these named events instead of watching each component.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.DCSComboBoxModel;

import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

/**
 * This is the first step on the calc invoice wizard where the user edits the 
 * ending date and payment details.
 */
public class PrommtInvoiceStep1Panel extends JPanel
{
	/** The number of days after today that items should not be charged for. */
	private int cutoffDays = 0;
	
	private GregorianCalendar calendar = new GregorianCalendar();
	
	/**
	 * Holds the cash-account model loaded in init; it is the same object handed to cboAccount, so
	 * it reflects what the combo lists.
	 */
	private DCSComboBoxModel mboAccount;

	
	/**
	 * Creates a new PrommtInvoiceStep1Panel object.
	 */
	public PrommtInvoiceStep1Panel()
	{
		// The order matters: initComponents creates the combos and pickers, and init dereferences
		// them, so calling init first would fail with a NullPointerException.
		super();

		initComponents();

		init();
	}
	//------------------------------------------------------------------------------------------------------------------------------------
	// implementation methods of step panel

	public void init()
	{
		// Public and repeatable: calling init again reloads the day count and replaces both combo
		// models with freshly fetched ones.
		cutoffDays = SystemConfiguration.getNumberOfNonChargableDays();
		
		// Replaces the placeholder two-item model set in initComponents. Because the combo already
		// has its property listener, this model change also raises payment_method_index, before
		// any outside listener could have been added to the panel.
		cboPaymentMethod.setModel(AbstractPayment.getPaymentTypeCombo());
		
		// Keeps the model in a field as well as installing it. As with the payment combo, the
		// model swap fires the combo's property listener and so raises cash_account_index.
		mboAccount = Nominal.getCashAccounts();
		cboAccount.setModel(mboAccount);
	}
	
	/**
	 * Pushes a date into the picker from outside. Whether this also raises end_date depends on the
	 * picker reporting the change as a "Date" property.
	 */
	public void setEndDate(Date d)
	{
		endDate.setDate(d);
	}
	
	/**
	 * Sets the invoice picker the same way as setEndDate; any invoice_date event comes only
	 * through the picker's own property change.
	 */
	public void setInvoiceDate(Date d)
	{
		invoiceDate.setDate(d);
	}
	
	// End of implementation methods
	//--------------------------------------------------------------------------------

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		// The two button groups are created but nothing is added to them in this method.
		grpCustomerList = new javax.swing.ButtonGroup();
		buttonGroup1 = new javax.swing.ButtonGroup();
		jPanel1 = new javax.swing.JPanel();
		pnlSelectDetails = new javax.swing.JPanel();
		jLabel13 = new javax.swing.JLabel();
		invoiceDate = new ie.galrirel.beans.beanDatePicker();
		jLabel15 = new javax.swing.JLabel();
		endDate = new ie.galrirel.beans.beanDatePicker();
		cutoffDate = new ie.galrirel.beans.beanDatePicker();
		jLabel1 = new javax.swing.JLabel();
		jLabel16 = new javax.swing.JLabel();
		cboPaymentMethod = new javax.swing.JComboBox();
		lblCashBankAcc = new javax.swing.JLabel();
		cboAccount = new javax.swing.JComboBox();

		setBorder(javax.swing.BorderFactory.createEtchedBorder());
		// BorderLayout with the form placed at NORTH (below) keeps the fields at their preferred
		// height at the top, rather than stretched over the panel's height.
		setLayout(new java.awt.BorderLayout());

		// Rows are 1 invoice date, 2 end date, 3 cutoff date, 5 payment method and 6 account.
		// Column 0 holds labels and column 1 holds editors. GridBagLayout gives the unused row 4
		// no height.
		pnlSelectDetails.setLayout(new java.awt.GridBagLayout());

		jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel13.setText("Calculate Rental Upto Date");
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(jLabel13, gridBagConstraints2);

		invoiceDate.setName("StartingAfter");
		// Every property change from the picker reaches the handler, which forwards only those
		// named "Date".
		invoiceDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				invoiceDatePropertyChange(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(invoiceDate, gridBagConstraints2);

		jLabel15.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel15.setText("Invoice Date");
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(jLabel15, gridBagConstraints2);

		endDate.setName("StartingAfter");
		endDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				endDatePropertyChange(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(endDate, gridBagConstraints2);

		cutoffDate.setName("StartingAfter");
		cutoffDate.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				cutoffDatePropertyChange(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(cutoffDate, gridBagConstraints2);

		// With no anchor set, this label is centred in its cell, while the date labels above are
		// anchored EAST.
		jLabel1.setText("Don't include rentals starting after:");
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(jLabel1, gridBagConstraints2);

		jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
		jLabel16.setText("Payment Method");
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 5;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(jLabel16, gridBagConstraints2);

		cboPaymentMethod.setFont(new java.awt.Font("Dialog", 0, 11));
		// Placeholder entries only: init replaces this model with the payment types from
		// AbstractPayment.
		cboPaymentMethod.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Cash/Cheque", "SmartCard" }));
		cboPaymentMethod.setMinimumSize(new java.awt.Dimension(110, 20));
		// A JComboBox sends one ItemEvent for the deselected item and one for the selected item.
		// So one user choice usually raises payment_method_index twice, both times with the new
		// index.
		cboPaymentMethod.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				cboPaymentMethodItemStateChanged(evt);
			}
		});
		// Fires for any bound property of the combo, such as model, font or enabled, and not only
		// for selection. Each one re-sends the current index.
		cboPaymentMethod.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				cboPaymentMethodPropertyChange(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 5;
		// Spanning two columns with horizontal fill lets the combo widen to the form's width,
		// instead of staying at the 110-pixel minimum.
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(cboPaymentMethod, gridBagConstraints2);

		lblCashBankAcc.setFont(new java.awt.Font("Dialog", 0, 11));
		lblCashBankAcc.setText("Cash Account");
		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 6;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(lblCashBankAcc, gridBagConstraints2);

		cboAccount.setFont(new java.awt.Font("Dialog", 0, 11));
		cboAccount.setMinimumSize(new java.awt.Dimension(110, 20));
		// A fixed preferred width of 110 pixels; the horizontal fill in the constraints below can
		// still widen it.
		cboAccount.setPreferredSize(new java.awt.Dimension(110, 20));
		cboAccount.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				cboAccountItemStateChanged(evt);
			}
		});
		cboAccount.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				cboAccountPropertyChange(evt);
			}
		});

		gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 6;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints2.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlSelectDetails.add(cboAccount, gridBagConstraints2);

		jPanel1.add(pnlSelectDetails);

		// The form is wrapped in jPanel1, whose default FlowLayout centres it horizontally.
		add(jPanel1, java.awt.BorderLayout.NORTH);

	}// </editor-fold>//GEN-END:initComponents

	private void invoiceDatePropertyChange(java.beans.PropertyChangeEvent evt)
	{//GEN-FIRST:event_invoiceDatePropertyChange
		if(evt.getPropertyName() == "Date")
		{
			Date d = (Date) evt.getNewValue();
			// The old value is null, so PropertyChangeSupport never treats this as "no change" and
			// always delivers it, even when the same date is chosen again.
			firePropertyChange("invoice_date", null, d);
		}
	}//GEN-LAST:event_invoiceDatePropertyChange

	/**
	 * Delegates to handleDate, which does the same filtering on "Date" but publishes end_date.
	 */
	private void endDatePropertyChange(java.beans.PropertyChangeEvent evt)
	{//GEN-FIRST:event_endDatePropertyChange
		handleDate(evt);
	}//GEN-LAST:event_endDatePropertyChange

	private void cutoffDatePropertyChange(java.beans.PropertyChangeEvent evt)
	{//GEN-FIRST:event_cutoffDatePropertyChange
		if(evt.getPropertyName() == "Date")
		{
			Date d = (Date) evt.getNewValue();
			// Published as cutoff_date; listeners receive the picker's new value cast to Date.
			firePropertyChange("cutoff_date", null, d);
		}
	}//GEN-LAST:event_cutoffDatePropertyChange

	private void cboPaymentMethodPropertyChange(java.beans.PropertyChangeEvent evt)
	{//GEN-FIRST:event_cboPaymentMethodPropertyChange
		System.out.println("evt = " + evt.getPropertyName());
		// The selected index is boxed to Integer for the Object overload. It is -1 when the combo
		// has no selection, for example after a model with nothing selected is installed.
		firePropertyChange("payment_method_index", null, cboPaymentMethod.getSelectedIndex());
	}//GEN-LAST:event_cboPaymentMethodPropertyChange

	private void cboAccountPropertyChange(java.beans.PropertyChangeEvent evt)
	{//GEN-FIRST:event_cboAccountPropertyChange
		System.out.println("evt = " + evt.getPropertyName());
		firePropertyChange("cash_account_index", null, cboAccount.getSelectedIndex());
	}//GEN-LAST:event_cboAccountPropertyChange

	private void cboPaymentMethodItemStateChanged(java.awt.event.ItemEvent evt)
	{//GEN-FIRST:event_cboPaymentMethodItemStateChanged
		// Runs for both the deselect and the select event of one change. With a null old value,
		// both are delivered.
		firePropertyChange("payment_method_index", null, cboPaymentMethod.getSelectedIndex());
	}//GEN-LAST:event_cboPaymentMethodItemStateChanged

	private void cboAccountItemStateChanged(java.awt.event.ItemEvent evt)
	{//GEN-FIRST:event_cboAccountItemStateChanged
		// Same double delivery as the payment combo: one user selection can raise
		// cash_account_index twice.
		firePropertyChange("cash_account_index", null, cboAccount.getSelectedIndex());
	}//GEN-LAST:event_cboAccountItemStateChanged

	/**
	 * Filters the end-date picker's events down to "Date" and passes the new Date on under
	 * end_date, with a null old value so every change is delivered.
	 */
	private void handleDate(PropertyChangeEvent evt)
	{
		if(evt.getPropertyName() == "Date")
		{
			Date d = (Date) evt.getNewValue();
			firePropertyChange("end_date", null, d);
		}
	}
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.ButtonGroup buttonGroup1;
	/**
	 * The combo and picker fields are assigned only in initComponents, and everything else in the
	 * class relies on that having run.
	 */
	private javax.swing.JComboBox cboAccount;
	private javax.swing.JComboBox cboPaymentMethod;
	private ie.galrirel.beans.beanDatePicker cutoffDate;
	private ie.galrirel.beans.beanDatePicker endDate;
	private javax.swing.ButtonGroup grpCustomerList;
	private ie.galrirel.beans.beanDatePicker invoiceDate;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JLabel jLabel16;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel lblCashBankAcc;
	private javax.swing.JPanel pnlSelectDetails;
	// End of variables declaration//GEN-END:variables

}

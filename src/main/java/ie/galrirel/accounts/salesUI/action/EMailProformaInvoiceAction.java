/*
 * Stays disabled until a non-empty selection arrives. propertyChange stores the selected reports
 * and sets the enabled state from them. actionPerformed needs both that selection and a customer
 * set through setCustomer before it saves each report to its own spool file and opens the mail
 * form with the files attached.
 */
package ie.galrirel.accounts.salesUI.action;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.RptSalesInvoiceProForma;
import ie.torletec.util.localdirectory.LocalDirectoryManager;
import ie.torletec.util.mail.IfrmMailFormAdvanced;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;

/**
 * E-mails the selected pro-forma invoices of one customer: hears "invoice_selection" (a collection
 * of RptSalesInvoiceProForma; empty means nothing to send), saves each as a PDF and opens the mail
 * form with them attached.
 */
public class EMailProformaInvoiceAction extends AbstractAction implements PropertyChangeListener
{
	private Customer customer;
	private Collection reports = new ArrayList();

	public EMailProformaInvoiceAction()
	{
		super("E-mail Pro-forma");
		setEnabled(false);
	}

	public void setCustomer(Customer c) { customer = c; }

	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("invoice_selection".equals(evt.getPropertyName()))
		{
			// A null new value is treated as an empty selection, which disables the action.
			reports = evt.getNewValue() == null ? new ArrayList() : (Collection) evt.getNewValue();
			setEnabled(!reports.isEmpty());
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if (reports.isEmpty() || customer == null)
			return;
		IfrmMailFormAdvanced mail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
		mail.setCustomer(customer);
		mail.setInternal(false);
		int n = 0;
		for (Object o : reports)
		{
			// The time in milliseconds plus the running counter n keeps names apart even within
			// one millisecond, for example proforma_<ms>_0.pdf and proforma_<ms>_1.pdf.
			String file = LocalDirectoryManager.DCSJAVA_SPOOLER_PATH + "proforma_" + System.currentTimeMillis() + "_" + (n++) + ".pdf";
			((RptSalesInvoiceProForma) o).savePDF(file);
			mail.addAttachment(file);
		}
		mail.setVisible(true);
	}
}

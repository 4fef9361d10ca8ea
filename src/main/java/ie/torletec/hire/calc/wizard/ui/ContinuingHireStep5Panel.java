package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.beans.PanelDetailsTable;

/**
 * The last step panel of a continuing-hire invoice run: the invoice review panel (the calculated
 * invoices with goods and total fields, edit, delete as "remove_invoice", print and e-mail).
 */
public class ContinuingHireStep5Panel extends PrommtInvoiceStep2Panel
{
	public ContinuingHireStep5Panel()
	{
		super();
	}

	/** The details table, the first component the review panel lays out. */
	public PanelDetailsTable getPanelDetailsTable()
	{
		return (PanelDetailsTable) getComponent(0);
	}
}

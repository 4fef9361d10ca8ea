/*
 * Final review step of the invoice wizard. It shows the invoices and totals that the wizard holds
 * and keeps the review panel in step with later property changes. initialise copies the invoice
 * list, invoice total and goods total from the wizard into the panel. propertyChange handles
 * removals, and replaces the panel's list or totals when new values arrive. Backing out of this
 * step is refused, and process does nothing.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.Step;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;

/**
 * Step 2 of the calc invoice wizard, where the invoices created by the
 * previous step are reviewed.
 * 
 */
public class PrommtInvoiceStep2 extends Step
{

	public PrommtInvoiceStep2()
	{
		// The review panel is created once here and fetched again through getPanel, cast to
		// PromptContinuingHireStep5Panel, wherever it is needed.
		super("Review invoices", "Review the invoices created by the previous step. Press the 'Finish' button to save them...",
				new PromptContinuingHireStep5Panel());
	}

	//-------------------------------------------------------------------------------------
	// implemented methods from step
	
	public void initialise()
	{
		// Casting assumes this step is owned by a PrommtInvoiceCalculationWizard; any other wizard
		// type throws ClassCastException.
		PrommtInvoiceCalculationWizard pciw = (PrommtInvoiceCalculationWizard) getWizard();
			
		// The panel is handed the wizard's own list object, not a separate list.
		WrappedList wl = pciw.getInvoices();
		
		((PromptContinuingHireStep5Panel)getPanel()).setInvoices(wl);
		
		((PromptContinuingHireStep5Panel)getPanel()).setInvoiceTotal(pciw.getInvoiceTotal());
		((PromptContinuingHireStep5Panel)getPanel()).setGoodsTotal(pciw.getGoodsTotal());
	}
	
	/**
	 * You cannot go back from this panel.
	 * 
	 * @return false
	 */
	public boolean isPreviousable()
	{
		return false;
	}
	
	/**
	 * Nothing to do here.
	 */
	public void process()
	{
	}
	
	/**
	 * This step is always valid.
	 */
	public String isValid()
	{
		return null;
	}
	
	//------------------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------------
	
	public void propertyChange(PropertyChangeEvent event)
	{
		// The superclass gets the event first, whatever its name, and the handling below comes
		// after it.
		super.propertyChange(event);
		
		if (event.getPropertyName().equals("invoices"))
		{
			((PromptContinuingHireStep5Panel)getPanel()).setInvoices((WrappedList) event.getNewValue());
		}
		else
		{
			// A removal is applied in three places in order: the wizard's list, the wizard's
			// process object and finally the recalculated totals, so the totals match the invoices
			// that remain.
			if (event.getPropertyName().equals("remove_invoice"))
			{
				PrommtInvoiceCalculationWizard dci = (PrommtInvoiceCalculationWizard) getWizard();
				
				WrappedList invoices = dci.getInvoices();
				
				Ihead ih = (Ihead)event.getNewValue();

				// Removal depends on how the list and Ihead match elements; if no entry matches,
				// the list is left as it was, but removeInvoice and calcTotal still run.
				invoices.remove((Ihead)event.getNewValue());
				((PrommtInvoiceCalculationWizard) getWizard()).getProcess().removeInvoice(ih);
				
				dci.calcTotal();
			}
			else
			{
				// The new value must be a BigDecimal; any other type fails in the cast.
				if (event.getPropertyName().equals("invoice_total"))
				{
					((PromptContinuingHireStep5Panel)getPanel()).setInvoiceTotal((BigDecimal) event.getNewValue());
				}
				else
				{
					if (event.getPropertyName().equals("goods_total"))
					{
						((PromptContinuingHireStep5Panel)getPanel()).setGoodsTotal((BigDecimal) event.getNewValue());
					}
				}
			}
		}
	}
}

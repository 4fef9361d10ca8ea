/*
 * Menu action that hands the PrommtInvoiceCalculationWizardIFrame class to Loader.load each time
 * the action fires.
 */
package ie.galrirel.action.poh.procedures;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.calc.wizard.ui.PrommtInvoiceCalculationWizardIFrame;

import java.awt.event.ActionEvent;

public class PrommtInvoiceCalculationWizardAction extends BaseAction
{
	
	public void doAction(ActionEvent e)
	{
		Loader.load(PrommtInvoiceCalculationWizardIFrame.class);
	}
}

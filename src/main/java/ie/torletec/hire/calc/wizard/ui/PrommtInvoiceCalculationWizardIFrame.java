/*
 * Wraps one PrommtInvoiceCalculationWizard, created with the frame, as the content of a 900 by 560
 * internal frame titled for the online-payment invoice run.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.common.DCSInternalFrame;

/** The desktop frame of the online-payment invoice run. */
public class PrommtInvoiceCalculationWizardIFrame extends DCSInternalFrame
{
	private final PrommtInvoiceCalculationWizard wizard = new PrommtInvoiceCalculationWizard();

	public PrommtInvoiceCalculationWizardIFrame()
	{
		setTitle("Online Payment Invoice Run");
		getContentPane().add(wizard);
		setSize(900, 560);
	}
}

package ie.galrirel.accounts.sales;

/** The pro-forma of an invoice: printed and sent before (or instead of) completing it; never stored. */
public class ProcessProFormaInvoice extends ProcessInvoiceSimple
{
	public void completeProcess()
	{
	}
}

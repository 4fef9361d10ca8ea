package ie.torletec.hire;

import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessProFormaInvoice;
import ie.galrirel.accounts.sales.rptInvoice;

/** The pro-forma print of an invoice not yet sent: the invoice report under a pro-forma title. */
public class RptSalesInvoiceProForma extends rptInvoice
{
	public RptSalesInvoiceProForma(ProcessProFormaInvoice process)
	{
		super(process.getDocument());
	}

	public String getReportName()
	{
		return "Pro-forma Invoice " + invoice.getLocation() + "/" + invoice.getContract() + " " + invoice.getCustomer();
	}
}

package ie.torletec.hire;

/**
 * Creates a quotation (q_head typ 'Q') with rental and sale lines priced for the customer; an opportunity
 * continues into it, and the tender report prices every equipment type through it.
 */
public class ProcessNewQuotation extends AbstractBusinessProcess
{
	public ProcessNewQuotation()
	{
		thisDocument = new Quotation();
		nextProcessLabel = "Contract";
	}

	/** A new contract with the quotation's customer and header, once the quotation is saved. */
	public BusinessProcess getNextProcess()
	{
		if (myNextProcess != null || !((Quotation) thisDocument).isPersistent())
			return null;
		myNextProcess = new ProcessNewContract();
		myNextProcess.copyDocument(thisDocument);
		if (getCustomer() != null)
			myNextProcess.setCustomer(getCustomer());
		return myNextProcess;
	}
}

package ie.galrirel.accounts.sales;

/** The pro-forma of an invoice: printed and sent before (or instead of) completing it; never stored (never a real invoice). */
public class ProcessProFormaInvoice extends ProcessInvoiceSimple
{
}

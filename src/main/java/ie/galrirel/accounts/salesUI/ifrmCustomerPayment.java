package ie.galrirel.accounts.salesUI;

/** The customer payment screen; the online-payment invoice run logs under this name. */
public class ifrmCustomerPayment
{
}

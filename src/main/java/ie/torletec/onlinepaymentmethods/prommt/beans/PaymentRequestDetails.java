package ie.torletec.onlinepaymentmethods.prommt.beans;

/** The current state of a sent payment request ("PAID_SUCCESS" when paid) with its auto-charge plan. */
public class PaymentRequestDetails
{
	/** The auto-charge plan a payer set up when paying. */
	public static class AutoCharge
	{
		private String id;

		public String getId() { return id; }
	}

	private String status;
	private AutoCharge autoCharge;

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public AutoCharge getAutoCharge() { return autoCharge; }
}

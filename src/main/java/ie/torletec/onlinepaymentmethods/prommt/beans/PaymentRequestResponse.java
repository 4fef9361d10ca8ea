package ie.torletec.onlinepaymentmethods.prommt.beans;

/** The provider's answer to a payment request: its resource id and status (or the error text). */
public class PaymentRequestResponse
{
	private String resourceId;
	private String status;

	public String getResourceId() { return resourceId; }
	public void setResourceId(String resourceId) { this.resourceId = resourceId; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}

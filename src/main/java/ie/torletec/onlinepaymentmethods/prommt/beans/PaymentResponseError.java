/*
 * Holds the error body the provider returns, with its resource id and error text. Jackson fills it
 * through the setters, and ignoreUnknown makes extra JSON fields be skipped rather than failing
 * the parse.
 */
package ie.torletec.onlinepaymentmethods.prommt.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The error body the provider returns for a failed request. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentResponseError
{
	private String resourceId;
	private String error;

	public String getResourceId() { return resourceId; }
	public void setResourceId(String resourceId) { this.resourceId = resourceId; }
	public String getError() { return error; }
	public void setError(String error) { this.error = error; }
}

package esendex.sdk.java.model.domain.request;

// STAND-IN for the Esendex SDK (see esendex.sdk.java.ServiceFactory): one SMS to send.

public class SmsMessageRequest
{
	private final String recipients;
	private final String body;

	public SmsMessageRequest(String recipients, String body)
	{
		this.recipients = recipients;
		this.body = body;
	}

	public String getRecipients() { return recipients; }
	public String getBody() { return body; }
}

package ie.torletec.onlinepaymentmethods.prommt.beans;

import java.math.BigDecimal;

/** A payment request for an invoice total, sent to the payer by e-mail or SMS (channel "EMAIL" or "SMS"). */
public class PaymentRequest
{
	private BigDecimal amount;
	private String channel;
	private String payerEmail;
	private String payerMobile;
	private String payerFirstName;

	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public String getChannel() { return channel; }
	public void setChannel(String channel) { this.channel = channel; }
	public String getPayerEmail() { return payerEmail; }
	public void setPayerEmail(String payerEmail) { this.payerEmail = payerEmail; }
	public String getPayerMobile() { return payerMobile; }
	public void setPayerMobile(String payerMobile) { this.payerMobile = payerMobile; }
	public String getPayerFirstName() { return payerFirstName; }
	public void setPayerFirstName(String payerFirstName) { this.payerFirstName = payerFirstName; }
}

/*
 * STAND-IN for the client of the online payment provider (a billing service that cannot be had here).
 * It does no network work: each payment request is recorded (appended to
 * <DCS_CONFIG_DEFAULTDIR>/outbox/payment-requests.txt) and answered with a new resource id and the
 * status UNPAID. Asked for the details of a request, it answers UNPAID with no auto-charge plan.
 */
package ie.torletec.onlinepaymentmethods.prommt;

import ie.galrirel.JData.Configuration;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentRequest;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentRequestDetails;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentRequestResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class PrommtManager
{
	public static final String UNPAID = "UNPAID";

	public static synchronized PaymentRequestResponse sendPaymentRequest(PaymentRequest request, String autochargePlanId)
	{
		PaymentRequestResponse response = new PaymentRequestResponse();
		response.setResourceId(UUID.randomUUID().toString());
		response.setStatus(UNPAID);
		File outbox = new File(Configuration.DCS_CONFIG_DEFAULTDIR, "outbox");
		outbox.mkdirs();
		try (FileWriter w = new FileWriter(new File(outbox, "payment-requests.txt"), true))
		{
			w.write(new Date() + "\t" + response.getResourceId() + "\t" + request.getAmount() + "\t" + request.getChannel() + "\t"
				+ request.getPayerFirstName() + "\t" + request.getPayerEmail() + "\t" + request.getPayerMobile() + "\t" + autochargePlanId + "\n");
		}
		catch (IOException e)
		{
			throw new RuntimeException("Cannot record the payment request", e);
		}
		return response;
	}

	public static PaymentRequestDetails getPaymentRequestDetails(String resourceId)
	{
		PaymentRequestDetails details = new PaymentRequestDetails();
		details.setStatus(UNPAID);
		return details;
	}
}

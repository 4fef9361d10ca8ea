package esendex.sdk.java.service;

// STAND-IN for the Esendex SDK (see esendex.sdk.java.ServiceFactory). sendMessage does not reach the provider:
// it writes the message to one file in the outbox folder (system property esendex.outbox, else
// <dcs.config.dir or ~/.hire>/sms-outbox). Like the provider, it refuses a send without credentials or account.

import esendex.sdk.java.model.domain.request.SmsMessageRequest;
import esendex.sdk.java.service.auth.UserPassword;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class MessagingService
{
	private final UserPassword userPassword;

	MessagingService(UserPassword userPassword)
	{
		this.userPassword = userPassword;
	}

	private static File getOutbox()
	{
		String home = System.getProperty("dcs.config.dir", System.getProperty("user.home") + File.separator + ".hire");
		return new File(System.getProperty("esendex.outbox", home + File.separator + "sms-outbox"));
	}

	/** Returns the id of the message written. */
	public String sendMessage(String accountReference, SmsMessageRequest message) throws Exception
	{
		if (empty(userPassword.getUsername()) || empty(userPassword.getPassword()))
			throw new Exception("401 Unauthorized: no username or password");
		if (empty(accountReference))
			throw new Exception("403 Forbidden: no account reference");
		String id = UUID.randomUUID().toString();
		File outbox = getOutbox();
		outbox.mkdirs();
		String text = "account: " + accountReference + "\nto: " + message.getRecipients() + "\n\n" + message.getBody();
		try
		{
			Files.write(new File(outbox, System.currentTimeMillis() + "-" + id + ".sms").toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new Exception("Cannot write to the SMS outbox " + outbox, e);
		}
		return id;
	}

	private static boolean empty(String s)
	{
		return s == null || s.trim().isEmpty();
	}
}

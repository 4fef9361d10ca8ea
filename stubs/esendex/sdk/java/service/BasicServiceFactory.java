package esendex.sdk.java.service;

// STAND-IN for the Esendex SDK (see esendex.sdk.java.ServiceFactory): hands out the outbox-writing MessagingService.

import esendex.sdk.java.service.auth.UserPassword;

public class BasicServiceFactory
{
	private final UserPassword userPassword;

	public BasicServiceFactory(UserPassword userPassword)
	{
		this.userPassword = userPassword;
	}

	public MessagingService getMessagingService()
	{
		return new MessagingService(userPassword);
	}
}

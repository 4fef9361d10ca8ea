package esendex.sdk.java;

// STAND-IN for the Esendex Java SDK (com.github.esendex:esendex-java-sdk), which no reachable registry serves.
// No message leaves the machine: the messaging service writes each SMS to a local outbox folder.

import esendex.sdk.java.service.BasicServiceFactory;
import esendex.sdk.java.service.auth.UserPassword;

public class ServiceFactory
{
	public static BasicServiceFactory createBasicAuthenticatingFactory(UserPassword userPassword)
	{
		return new BasicServiceFactory(userPassword);
	}
}

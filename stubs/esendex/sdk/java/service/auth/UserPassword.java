package esendex.sdk.java.service.auth;

// STAND-IN for the Esendex SDK (see esendex.sdk.java.ServiceFactory): the account credentials.

public class UserPassword
{
	private final String username;
	private final String password;

	public UserPassword(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public String getUsername() { return username; }
	public String getPassword() { return password; }
}

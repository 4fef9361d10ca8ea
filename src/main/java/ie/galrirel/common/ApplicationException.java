package ie.galrirel.common;

/** An error whose message is meant for the user. */
public class ApplicationException extends RuntimeException
{
	public ApplicationException(String message) { super(message); }
}

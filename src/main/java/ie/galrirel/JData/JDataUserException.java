package ie.galrirel.JData;

/** Validation or save failure meant for the user. */
public class JDataUserException extends Exception
{
	public JDataUserException(String message) { super(message); }
	public JDataUserException(String message, Throwable cause) { super(message, cause); }
}

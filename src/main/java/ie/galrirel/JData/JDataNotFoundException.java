package ie.galrirel.JData;

/** No row matched a finder. */
public class JDataNotFoundException extends RuntimeException
{
	public JDataNotFoundException(String message) { super(message); }
}

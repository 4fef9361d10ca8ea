package ie.galrirel.JData;

/** Rethrows a checked exception unchecked. */
public class WrappedException extends RuntimeException
{
	public WrappedException(Throwable cause) { super(cause); }
}

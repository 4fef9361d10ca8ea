package ie.torletec.hire;

/**
 * Thrown when the user cancels a monitored process; the process rolls back.
 */
public class CancelException extends RuntimeException
{
	public CancelException() { super("Cancelled"); }
}

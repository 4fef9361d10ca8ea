/*
 * Unchecked exception for data-layer failures, carrying a message and optionally the underlying
 * cause.
 */
package ie.galrirel.JData;

/** Unchecked data-layer failure. */
public class JDataRuntimeException extends RuntimeException
{
	public JDataRuntimeException(String message) { super(message); }
	public JDataRuntimeException(String message, Throwable cause) { super(message, cause); }
}

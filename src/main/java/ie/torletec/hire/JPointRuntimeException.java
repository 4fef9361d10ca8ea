package ie.torletec.hire;

/**
 * Unchecked wrapper, so code such as the imaging DAO can raise failures, for example database
 * errors, without declaring them on every method.
 */
public class JPointRuntimeException extends RuntimeException
{
	/**
	* Constructor for the exception object.
	*
	* @param cause the underlying throwable that caused this exception to be thrown.
	*/
	public JPointRuntimeException(Throwable cause)
	{
		super(cause);
	}

	/**
	* Constructor for the exception object.
	*
	* @param message the reason for the exception
	* @param cause the underlying throwable that caused this exception to be thrown.
	*/
	public JPointRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	* Constructor for the exception object.
	*
	* @param message the reason for the exception
	*/
	public JPointRuntimeException(String message)
	{
		super(message);
	}

	/**
	* Constructor for the exception object.
	*/	
	public JPointRuntimeException()
	{
		super();
	}
}

package ie.torletec.hire.report;

/**
 * Exception for all IO operations related to document-merge.
 */
public class DMTemplateIOException extends DMTemplateException
{

    /**
     * Default constructor, just calls the parent class' constructor.
     */
    public DMTemplateIOException()
    {
        super();
    }

    /**
     * Simple exception with message string.
     * @param msg Error message.
     */
    public DMTemplateIOException( String msg )
    {
        super( msg );
    }

    /**
     * Exception with message and underlying cause.
     * @param msg Error message.
     * @param t   Causing exception.
     */
    public DMTemplateIOException( String msg, Throwable t )
    {
        // Handlers that only catch DMTemplateException still get this cause through getCause().
        super( msg, t );
    }
}

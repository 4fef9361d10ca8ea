package ie.torletec.hire.report;

/**
 * Generic exception wrapper for all document-merge operations.
 */
public class DMTemplateException extends Exception
{

    /**
     * Default constructor, just calls the parent class' constructor.
     */
    public DMTemplateException()
    {
        super();
    }

    /**
     * Simple exception with message string.
     * @param msg Error message.
     */
    public DMTemplateException( String msg )
    {
        super( msg );
    }

    /**
     * Exception with message and underlying cause.
     * @param msg Error message.
     * @param t   Causing exception.
     */
    public DMTemplateException( String msg, Throwable t )
    {
        // Checked exception: callers must catch or declare it, and one handler for this type also
        // covers every subclass.
        super( msg, t );
    }
    
}

package ie.torletec.hire.report;

/**
 * Exception for all syntax errors in the template operations related to document-merge.
 */
public class DMTemplateVariableException extends DMTemplateException
{

    /**
     * Default constructor, just calls the parent class' constructor.
     */
    public DMTemplateVariableException()
    {
        super();
    }

    /**
     * Simple exception with message string.
     * @param msg Error message.
     */
    public DMTemplateVariableException( String msg )
    {
        super( msg );
    }

    /**
     * Exception with message and underlying cause.
     * @param msg Error message.
     * @param t   Causing exception.
     */
    public DMTemplateVariableException( String msg, Throwable t )
    {
        // A catch for this type must come before one for DMTemplateException in the same try, or
        // it will not compile.
        super( msg, t );
    }
    
}

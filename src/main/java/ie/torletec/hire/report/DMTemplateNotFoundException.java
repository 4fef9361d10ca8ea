package ie.torletec.hire.report;

/**
 * Generic template-not-found exception wrapper for 
 * the document-merge components.
 */
public class DMTemplateNotFoundException extends DMTemplateException
{
    /** Name of the template file. */
    private String _templateName = null;
    
    /**
     * Default exception, just calls the parent class' constructor.
     */
    public DMTemplateNotFoundException()
    {
        // Leaves the template name null, so getTemplateName() returns null.
        super();
    }

    /**
     * Simple exception with template name.
     * @param template Name of the template, might contain path.
     */
    public DMTemplateNotFoundException( String template )
    {
        // The template name doubles as the message, so getMessage() returns it too.
        super( template );
        _templateName = template;
    }

    /**
     * Exception with template name and message string.
     * @param template Location of the template.
     * @param msg      Error message.
     */
    public DMTemplateNotFoundException( String template, String msg )
    {
        // The message here is msg, not the template name; the two are kept apart.
        super( msg );
        _templateName = template;
    }

    /**
     * Exception with template name, message, and underlying cause.
     * @param template Location of the template.
     * @param msg      Error message.
     * @param t        Causing exception.
     */
    public DMTemplateNotFoundException( String template, String msg, Throwable t )
    {
        super( msg, t );
        _templateName = template;
    }
    
    /**
     * Get the template name.
     * @returns Name of the template.
     */
    public String getTemplateName()
    {
        // Null after the default constructor or when a null name was given.
        return _templateName;
    }
}

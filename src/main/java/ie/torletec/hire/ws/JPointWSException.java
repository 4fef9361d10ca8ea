package ie.torletec.hire.ws;

/** Base of the exceptions thrown out of web-service operations. */
public class JPointWSException extends Exception {
    private static final long serialVersionUID = 1L;

    public JPointWSException(String message) {
        super(message);
    }

    public JPointWSException(String message, Throwable cause) {
        super(message, cause);
    }

    public JPointWSException(Throwable cause) {
        super(cause);
    }
}

package ie.torletec.hire.ws;

/** A database lookup or write failed, or a requested row is missing. */
public class JPointPersistenceException extends JPointWSException {
    private static final long serialVersionUID = 1L;

    public JPointPersistenceException(String message) {
        super(message);
    }

    public JPointPersistenceException(String message, Throwable cause) {
        super(message, cause);
    }

    public JPointPersistenceException(Throwable cause) {
        super(cause);
    }
}

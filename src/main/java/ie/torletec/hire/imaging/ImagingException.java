package ie.torletec.hire.imaging;

/** Failure to find, read or convert a scanned image; a fault of the imaging service. */
public class ImagingException extends Exception {
    private static final long serialVersionUID = 1L;

    public ImagingException(String message) {
        super(message);
    }

    public ImagingException(Throwable cause) {
        super(cause.getLocalizedMessage(), cause);
    }
}

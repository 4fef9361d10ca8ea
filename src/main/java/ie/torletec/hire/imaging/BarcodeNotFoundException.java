package ie.torletec.hire.imaging;

/** No imaging barcode row for the given key or reference. */
public class BarcodeNotFoundException extends ImagingException {
    private static final long serialVersionUID = 1L;

    public BarcodeNotFoundException(String message) {
        super(message);
    }
}

package ie.torletec.hire.imaging;

/** No image is mapped for a barcode reference, or the mapped file is absent. */
public class ImageNotFoundException extends ImagingException {
    private static final long serialVersionUID = 1L;

    public ImageNotFoundException(String message) {
        super(message);
    }
}

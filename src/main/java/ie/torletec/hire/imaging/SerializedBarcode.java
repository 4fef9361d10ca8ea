/*
 * Encodes a BufferedImage as PNG once, in the constructor, and keeps only the resulting bytes.
 */
package ie.torletec.hire.imaging;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** A barcode picture as PNG bytes; ImageIO.read turns them back into an image. */
public class SerializedBarcode {
    private final byte[] _bytes;

    public SerializedBarcode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            // Rethrown unchecked, so the constructor declares no exception.
            throw new UncheckedIOException(e);
        }
        _bytes = out.toByteArray();
    }

    public byte[] getImageBytes() {
        // Returns the internal array itself, not a copy.
        return _bytes;
    }
}

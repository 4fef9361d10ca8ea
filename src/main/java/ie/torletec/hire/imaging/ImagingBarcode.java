/*
 * A Serializable bean with a no-argument constructor and one getter and setter per field, carrying
 * an imaging barcode's data to a client.
 */
package ie.torletec.hire.imaging;

import java.io.Serializable;
import java.util.Date;

/** What a client sees of an imaging barcode: keys, texts, docket type, date and its picture (PNG). */
public class ImagingBarcode implements Serializable {
    /**
     * Fixed, so serialized forms stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The numeric key of the barcode row. It is an Integer rather than an int, so it stays null
     * until set.
     */
    private Integer nsuk;
    private String reference;
    private ScannedDocketType docketType;
    private String description;
    private String description1;
    private String description2;
    private Date date;
    /**
     * The picture bytes. The getter and setter pass the array reference itself, so changes to a
     * returned array show in this bean.
     */
    private byte[] barcodeImage;

    public ImagingBarcode() {
    }

    public Integer getNsuk() { return nsuk; }
    public void setNsuk(Integer nsuk) { this.nsuk = nsuk; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public ScannedDocketType getDocketType() { return docketType; }
    public void setDocketType(ScannedDocketType docketType) { this.docketType = docketType; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDescription1() { return description1; }
    public void setDescription1(String description1) { this.description1 = description1; }
    public String getDescription2() { return description2; }
    public void setDescription2(String description2) { this.description2 = description2; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public byte[] getBarcodeImage() { return barcodeImage; }
    public void setBarcodeImage(byte[] barcodeImage) { this.barcodeImage = barcodeImage; }
}

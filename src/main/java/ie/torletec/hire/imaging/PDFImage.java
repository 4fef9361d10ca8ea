package ie.torletec.hire.imaging;

import java.io.Serializable;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlMimeType;

/** One PDF built from scanned pages; sent as an MTOM attachment. */
public class PDFImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataHandler pdfData;

    public PDFImage() {
    }

    @XmlMimeType("application/pdf")
    public DataHandler getPDFData() {
        return pdfData;
    }

    public void setPDFData(DataHandler pdfData) {
        this.pdfData = pdfData;
    }
}

package ie.torletec.hire.ws;

import ie.torletec.hire.imaging.BarcodeNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.PDFImage;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.ws.proxy.SearchParameters;

import java.util.Date;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Document/literal wrapped binding: each operation's parameters travel inside one element named
 * after the operation.
 */
@WebService
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface ImagingService {
    /**
     * Interface fields are implicitly public static final constants.
     */
    public int DELIVERY_ONLY       = 1;
    public int INVOICE_AND_DELIVERY = 2;

    /**
     * Returned types are serialized to callers; ScannedDocketType provides a no-arg constructor
     * and setters for this.
     */
    public List<ScannedDocketType> getDocketTypes();
    
    /** Returns the imaging barcode for the specified booking */
    public ImagingBarcode getBarcodeByID(int year, int bookingNumber) throws BarcodeNotFoundException;

    public ImagingBarcode createBarcode(int type, String code, String nominal, String assetCode)
                    throws JPointPersistenceException;
    public ImagingBarcode createPurchaseInvoiceBarcode(int pLedgerID)
                    throws JPointPersistenceException;
    public ImagingBarcode createPurchaseCreditNoteBarcode(int pLedgerID)
                    throws JPointPersistenceException;
    public ImagingBarcode createDeliveryDocketBarcode(int pLedgerID)
                    throws JPointPersistenceException;
    public ImagingBarcode getContractBarcode(int year, int branch, int contractNumber, int docketType)
                    throws JPointPersistenceException;

    /** Returns the contents of the scanned docket image with the id provided. */
    public PDFImage getScannedDocketByID(int scannedDocID) throws ImagingException, JPointPersistenceException;
    public PDFImage getPLedgerDocketAsPDF(int pLedgerDocketID, int type) throws ImagingException, JPointPersistenceException;

    public PDFImage getDeliveryDocketAsPDF(int delDocketID, int mode) throws ImagingException, JPointPersistenceException;
    /**
     * Returns the contract images for the supplied ledger ids.
     * @param sLedgerIDs - List of ledger ids of accounts that will be linked to the scanned docket.
     * @param mergePages - flag to indicate if separate pages should be merged into one pdf image or retain original
     * page structure.
     */
    public List<PDFImage> getContractImagesBySLedgerList(List<Integer> sLedgerIDs, boolean mergePages) throws ImagingException,
                    JPointPersistenceException;
     /**
     * Retrieves images using the mergePage flag to determine if original page structure should be
     * maintained or changed.
     *
     * @param scannedDocketIDs
     * @param mergePages flag that indicates if pages of each image should be merged
     * @return the list of Images retrieved
     */
    public List<PDFImage> getImagesByID(List<Integer> scannedDocketIDs, boolean mergePages) throws ImagingException,
                    JPointPersistenceException;

    public List<ImagingBarcode> getScannedDeliveryDocketsByPLedger(int pLedgerID)
                    throws JPointPersistenceException;

    /** Returns the scanned dockets for the given search criteria. */
    public List<ImagingBarcode> getScannedDocketsByPO(int purchaseOrderId,
                                                int docketType) throws JPointPersistenceException;

    public List<ImagingBarcode> getScannedDocketsBySupplier(String supplier, Date from, Date to)
                    throws JPointPersistenceException;
    public List<ImagingBarcode> getScannedDocketsForContract(int contractYear,
                                                      int contractNumber, SearchParameters sParams)
                    throws JPointPersistenceException;
    public List<ImagingBarcode> getUnscannedBarcodes(boolean filterByInvoice)
                    throws JPointPersistenceException;
    public List<ImagingBarcode> getScannedDocketsBySLedger(int sLedgerID)
                    throws JPointPersistenceException;
    public List<ImagingBarcode> getScannedDocketsByWsJob(int wsJobID)
                    throws JPointPersistenceException;
    public List<PDFImage> getContractImagesBySLedgerListIgnoreFileNotFound(List<Integer> sLedgerIDs, boolean mergePages,
                    boolean ignoreFileNotFound) throws ImagingException, JPointPersistenceException;
}

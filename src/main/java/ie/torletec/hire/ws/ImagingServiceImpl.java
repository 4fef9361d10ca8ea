/*
 * SOAP endpoint for document imaging that lists docket types, creates or fetches barcodes for
 * purchase ledger entries, goods-in deliveries and contracts, and returns scanned dockets as PDFs
 * or as barcode lists. Each method builds a new DAO over the entity manager from getEntityManager,
 * lets it load or create the barcode rows, and renders a barcode image through BarcodePanel.
 * Barcode-creating methods call startTransaction just before the insert and commit after the image
 * is set. Most lookups log failures and rethrow them as JPointPersistenceException with a generic
 * message.
 */
package ie.torletec.hire.ws;

import ie.torletec.hire.barcode.BarcodePanel;
import ie.torletec.hire.imaging.BarcodeNotFoundException;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.PDFImage;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.imaging.ei.EIImagingDAO;
import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;
import ie.torletec.hire.persist.imaging.ImagingDAO;
import ie.torletec.hire.persist.imaging.ScannedDocketTypeDB;
import ie.torletec.hire.persist.poh.POHImagingDAO;
import ie.torletec.hire.persist.purchases.GiHeadDB;
import ie.torletec.hire.persist.purchases.PLedgerDB;
import ie.torletec.hire.persist.purchases.SupplierDB;
import ie.torletec.hire.persist.workshop.WorkshopImagingDAO;
import ie.torletec.hire.web.context.JPointContext;
import ie.torletec.hire.ws.proxy.SearchParameters;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.jws.WebService;
import javax.mail.util.ByteArrayDataSource;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceException;
import javax.xml.ws.soap.MTOM;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lets the DataHandler payloads in the returned PDFImage objects travel as MTOM binary attachments
 * instead of inline base64.
 */
@MTOM
@WebService(endpointInterface = "ie.torletec.hire.ws.ImagingService")
public class ImagingServiceImpl extends AbstractService implements
		ImagingService {
	
	/**
	 * Used only by the list and image lookups, which log the full stack trace before rethrowing or
	 * replacing the exception.
	 */
	private static final Log log = LogFactory.getLog(ImagingServiceImpl.class);

	@Override
	public List<ScannedDocketType> getDocketTypes() {
		List<ScannedDocketType> rval = new ArrayList<>();
		// Each row of the named query becomes a code/description pair in query order; an empty
		// table gives an empty list, not null.
		for (ScannedDocketTypeDB pdt: getEntityManager().createNamedQuery(
				"ScannedDocketTypeDB.findAll", ScannedDocketTypeDB.class).getResultList()) {
			ScannedDocketType t = new ScannedDocketType(pdt.getCode(), pdt.getDescription());
			rval.add(t);
		}
		return rval;
	}

	@Override
	public ImagingBarcode getBarcodeByID(int barcodeID, int barcodeMode)
			throws BarcodeNotFoundException {
		EntityManager em = getEntityManager();
		ImagingDAO dao = new ImagingDAO(em);
		// loadBarcode fills the DAO's current barcode, which the next two calls read; the image
		// uses the caller's barcodeMode rather than a fixed mode.
		dao.loadBarcode(barcodeID);
		ImagingBarcode bc = dao.getImagingBarcode();
		bc.setBarcodeImage(BarcodePanel.createImage(dao.getBarcode(), barcodeMode));
		return bc;
	}
	
	@Override
	public ImagingBarcode createBarcode(int docType, String text1, String text2, String text3) 
			throws JPointPersistenceException {	
		EntityManager em = getEntityManager();
		ImagingDAO dao = new ImagingDAO(em);
		//start transaction
		startTransaction();
		// In test mode an existing barcode for the docket type is taken and the three text
		// arguments are never passed on; otherwise a new barcode row is inserted inside the
		// transaction.
		ImagingBarcodeDB bc = JPointContext.getInstance().isTestMode()
				? dao.getRandomBarcode(docType) // for testing only
				: dao.createBarcode(docType, text1, text2, text3);
		ImagingBarcode ib = dao.getImagingBarcode();
		// Unlike getBarcodeByID, the image mode here is fixed at 2 whatever the caller wants.
		ib.setBarcodeImage(BarcodePanel.createImage(bc, 2));
		//commit transaction
		commit();
		return ib;
	}
	
	/**
	 * docType is the ledger entry type: 2 selects the INVOICE docket type and every other value
	 * selects CREDIT_NOTE, so createPurchaseCreditNoteBarcode passing 11 ends up with CREDIT_NOTE.
	 */
	private ImagingBarcode getPledgerBarcode(int pledgerPK, int docType)
			throws JPointPersistenceException {
		try {
			EntityManager em = getEntityManager();
			ImagingDAO dao = new ImagingDAO(em);
			int imagedDocketType = docType == 2
					? ie.torletec.hire.imaging.ScannedDocketType.INVOICE.getCode()
							: ie.torletec.hire.imaging.ScannedDocketType.CREDIT_NOTE.getCode();
			
			PLedgerDB pledger = null;
			try {
				// loadBarcodable runs the query for the entry with this serial and type and
				// records it in the DAO, so dao.getBarcode below returns its stored barcode or
				// null.
				pledger = (PLedgerDB) dao.loadBarcodable(getEntityManager().createNamedQuery("PLedgerDB.findBySerType")
						.setParameter("ser", pledgerPK).setParameter("type", docType));
			} catch (NoResultException e) {
				ie.torletec.hire.persist.imaging.ScannedDocketTypeDB type = dao.getDocketType(imagedDocketType);
				// The message names the docket type when its row exists, e.g. a short description
				// followed by " entry 42 not found" for serial 42, and falls back to "????"
				// otherwise.
				throw (JPointPersistenceException) logError(new JPointPersistenceException((type != null ? type.getShortDescription() : "????")
						+ " entry " + pledgerPK + " not found"), true);
			}
			//has a barcode been generated for this entry?
			ImagingBarcodeDB pbc = dao.getBarcode();
			// A barcode is created only on the first request for an entry; later requests reuse
			// it, so repeated calls return the same barcode.
			if (pbc == null) { // no
				//create barcode
				//start transaction
				startTransaction();
				SupplierDB supplier = pledger.getSupplier();
				pbc = dao.createBarcode(
						imagedDocketType,
						supplier.getNam(),
						pledger.getYourRef(),
						pledger.getRef()
						);
			}
			ImagingBarcode ib = dao.getImagingBarcode();
			// The image is built from the ledger entity itself, not from the barcode row.
			ib.setBarcodeImage(BarcodePanel.createImage(pledger, 2));
			commit();
			return ib;
		} catch (PersistenceException e) {
			// Any PersistenceException, including one raised by commit, is wrapped with its cause
			// under the message "Database error".
			throw (JPointPersistenceException) logError(new JPointPersistenceException("Database error", e), true);
		}
	}

	@Override
	public ImagingBarcode createPurchaseInvoiceBarcode(int pledgerPK)
			throws JPointPersistenceException {
		// 2 is the entry type that getPledgerBarcode maps to the INVOICE docket type.
		return getPledgerBarcode(pledgerPK, 2);
	}

	@Override
	public ImagingBarcode createPurchaseCreditNoteBarcode(int pledgerPK)
			throws JPointPersistenceException {
		// 11 reaches the credit-note branch of getPledgerBarcode because it is not 2.
		return getPledgerBarcode(pledgerPK, 11);
	}

	@Override
	public ImagingBarcode createDeliveryDocketBarcode(int giPK)
			throws JPointPersistenceException {
		try {
			EntityManager em = getEntityManager();
			ImagingDAO dao = new ImagingDAO(em);
			// Follows the same find-or-create steps as getPledgerBarcode, keyed by the goods-in
			// nsuk, with the delivery reference as the only reference text.
			int imagedDocketType = ie.torletec.hire.imaging.ScannedDocketType.DELIVERY.getCode();
			
			GiHeadDB gi = null;
			try {
				gi = (GiHeadDB) dao.loadBarcodable(getEntityManager().createNamedQuery("GiHeadDB.findByNsuk")
						.setParameter("nsuk", giPK));
			} catch (NoResultException e) {
				ie.torletec.hire.persist.imaging.ScannedDocketTypeDB type = dao.getDocketType(imagedDocketType);
				throw (JPointPersistenceException) logError(new JPointPersistenceException((type != null ? type.getShortDescription() : "????")
						+ " ID=" + giPK + " not found"), true);
			}
			ImagingBarcodeDB gbc = dao.getBarcode();
			if (gbc == null) { // no barcode exists
				//create barcode
				//start transaction
				startTransaction();
				SupplierDB supplier = gi.getSupplier();
				gbc = dao.createBarcode(
						imagedDocketType,
						supplier.getNam(),
						gi.getDeliveryRef(),
						null
						);
			}
			ImagingBarcode ib = dao.getImagingBarcode();
			ib.setBarcodeImage(BarcodePanel.createImage(gi, 2));
			commit();
			return ib;
		} catch (PersistenceException e) {
			throw (JPointPersistenceException) logError(new JPointPersistenceException("Database error", e), true);
		}
	}

	@Override
	public ImagingBarcode getContractBarcode(int docType, int docNumber,
			int location, int barcodeMode) throws JPointPersistenceException  {
		try {
			EntityManager em = getEntityManager();
			// The DAO is given the whole document key and dao.getBarcode is read straight after
			// construction with no separate load call.
			POHImagingDAO dao = new POHImagingDAO(em, docType, docNumber, location);
			//has a barcode been generated for this entry?
			ImagingBarcodeDB bc = dao.getBarcode();
			if (bc == null) { // no
				//create barcode
				//start transaction
				startTransaction();
				dao.createBarcode();
			} // else barcode exists: do nothing
			ImagingBarcode ib = dao.getImagingBarcode();
			ib.setBarcodeImage(BarcodePanel.createImage(dao.getBarcodable(), barcodeMode));
			commit();
			return ib;
		} catch (PersistenceException e) {
			throw (JPointPersistenceException) logError(new JPointPersistenceException("Database error", e), true);
		}
	}
	
	@Override
	public PDFImage getScannedDocketByID(int imgPK) throws ImageNotFoundException,
			ImagingException, JPointPersistenceException {
		EntityManager em = getEntityManager();
		EIImagingDAO dao = new EIImagingDAO(em);
		// Here the image key is used directly as the barcode key, and the DAO returns the scanned
		// image for that barcode.
		dao.loadBarcode(imgPK);
		return dao.getScannedImage();
	}
	
	@Override
	public PDFImage getDeliveryDocketAsPDF(int giPK, int pageNo) throws ImagingException,
			JPointPersistenceException {
		EntityManager em = getEntityManager();
		ImagingBarcodeDB bc = null;
		try {
			// A missing goods-in row becomes a JPointPersistenceException, while a row that has no
			// image reference becomes an ImagingException.
			GiHeadDB gi = 
					(GiHeadDB) getEntityManager().createNamedQuery("GiHeadDB.findByNsuk")
					.setParameter("nsuk", giPK).getSingleResult();
			bc = gi.getImageRef();
		} catch (NoResultException e) {
			throw new JPointPersistenceException("GI entry not found");
		}
		if (bc == null) {
			throw new ImagingException("No barcode associated with pledger entry");
		}
		EIImagingDAO dao = new EIImagingDAO(em);
		dao.setBarcode(bc);
		PDFImage pdf = new PDFImage();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The DAO writes the scanned document into an in-memory buffer, so the whole PDF is held
		// in memory before being wrapped as application/pdf.
		dao.formatScannedImage(out);
		pdf.setPDFData(new DataHandler(new ByteArrayDataSource(out.toByteArray(), "application/pdf")));
		return pdf;
	}
	
	@Override
	public PDFImage getPLedgerDocketAsPDF(int pledgerPK, int pageNo) throws ImagingException,
			JPointPersistenceException {
		EntityManager em = getEntityManager();
		ImagingBarcodeDB bc = null;
		try {
			PLedgerDB pl = 
					(PLedgerDB) em.createNamedQuery("PLedgerDB.findBySer")
					.setParameter("ser", pledgerPK).getSingleResult();
			bc = pl.getImageRef();
		} catch (NoResultException e) {
			throw new JPointPersistenceException("Pledger entry not found");
		}
		if (bc == null) {
			throw new ImagingException("No barcode associated with pledger entry");
		}
		EIImagingDAO dao = new EIImagingDAO(em);
		dao.setBarcode(bc);
		PDFImage pdf = new PDFImage();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		dao.formatScannedImage(out);
		pdf.setPDFData(new DataHandler(new ByteArrayDataSource(out.toByteArray(), "application/pdf")));
		return pdf;
	}
	
	@Override
	public List<ImagingBarcode> getScannedDocketsBySLedger(int slPK)
			throws JPointPersistenceException {
		try {
		    POHImagingDAO dao = new POHImagingDAO(getEntityManager());
		    // Runtime failures are logged with their stack trace, then replaced by a
		    // JPointPersistenceException that carries no cause, so callers see only "Database
		    // error".
		    dao.addDocketRefsForSledger(slPK);
			return dao.getBarcodeList();
		} catch (RuntimeException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new JPointPersistenceException("Database error");
		}
	}

	@Override
	public List<ImagingBarcode> getScannedDocketsByWsJob(int wsPK) throws JPointPersistenceException {
		try {
			WorkshopImagingDAO dao = new WorkshopImagingDAO(getEntityManager());
			dao.addDocketRefsForWsJob(wsPK);
			return dao.getBarcodeList();
		} catch (RuntimeException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new JPointPersistenceException("Database error");
		}
	}

	@Override
	public List<ImagingBarcode> getScannedDeliveryDocketsByPLedger(int plPK) throws JPointPersistenceException {
		try {
		    // Catching Throwable also turns Errors into the generic "Database error" exception
		    // after logging.
		    return  new ImagingDAO(getEntityManager()).getDeliveryDocketsForPLedger(plPK);
		} catch (Throwable t) {
			log.error(t.getLocalizedMessage(), t);
			throw new JPointPersistenceException("Database error");
		}
	}

	@Override
	public List<ImagingBarcode> getScannedDocketsByPO(int poPK, int searchMode) throws JPointPersistenceException {
		try {
		    return  new ImagingDAO(getEntityManager()).getDocketsForPO(poPK, searchMode);
		} catch (Throwable t) {
			log.error(t.getLocalizedMessage(), t);
			throw new JPointPersistenceException("Database error");
		}
	}

	@Override
	public List<ImagingBarcode> getScannedDocketsBySupplier(String supplier, Date startDate, Date endDate) 
			throws JPointPersistenceException {
		try {
		    return  new ImagingDAO(getEntityManager()).getDocketsForSupplier(supplier, startDate, endDate);
		} catch (Throwable t) {
			log.error(t.getLocalizedMessage(), t);
			throw new JPointPersistenceException("Database error");
		}
	}

	@Override
	public List<ImagingBarcode> getScannedDocketsForContract(int location, int contractNo, SearchParameters params)
			throws JPointPersistenceException {
		// params must not be null; nothing here translates exceptions, so DAO failures reach the
		// caller unchanged.
		return new POHImagingDAO(getEntityManager()).getBarcodesForContract(
				location, contractNo, params.getFromDate(), params.getToDate());
	}
	
	@Override
	public List<ImagingBarcode> getUnscannedBarcodes(boolean includeVerified) throws JPointPersistenceException {
		EIImagingDAO dao = new EIImagingDAO(getEntityManager());
		//start transaction
		startTransaction();
		// If getUnscannedDockets throws, commit is never reached.
		List<ImagingBarcode> rval = dao.getUnscannedDockets(includeVerified);
		//commit transaction
		commit();
		return rval;
	}

	@Override
	public List<PDFImage> getContractImagesBySLedgerList(
			List<Integer> sledgerPKs, boolean collate) throws ImagingException,
			JPointPersistenceException {
		// Passes false, so the DAOs are told not to ignore missing scan files.
		return getContractImagesBySLedgerListIgnoreFileNotFound(sledgerPKs, collate, false);
	}

	/**
	 * Barcode references for every sales ledger key are collected in list order into one
	 * POHImagingDAO, then its raw barcodes are handed to EIImagingDAO. When collate is true the
	 * result comes from collateScannedImages, otherwise from getScannedImages. Both DAOs get the
	 * same ignoreFileNotFound flag, and runtime exceptions are logged and rethrown unchanged.
	 */
	public List<PDFImage> getContractImagesBySLedgerListIgnoreFileNotFound(
			List<Integer> sledgerPKs, boolean collate, boolean ignoreFileNotFound) throws ImagingException,
			JPointPersistenceException {
		try {
			POHImagingDAO dao = new POHImagingDAO(getEntityManager());
			dao.setIgnoreFileNotFound(ignoreFileNotFound);
			for (Integer slPK: sledgerPKs) {
				dao.addDocketRefsForSledger(slPK);
			}
			EIImagingDAO eidao = new EIImagingDAO(getEntityManager());
			eidao.setIgnoreFileNotFound(ignoreFileNotFound);
			return collate ? eidao.collateScannedImages(dao.getRawBarcodes()) : eidao.getScannedImages(dao.getRawBarcodes());
		} catch (RuntimeException e) {
			log.error(e.getLocalizedMessage(), e);
			throw e;
		} 
	}

	@Override
	public List<PDFImage> getImagesByID(List<Integer> pks, boolean collate)
			throws ImagingException, JPointPersistenceException {
		try {
			EIImagingDAO eidao = new EIImagingDAO(getEntityManager());
			for (Integer pk: pks) {
				// Each key is added to the DAO's barcode set in list order; an empty list adds
				// nothing before the images are fetched.
				eidao.addBarcode(pk);
			}
			return collate ? eidao.collateScannedImages() : eidao.getScannedImages();
		} catch (RuntimeException e) {
			log.error(e.getLocalizedMessage(), e);
			throw e;
		} 
	}

	
}

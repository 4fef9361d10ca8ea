package ie.torletec.hire.persist.imaging;

import ie.torletec.hire.imaging.BarcodeNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.persist.Barcodeable;
import ie.torletec.hire.ws.JPointPersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import net.sourceforge.barbecue.linear.ean.EAN13Barcode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data access object methods to deal with creating/fetching "barcode data
 * objects".
 * 
 */
public class ImagingDAO {
	public static final Log log = LogFactory.getLog(ImagingDAO.class);

	/** cache of found document types */
	private static Map<Integer, ScannedDocketTypeDB> _types = null;

	/** entity manager */
	protected EntityManager _em;

	/* current target barcode for create/load */
	private ImagingBarcodeDB _barcode;

	/* current target object that has a reference to a barcode */
	private Barcodeable _barcodeable;

	/* currently built up barcode list: Map used to ensure no duplicates */
	private Map<Integer, ImagingBarcodeDB> _barcodeMap;

	/**
	 * Create new DAO
	 * 
	 * @param em
	 *            entity manager for this DAO
	 */
	public ImagingDAO(EntityManager em) {
		// The barcode buffer is created lazily by getMap().
		_em = em;
		_barcodeMap = null;
	}

	/**
	 * Call this method to attach a {@link Barcodeable} to this object. {@link #getBarcode()} will then
	 * return the barcode referenced by the target.
	 * 
	 * @param q
	 *            must return a single result implementing {@link Barcodeable}
	 * @return the loaded {@link Barcodeable}
	 */
	public Barcodeable loadBarcodable(Query q) {
		// getSingleResult throws when zero or several rows match. _barcode is not cleared here, so
		// a barcode cached earlier still wins in getBarcode().
		_barcodeable = (Barcodeable) q.getSingleResult();
		return _barcodeable;
	}

	/**
	 * Get the object self-targeted for barcode access.
	 * 
	 * @return
	 */
	public Barcodeable getBarcodable() {
		return _barcodeable;
	}

	/**
	 * Get target barcode of this bean.
	 * 
	 * @return
	 */
	public ImagingBarcodeDB getBarcode() {
		// Taken from the barcodeable only once. A later change to its imageRef is not seen until
		// setBarcode is called.
		if (_barcode == null && _barcodeable != null) {
			_barcode = _barcodeable.getImageRef();
		}
		return _barcode;
	}

	/**
	 * Explicitly set the target barcode for this object. DANGER: this may leave
	 * you in a tight spot if you don't know what you are doing.
	 */
	public void setBarcode(ImagingBarcodeDB bc) {
		// Keeps the attached barcodeable in step. Passing null also clears its imageRef.
		_barcode = bc;
		if (_barcodeable != null) {
			_barcodeable.setImageRef(bc);
		}
	}

	/**
	 * Load the cache of Docket types.
	 */
	private synchronized void loadDocketTypes() {
		// The cache is static, so every DAO shares it. It is loaded once and never refreshed, and
		// types added later are not seen.
		synchronized (ImagingDAO.class) {
			if (_types == null) {
				final Map<Integer, ScannedDocketTypeDB> types = new LinkedHashMap<Integer, ScannedDocketTypeDB>();
				final List<ScannedDocketTypeDB> l = _em.createNamedQuery(
						"ScannedDocketTypeDB.findAll").getResultList();
				for (final ScannedDocketTypeDB pdt : l) {
					types.put(pdt.getCode(), pdt);
				}
				_types = types;
			}
		}
	}

	public ScannedDocketTypeDB getDocketType(int code) {
		loadDocketTypes();
		// An unknown code gives null.
		ScannedDocketTypeDB type = _types.get(code);
		if (type == null) {
			return null;
		}
		// Callers get the managed copy, reloaded from the current row.
		ScannedDocketTypeDB managed = _em.merge(type);
		_em.refresh(managed);
		return managed;
	}

	/**
	 * Create a new {@link ImagingBarcodeDB} and persist to database.
	 * 
	 * @param docketType
	 *            numeric code for docket type
	 * @param desc1
	 *            top line description
	 * @param desc2
	 *            second line of description
	 * @param desc3
	 *            last line of description
	 * @return
	 */
	public ImagingBarcodeDB createBarcode(int docketType, String desc1,
			String desc2, String desc3) {

		ImagingBarcodeDB barcode = new ImagingBarcodeDB();
		barcode.setDocketType(getDocketType(docketType));
		// Placeholder, because the column is non-null and the real reference needs the generated
		// nsuk.
		barcode.setReference("");
		barcode.setDescription(desc1);
		barcode.setDescription1(desc2);
		// An empty third line is stored as null. The first two lines are stored as given.
		if (desc3 != null && desc3.length() == 0) {
			desc3 = null;
		}
		barcode.setDescription2(desc3);
		barcode.setCreated(new Date());
		barcode.setVerified(false);

		// Persist first so identity generation assigns nsuk. E.g. docket type 3 and nsuk 42 give
		// "03" + "0000000042", and one check digit makes 13 characters.
		_em.persist(barcode);

		// create reference field: 2 char docket type and then use nsuk (db ID)
		// nsuk = digits 2-11, the check digit makes up 13.
		final String ref = pad(docketType, 2) + pad(barcode.getNsuk(), 10);

		// the modulus 10 is a bit of a hack, but allows us to use a 2-digit ref
		// for the docket type.
		barcode.setReference(ref
				+ (EAN13Barcode.getMod10CheckDigit(ref) % 10));

		// The entity is already managed, so this adds nothing. The new reference is written at
		// flush or commit.
		_em.persist(barcode);
		setBarcode(barcode);
		return barcode;
	}

	// list of barcodes by document type...
	private Map<Integer, List<ImagingBarcodeDB>> _testDocMap = null;

	/**
	 * Get a random barcode of the given type. Each returned barcode is removed
	 * from the cached list for its type.
	 * 
	 * @param docType
	 * @return
	 */
	public ImagingBarcodeDB getRandomBarcode(int docType) {
		// Test helper, logged at warn.
		log.warn("(TEST) get random barcode " + docType);
		if (_testDocMap == null) {
			_testDocMap = new HashMap<Integer, List<ImagingBarcodeDB>>();
		}

		// The list is fetched once per type per DAO and drained by remove. Each barcode is
		// returned at most once. Once the list is empty it is not requeried and null is returned.
		List<ImagingBarcodeDB> barcodes = _testDocMap.get(docType);

		if (barcodes == null) {
			barcodes = _em.createNamedQuery("ImagingBarcodeDB.findByType")
					.setParameter("docketType", docType).getResultList();
			_testDocMap.put(docType, barcodes);
		}

		// Cleared first so an empty list yields null, which also clears the barcodeable's
		// imageRef.
		setBarcode(null);

		if (barcodes != null && barcodes.size() > 0) {
			// Math.random() is below 1, so the index is always within 0..size-1.
			setBarcode(barcodes.remove((int) (Math.random() * barcodes.size())));
		}
		return _barcode;
	}

	public ImagingBarcode getImagingBarcode() {
		// Reads the field, not getBarcode(), so a barcode reachable only through the barcodeable
		// gives null here.
		return getImagingBarcode(_barcode);
	}

	public ImagingBarcode getImagingBarcode(ImagingBarcodeDB barcode) {
		if (barcode == null) {
			return null;
		}
		ImagingBarcode bc = new ImagingBarcode();
		bc.setNsuk(barcode.getNsuk());
		bc.setReference(barcode.getReference());
		// The entity must have a docket type, or this throws NullPointerException.
		bc.setDocketType(ScannedDocketType.getByType(barcode.getDocketType()
				.getCode()));
		bc.setDescription(barcode.getDescription());
		bc.setDescription1(barcode.getDescription1());
		bc.setDescription2(barcode.getDescription2());
		bc.setDate(barcode.getCreated());

		return bc;
	}

	/**
	 * Pad a number for consumption of barcodes.
	 * 
	 * @param num
	 *            the number to pad
	 * @param size
	 *            number of characters to pad to
	 */
	protected String pad(long num, int size) {
		// Keeps only the lowest size digits, so 123 padded to 2 gives "23". num must be
		// non-negative, since a negative digit becomes the null char.
		final char[] padded = new char[size];

		for (int ndx = padded.length - 1; ndx >= 0; ndx--) {
			padded[ndx] = Character.forDigit((int) (num % 10), 10);
			num /= 10;
		}

		return new String(padded);
	}

	/**
	 * Load a barcode from its primary key.
	 * 
	 * @param pk
	 *            pk of barcode database bean
	 * @throws BarcodeNotFoundException
	 *             if the barcode is not found.
	 */
	public void loadBarcode(int pk) throws BarcodeNotFoundException {
		try {
			// Sets the target without setBarcode, so an attached barcodeable is untouched. On a
			// miss the previous target stays.
			_barcode = (ImagingBarcodeDB) _em
					.createNamedQuery("ImagingBarcodeDB.findByNsuk")
					.setParameter("nsuk", pk).getSingleResult();
		} catch (NoResultException e) {
			throw new BarcodeNotFoundException("Barcode ID='" + pk
					+ "' not found");
		}
	}

	/**
	 * Load a barcode from its barcoded reference.
	 * 
	 * @param reference
	 *            reference code of barcode
	 * @throws BarcodeNotFoundException
	 *             if the reference is not found.
	 */
	public void loadBarcode(String reference) throws BarcodeNotFoundException {
		try {
			_barcode = (ImagingBarcodeDB) _em
					.createNamedQuery("ImagingBarcodeDB.findByReference")
					.setParameter("reference", reference).getSingleResult();
		} catch (NoResultException e) {
			throw new BarcodeNotFoundException("Barcode ref='" + reference
					+ "' not found");
		}
	}

	/**
	 * Retrieve all Goods In delivery docket barcodes matching the given
	 * pledger. Duplicate docket numbers are filtered out.
	 * 
	 * @param pledgerPK
	 *            primary key for pledger
	 * @return
	 */
	public List<ImagingBarcode> getDeliveryDocketsForPLedger(int pledgerPK)
			throws JPointPersistenceException {
		// Clears the shared buffer, dropping anything added earlier through addBarcode.
		resetBarcodeList();

		addBarcodes(_em
				.createNamedQuery("ImagingBarcodeDB.findDDByPLedger")
				.setParameter("pledgerPK", pledgerPK).getResultList());

		return getBarcodeList();
	}

	/**
	 * Get associated dockets for the given purchase order. Will include
	 * delivery dockets and possibly invoices.
	 * 
	 * @param poPK
	 *            primary key of purchase order
	 * @param searchMode
	 *            search mode; mode 2 also searches invoices.
	 * @return
	 */
	public List<ImagingBarcode> getDocketsForPO(int poPK, int searchMode)
			throws JPointPersistenceException {
		resetBarcodeList();

		// always get delivery dockets
		final Query q1 = _em.createNamedQuery("ImagingBarcodeDB.findDDByPO")
				.setParameter("poPK", poPK);

		addBarcodes(q1.getResultList());

		// pickup invoices for mode 2
		if (searchMode == 2) {
			final Query q2 = _em
					.createNamedQuery("ImagingBarcodeDB.findInvoiceByPO")
					.setParameter("poPK", poPK);

			// Invoices follow dockets. A barcode already present keeps its first position.
			addBarcodes(q2.getResultList());
		}

		return getBarcodeList();
	}

	/**
	 * Get associated dockets for the given supplier in the given date range.
	 * 
	 * @param supplier
	 *            supplier primary key
	 * @param start
	 *            beginning of date range, or null for all
	 * @param end
	 *            end of date range (inclusive), or null for open range
	 * @return
	 */
	public List<ImagingBarcode> getDocketsForSupplier(String supplier,
			Date start, Date end) throws JPointPersistenceException {
		resetBarcodeList();

		// first search by goods in for same date range
		Query q = _em
				.createQuery("SELECT DISTINCT bc FROM ie.torletec.hire.persist.imaging.ImagingBarcodeDB bc, "
						+ "ie.torletec.hire.persist.purchases.GiHeadDB gih "

						+ "WHERE gih.imageRef=bc AND gih.supplier.cod=:supplier "

						+ (start != null ? "AND gih.dateReceived>=:startDate "
								: "")
						+ (end != null ? "AND gih.dateReceived<=:endDate "
								: ""))
				.setParameter("supplier", supplier);
		// Each parameter is set only when its clause was added. Setting a parameter the query
		// lacks throws IllegalArgumentException.
		if (start != null) {
			q.setParameter("startDate", start);
		}
		if (end != null) {
			q.setParameter("endDate", end);
		}
		// Goods In results come before purchase ledger results in the returned list.
		addBarcodes(q.getResultList());

		// now search purchases for the supplier
		q = _em
				.createQuery("SELECT DISTINCT bc FROM ie.torletec.hire.persist.imaging.ImagingBarcodeDB bc, "
						+ "ie.torletec.hire.persist.purchases.PLedgerDB pl "

						+ "WHERE pl.imageRef=bc AND pl.supplier.cod=:supplier "

						+ (start != null ? "AND pl.dat>=:startDate "
								: "")
						+ (end != null ? "AND pl.dat<=:endDate " : ""))
				.setParameter("supplier", supplier);
		if (start != null) {
			q.setParameter("startDate", start);
		}
		if (end != null) {
			q.setParameter("endDate", end);
		}
		addBarcodes(q.getResultList());

		return getBarcodeList();
	}

	//
	// STUFF FOR BUILDING LISTS OF BARCODES.....
	//

	private Map<Integer, ImagingBarcodeDB> getMap() {
		if (_barcodeMap == null) {
			_barcodeMap = new LinkedHashMap<Integer, ImagingBarcodeDB>();
		}
		return _barcodeMap;
	}

	/** reset the barcode list */
	public void resetBarcodeList() {
		getMap().clear();
	}

	/**
	 * Add a group of raw database barcodes to the barcode buffer
	 * 
	 * @param ibcList
	 */
	public void addBarcodes(Collection<ImagingBarcodeDB> ibcList) {
		for (ImagingBarcodeDB ibc : ibcList) {
			addBarcode(ibc);
		}
	}

	public void addBarcode(ImagingBarcodeDB ibc) {
		Map<Integer, ImagingBarcodeDB> m = getMap();
		// The first instance seen for an nsuk wins. Unsaved barcodes all share the null key.
		if (!m.containsKey(ibc.getNsuk())) {
			m.put(ibc.getNsuk(), ibc);
		}
	}

	/**
	 * Add a barcode to the list by pk.
	 * 
	 * @param pk
	 * @throws BarcodeNotFoundException
	 */
	public void addBarcode(int pk) throws BarcodeNotFoundException {
		try {
			addBarcode((ImagingBarcodeDB) _em
					.createNamedQuery("ImagingBarcodeDB.findByNsuk")
					.setParameter("nsuk", pk).getSingleResult());
		} catch (NoResultException e) {
			throw new BarcodeNotFoundException("Barcode ID='" + pk
					+ "' not found");
		}
	}

	/**
	 * Get the barcode list, available to client application
	 * 
	 * @return
	 */
	public Collection<ImagingBarcodeDB> getRawBarcodes() {
		// A live view of the buffer, so later adds or a reset show through.
		return getMap().values();
	}

	/**
	 * Get the current barcode list for translation for export to a client.
	 * 
	 * @return
	 */
	public List<ImagingBarcode> getBarcodeList() {
		List<ImagingBarcode> rval = new ArrayList<ImagingBarcode>();
		// Before any barcode is added, the result is an empty list.
		if (_barcodeMap != null) {
			for (ImagingBarcodeDB bc : _barcodeMap.values()) {
				rval.add(getImagingBarcode(bc));
			}
		}
		return rval;
	}

}

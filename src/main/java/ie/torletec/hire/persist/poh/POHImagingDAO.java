/*
 * Collects imaging barcode records for header documents on top of the base ImagingDAO. One
 * constructor resolves a single header by type, number and location so that createBarcode can make
 * its barcode. The other methods find headers through their hire, sales or disposal lines for a
 * contract and pass each linked barcode to the inherited addBarcode. Queries are cached in fields
 * on first use and reused with new parameters, and ignoreFileNotFound decides whether a missing
 * referenced entity aborts a lookup or is only logged.
 */
package ie.torletec.hire.persist.poh;

import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;
import ie.torletec.hire.persist.imaging.ImagingDAO;
import ie.torletec.hire.ws.JPointPersistenceException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;
import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Uses the Persistence API to load barcode information
 *
 * <p><b>Title:</b> POHImagingDAO.java </p><br><br>
 * <p><b>Description:</b> Uses the Persistence API to load barcode information </p>
 *
 */
public class POHImagingDAO extends ImagingDAO {

    /**
     * These three are set only by the four-argument constructor. With the one-argument constructor
     * they stay null, and createBarcode cannot be used.
     */
    private ScannedDocketType _imagedDocketType = null;
    private HMHeadDB _hm = null;
    private HMHeadPK _pk;
    /**
     * Defaults to false, so a missing referenced entity is rethrown unless the caller opts in.
     */
    private boolean ignoreFileNotFound;

    public POHImagingDAO(EntityManager em) {
        super(em);
    }

    /**
     * Locates an HMHead record
     *
     * @param em the EntityManager
     * @param docType the docket type constant
     * @param docNumber the document number
     * @param location the location ID
     *
     * @throws JPointPersistenceException if the docket cannot be located
     */
    public POHImagingDAO(EntityManager em, int docType, int docNumber, int location) throws JPointPersistenceException {
        super(em);
        _imagedDocketType = null;
        // Only codes 1 to 5 are accepted; for example 2 maps to RETURN, while 0 or 6 throws before
        // any query runs.
        switch (docType) {
            case 1:
                _imagedDocketType = ScannedDocketType.CONTRACT;
                break;
            case 2:
                _imagedDocketType = ScannedDocketType.RETURN;
                break;
            case 3:
                _imagedDocketType = ScannedDocketType.CONT_DELIVERY;
                break;
            case 4:
                _imagedDocketType = ScannedDocketType.CHANGEOVER;
                break;
            case 5:
                _imagedDocketType = ScannedDocketType.ADJUSTMENT;
                break;
            default:
                String msg = "Invalid docket type : " + docType;
                throw new JPointPersistenceException(msg);
        }
        _hm = null;
        // The int inputs are narrowed to short here to match the key columns.
        _pk = new HMHeadPK((short) docType, docNumber, (short) location);

        try {
            _hm = (HMHeadDB) loadBarcodable(em.createNamedQuery("HMHeadDB.findByPK")
                    .setParameter("pk", _pk));
        } catch (NoResultException e) {
            // For docType 2, number 1234 and location 3, the message is RETURN's short description
            // followed by " #1234 (loc=3) not found".
            String msg = _imagedDocketType.getShortDescription() + " #" + docNumber + " (loc=" +location +") not found" ;
            throw new JPointPersistenceException(msg);
        }
    }

    /**
     * Creates the imaging bar code record for this HM item
     *
     * @return the created barcode persistence object
     */
    public ImagingBarcodeDB createBarcode() {
        // Both links must be present on the loaded header, since the customer name and depot
        // description are read directly.
        DepotDB depot = _hm.getLocation();
        CustomerDB cust = _hm.getCustomer();

        // The barcode is built from the numeric docket type code, the customer name, the depot
        // description and the document number as text.
        ImagingBarcodeDB bc = createBarcode(_imagedDocketType.getCode().intValue(),
                cust.getName(),
                depot.getDescription(),
                Integer.toString(_pk.getDocNumber())
        );
        log.debug("Location : '" + depot.getDescription() + "'; cust='" + cust.getName() + "'");
        return bc;
    }

    /**
     * Each query is created once per DAO from the entity manager and rebound with fresh parameters
     * on later calls. Concurrent calls on one DAO would therefore share the same Query objects.
     */
    private Query _slQuery = null;
    private Query _hmQuery = null;
    private Query _hmsQuery = null;
    private Query _hmdQuery = null;

    public void setIgnoreFileNotFound(boolean ignoreFileNotFound) {
        this.ignoreFileNotFound = ignoreFileNotFound;
    }

    public boolean getIgnoreFileNotFound() {
        return this.ignoreFileNotFound;
    }

    /**
     * Locates any Hm docket records
     *
     *
     * @param slpk the Sledger primary key
     *
     * @throws JPointPersistenceException if an error occured
     */
    public void addDocketRefsForSledger(int slpk) throws JPointPersistenceException {
        // The ledger row supplies the location and contract that drive all three header searches.
        // If it is missing, the method fails before any barcode is added.
        if (_slQuery == null) {
            _slQuery = _em.createNamedQuery("SLedgerDB.findBySer");
        }
        _slQuery.setParameter("ser", slpk);
        SLedgerDB sl = null;
        try {
            sl = (SLedgerDB) _slQuery.getSingleResult();
        } catch (NoResultException e) {
            String msg = "SLedger ID=" + slpk + " not found";
            log.error(msg);
            throw new JPointPersistenceException(msg);
        }
        if (_hmQuery == null) {
            _hmQuery = _em.createNamedQuery("HMHeadDB.findByHireContractLocation");
        }

        _hmQuery.setParameter("location", sl.getLocation());
        _hmQuery.setParameter("contract", sl.getContract());


        try {
            // The catch sits outside the loop, so when an EntityNotFoundException is ignored, the
            // remaining headers of this query are skipped and processing moves on to the sales
            // query.
            for (HMHeadDB hm : (List<HMHeadDB>) _hmQuery.getResultList()) {
                ImagingBarcodeDB bc = hm.getImageRef();
                if (bc != null) {
                    addBarcode(bc);
                }
            }
        } catch (EntityNotFoundException ierr) {
            if (!getIgnoreFileNotFound()) {
                throw new JPointPersistenceException(ierr);
            } else {
                log.error(ierr.getLocalizedMessage(), ierr);
            }

        }
        if (_hmsQuery == null) {
            _hmsQuery = _em.createNamedQuery("HMHeadDB.findBySalesContractLocation");
        }

        _hmsQuery.setParameter("location", sl.getLocation());
        _hmsQuery.setParameter("contract", sl.getContract());


        try {
            // Same steps as the hire search, now matching headers through their sales lines.
            for (HMHeadDB hm : (List<HMHeadDB>) _hmsQuery.getResultList()) {
                ImagingBarcodeDB bc = hm.getImageRef();
                if (bc != null) {
                    addBarcode(bc);
                }
            }
        } catch (EntityNotFoundException ierr) {
            if (!getIgnoreFileNotFound()) {
                throw new JPointPersistenceException(ierr);
            } else {
                log.error(ierr.getLocalizedMessage(), ierr);
            }

        }
        if (_hmdQuery == null) {
            _hmdQuery = _em.createNamedQuery("HMHeadDB.findByDisposalContractLocation");
        }

        _hmdQuery.setParameter("location", sl.getLocation());
        _hmdQuery.setParameter("contract", sl.getContract());


        try {
            // Disposal lines are searched last. A header linked through more than one kind of line
            // is passed to addBarcode once per match.
            for (HMHeadDB hm : (List<HMHeadDB>) _hmdQuery.getResultList()) {
                ImagingBarcodeDB bc = hm.getImageRef();
                if (bc != null) {
                    addBarcode(bc);
                }
            }
        } catch (EntityNotFoundException ierr) {
            if (!getIgnoreFileNotFound()) {
                throw new JPointPersistenceException(ierr);
            } else {
                log.error(ierr.getLocalizedMessage(), ierr);
            }

        }
    }

    /**
     * Gets a list of barcode records associated with a contract
     *
     * @param location the location
     * @param contract the contract
     * @param to the date to query to
     * @param from the date to query from
     *
     * @return a list of barcode records
     *
     * @throws JPointPersistenceException if an error occured
     */
    public List<ImagingBarcode> getBarcodesForContract(int location, int contract, Date from, Date to) throws JPointPersistenceException {
        Map<String, Object> pmap = new HashMap<String, Object>();
        pmap.put("contract", contract);
        pmap.put("location", location);
        // Unlike addDocketRefsForSledger, this searches only hire lines, and the date bounds apply
        // to the line's dat.
        StringBuilder qstr = new StringBuilder("SELECT h FROM HMHeadDB h,HMDetailDB d WHERE h.pk.docNumber = d.pk.docNumber AND h.pk.location = d.pk.location AND h.pk.docType = d.pk.docType AND d.pk.contractLocation=:location AND d.pk.contract=:contract");
        // Each bound is optional and inclusive. With from null and to set, only " AND
        // d.dat<=:toDate" is appended and only toDate is bound.
        if (from != null) {
            qstr.append(" AND d.dat>=:fromDate");
            pmap.put("fromDate", from);
        }
        if (to != null) {
            qstr.append(" AND d.dat<=:toDate");
            pmap.put("toDate", to);
        }

        Query q = _em.createQuery(qstr.toString());
        // Parameters are bound from the map after the text is final, so each bound name has a
        // matching clause in the query.
        for (Map.Entry<String, Object> param : pmap.entrySet()) {
            q.setParameter(param.getKey(), param.getValue());
        }


        try {
            for (HMHeadDB hm : (List<HMHeadDB>) q.getResultList()) {
                ImagingBarcodeDB bc = hm.getImageRef();
                if (bc != null) {
                    addBarcode(bc);
                }
            }
        } catch (EntityNotFoundException ierr) {
            if (!getIgnoreFileNotFound()) {
                throw new JPointPersistenceException(ierr);
            } else {
                log.error(ierr.getLocalizedMessage(), ierr);
            }

        }
        // Returns the inherited barcode list after the matching headers' barcodes have been added.
        return getBarcodeList();
    }
}

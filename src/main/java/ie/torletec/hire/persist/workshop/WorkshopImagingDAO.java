/*
 * Looks up the imaging barcodes mapped to a workshop job and passes each to the inherited
 * addBarcode. The named query is built once per instance and reused, with only the job id changing
 * between calls. A flag set beforehand decides whether a missing referenced entity ends the load
 * with a JPointPersistenceException or is only logged.
 */
package ie.torletec.hire.persist.workshop;

import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;
import ie.torletec.hire.persist.imaging.ImagingDAO;
import ie.torletec.hire.ws.JPointPersistenceException;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;
import javax.persistence.Query;

public class WorkshopImagingDAO extends ImagingDAO {

    private boolean ignoreFileNotFound;

    public WorkshopImagingDAO(EntityManager em) {
        super(em);
    }
    /**
     * Created on the first addDocketRefsForWsJob call and kept, so later calls on this instance
     * reuse the same Query and rebind its parameter.
     */
    private Query _wsJobBarcodeMapQuery = null;

    public void setIgnoreFileNotFound(boolean ignoreFileNotFound) {
        this.ignoreFileNotFound = ignoreFileNotFound;
    }

    public boolean getIgnoreFileNotFound() {
        return ignoreFileNotFound;
    }

    public void addDocketRefsForWsJob(int wspk) throws JPointPersistenceException {
        if (_wsJobBarcodeMapQuery == null) {
            _wsJobBarcodeMapQuery = _em.createNamedQuery("WsJobBarcodeMapDB.findByWsJobId");
        }

        _wsJobBarcodeMapQuery.setParameter("wsJobId", wspk);
        try {

            for (WsJobBarcodeMapDB wsJobBarcodeMap : (List<WsJobBarcodeMapDB>) _wsJobBarcodeMapQuery.getResultList()) {
                ImagingBarcodeDB bc = wsJobBarcodeMap.getImagebarcodeid();
                // Map rows with no linked barcode are skipped.
                if (bc != null) {
                    addBarcode(bc);
                }
            }
        } catch (EntityNotFoundException ierr) {
            // An EntityNotFoundException stops the loop partway, and barcodes already added stay
            // added whether it is rethrown or logged.
            if (!getIgnoreFileNotFound()) {
                throw new JPointPersistenceException(ierr);
            } else {
                log.error(ierr.getLocalizedMessage(), ierr);
            }
        }
    }
}

/*
 * JPA entity for table ws_job_barcode_map, each row pairing a workshop job id with one
 * ImagingBarcodeDB row; the named query lists one job's rows ordered by their generated key.
 */
package ie.torletec.hire.persist.workshop;

import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/** Maps a workshop job to one of its scanned docket barcodes. */
@Entity
@Table(name = "ws_job_barcode_map")
@NamedQuery(name = "WsJobBarcodeMapDB.findByWsJobId", query = "SELECT m FROM WsJobBarcodeMapDB m WHERE m.wsJobId = :wsJobId ORDER BY m.nsuk")
public class WsJobBarcodeMapDB implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database identity column on insert; there is no setter, so it stays null
     * until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "nsuk", nullable = false)
    private Integer nsuk;

    @Column(name = "ws_job_id", nullable = false)
    private int wsJobId;

    /**
     * Many map rows may reference the same barcode row, joined on that row's nsuk key.
     */
    @JoinColumn(name = "imagebarcodeid", referencedColumnName = "nsuk")
    @ManyToOne
    private ImagingBarcodeDB imagebarcodeid;

    public Integer getNsuk() { return nsuk; }
    public int getWsJobId() { return wsJobId; }
    public void setWsJobId(int wsJobId) { this.wsJobId = wsJobId; }
    public ImagingBarcodeDB getImagebarcodeid() { return imagebarcodeid; }
    public void setImagebarcodeid(ImagingBarcodeDB imagebarcodeid) { this.imagebarcodeid = imagebarcodeid; }
}

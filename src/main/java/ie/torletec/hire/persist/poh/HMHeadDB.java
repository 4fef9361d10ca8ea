/*
 * Maps a header document row in hmhead, keyed by document type, number and location, with its
 * dates, status and links to a depot, a customer and an imaging barcode. Its hire, sales and
 * disposal lines hang off it as collections owned by the line side. The named queries find headers
 * either by key or by joining one of those line tables on the three header key columns, filtered
 * by the line's contract location and contract. Implementing Barcodeable exposes the image
 * reference through that interface.
 */
package ie.torletec.hire.persist.poh;

import ie.torletec.hire.persist.Barcodeable;
import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "hmhead")
@NamedQueries({
    // findByPK compares the whole embedded key through one parameter. The three contract queries
    // select h from a join without DISTINCT, so a header with several matching lines can be
    // returned once per matching line.
    @NamedQuery(name = "HMHeadDB.findByPK", query = "SELECT h FROM HMHeadDB h WHERE h.pk = :pk "),
    @NamedQuery(name = "HMHeadDB.findByHireContractLocation", query = "SELECT h FROM HMHeadDB h,HMDetailDB d WHERE h.pk.docNumber = d.pk.docNumber AND h.pk.location = d.pk.location AND h.pk.docType = d.pk.docType AND d.pk.contractLocation=:location AND d.pk.contract=:contract "),
    @NamedQuery(name = "HMHeadDB.findBySalesContractLocation", query = "SELECT h FROM HMHeadDB h,HMSalesDB d WHERE h.pk.docNumber = d.pk.docNumber AND h.pk.location = d.pk.location AND h.pk.docType = d.pk.docType AND d.pk.contractLocation=:location AND d.pk.contract=:contract "),
    @NamedQuery(name = "HMHeadDB.findByDisposalContractLocation", query = "SELECT h FROM HMHeadDB h,HMDisposalDB d WHERE h.pk.docNumber = d.pk.docNumber AND h.pk.location = d.pk.location AND h.pk.docType = d.pk.docType AND d.pk.contractLocation=:location AND d.pk.contract=:contract ")}
)
public class HMHeadDB implements Serializable, Barcodeable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected HMHeadPK pk;
    // dat keeps only the date part and tim only the time of day, while requested, promised and
    // completed below keep full timestamps.
    @Column(name = "dat")
    @Temporal(TemporalType.DATE)
    private Date dat;
    @Column(name = "tim")
    @Temporal(TemporalType.TIME)
    private Date tim;
    @Column(name = "manual_ref")
    private Integer manualRef;
    @Column(name = "notes")
    private Short notes;
    @Column(name = "requested")
    @Temporal(TemporalType.TIMESTAMP)
    private Date requested;
    @Column(name = "promised")
    @Temporal(TemporalType.TIMESTAMP)
    private Date promised;
    @Column(name = "completed")
    @Temporal(TemporalType.TIMESTAMP)
    private Date completed;
    @Column(name = "invoiced")
    private Integer invoiced;
    @Column(name = "work_list")
    private Integer workList;
    @Column(name = "status")
    private Short status;
    @Column(name = "cod")
    private String cod;
    // image_ref_id holds the nsuk of the linked barcode row and is writable, so setImageRef
    // changes this column when the header is saved.
    @JoinColumn(name = "image_ref_id", referencedColumnName = "nsuk")
    @ManyToOne
    private ImagingBarcodeDB imageRef;
    // The location column also belongs to the embedded key, so this depot link is read-only and
    // follows pk.location. Calling setLocation does not move the stored header to another depot.
    @JoinColumn(name = "location", referencedColumnName = "cod", insertable = false, updatable = false)
    @ManyToOne
    private DepotDB location;
    // The customer is found by the pair of depot and cust columns, matched against CustomerDB's
    // depot and cod.
    @JoinColumns({
        @JoinColumn(name = "depot", referencedColumnName = "depot"),
        @JoinColumn(name = "cust", referencedColumnName = "cod")})
    @ManyToOne
    private CustomerDB cust;
    // mappedBy makes each line's hmhead field own the link. CascadeType.ALL carries persist,
    // merge, remove, refresh and detach from the header to the lines in all three collections.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "hmhead")
    private Collection<HMDetailDB> hmdetailCollection;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "hmhead")
    private Collection<HMSalesDB> hmsalesCollection;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "hmhead")
    private Collection<HMDisposalDB> hmdisposalCollection;

    public HMHeadDB() {
    }

    public HMHeadDB(HMHeadPK hmheadPK) {
        this.pk = hmheadPK;
    }

    // Builds the key directly from its three parts, with no database lookup.
    public HMHeadDB(short docType, int docNumber, short location) {
        this.pk = new HMHeadPK(docType, docNumber, location);
    }

    public HMHeadPK getHmheadPK() {
        return pk;
    }

    public void setHmheadPK(HMHeadPK hmheadPK) {
        this.pk = hmheadPK;
    }

    public Date getDat() {
        return dat;
    }

    public void setDat(Date dat) {
        this.dat = dat;
    }

    public Date getTim() {
        return tim;
    }

    public void setTim(Date tim) {
        this.tim = tim;
    }

    public Integer getManualRef() {
        return manualRef;
    }

    public void setManualRef(Integer manualRef) {
        this.manualRef = manualRef;
    }

    public Short getNotes() {
        return notes;
    }

    public void setNotes(Short notes) {
        this.notes = notes;
    }

    public Date getRequested() {
        return requested;
    }

    public void setRequested(Date requested) {
        this.requested = requested;
    }

    public Date getPromised() {
        return promised;
    }

    public void setPromised(Date promised) {
        this.promised = promised;
    }

    public Date getCompleted() {
        return completed;
    }

    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    public Integer getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(Integer invoiced) {
        this.invoiced = invoiced;
    }

    public Integer getWorkList() {
        return workList;
    }

    public void setWorkList(Integer workList) {
        this.workList = workList;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public DepotDB getLocation() {
        return location;
    }

    public void setLocation(DepotDB location) {
        this.location = location;
    }

    public CustomerDB getCustomer() {
        return cust;
    }

    public void setCustomer(CustomerDB cust) {
        this.cust = cust;
    }

    // Returns the mapped collection itself, so lines added or removed through it change what
    // cascades from the header. Each line's own hmhead must also be set, since that side owns the
    // link.
    public Collection<HMDetailDB> getHmdetailCollection() {
        return hmdetailCollection;
    }

    public void setHmdetailCollection(Collection<HMDetailDB> hmdetailCollection) {
        this.hmdetailCollection = hmdetailCollection;
    }

    public Collection<HMSalesDB> getHmsalesCollection() {
        return hmsalesCollection;
    }

    public void setHmsalesCollection(Collection<HMSalesDB> hmsalesCollection) {
        this.hmsalesCollection = hmsalesCollection;
    }

    public Collection<HMDisposalDB> getHmdisposalCollection() {
        return hmdisposalCollection;
    }

    public void setHmdisposalCollection(Collection<HMDisposalDB> hmdisposalCollection) {
        this.hmdisposalCollection = hmdisposalCollection;
    }
    // Part of the Barcodeable contract; returns null when the header has no image_ref_id.
    @Override
    public ImagingBarcodeDB getImageRef() {
        return imageRef;
    }
    @Override
    public void setImageRef(ImagingBarcodeDB imageRef) {
        this.imageRef = imageRef;
    }

    @Override
    public int hashCode() {
        // Only the key feeds the hash, so changing pk after putting the header in a hash-based set
        // or map leaves it in the old bucket.
        int hash = 0;
        hash += (pk != null ? pk.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof HMHeadDB)) {
            return false;
        }
        HMHeadDB other = (HMHeadDB) object;
        // Two headers with the same type, number and location are equal even if their other fields
        // differ.
        if ((this.pk == null && other.pk != null) || (this.pk != null && !this.pk.equals(other.pk))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ie.torletec.hire.persist.poh.HMHeadDB[hmheadPK=" + pk + "]";
    }

}

/*
 * Maps one row of pi_head, a header keyed by nsuk. It records the entry date, an integer status,
 * notes, supplier and own references, and goods, VAT and total amounts. It has an optional link to
 * a PLedgerDB row through pledger_ser. It owns a cascading collection of PiDetailDB lines, but
 * each line's piHead field holds the actual foreign key, so lines must point back at the header
 * for the link to be stored.
 */
package ie.torletec.hire.persist.purchases;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "pi_head")
@NamedQueries({
    // Filters on the primary key, so at most one row comes back, the same row a lookup by key
    // would return.
    @NamedQuery(name = "PiHeadDB.findByNsuk", query = "SELECT p FROM PiHeadDB p WHERE p.nsuk = :nsuk")})
public class PiHeadDB implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "nsuk", nullable = false)
    private Integer nsuk;
    // Day precision only, so time of day is not stored. This non-null column is filled by the
    // four-argument constructor.
    @Column(name = "date_entered", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date dateEntered;
    // A plain int, so it defaults to 0 until set. It is held as a bare number with no relationship
    // mapped for it here.
    @Column(name = "status", nullable = false)
    private int status;
    @Column(name = "notes")
    private Integer notes;
    @Column(name = "supplier_ref")
    private String supplierRef;
    @Column(name = "our_ref", nullable = false)
    private String ourRef;
    // pledger_ser stores the ser key of PLedgerDB. With no cascade, the ledger row must already be
    // persistent when this header is flushed.
    @JoinColumn(name = "pledger_ser", referencedColumnName = "ser")
    @ManyToOne
    private PLedgerDB pledger;
    // goods, vat and total are stored independently. Nothing in this class derives total from
    // goods and vat, so callers must keep them consistent.
    @Column(name = "goods")
    private BigDecimal goods;
    @Column(name = "vat")
    private BigDecimal vat;
    @Column(name = "total")
    private BigDecimal total;
    // CascadeType.ALL passes persist, merge, remove, refresh and detach on to each line in the
    // collection, so removing the header also removes its lines. Adding a PiDetailDB here without
    // calling its setPiHead leaves pi_head unset, because the line owns that column.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "piHead")
    private Collection<PiDetailDB> piDetailCollection;

    public PiHeadDB() {
    }

    public PiHeadDB(Integer nsuk) {
        this.nsuk = nsuk;
    }

    // Sets the key and the three non-null columns besides it. The amounts, references and pledger
    // link stay null.
    public PiHeadDB(Integer nsuk, Date dateEntered, int status, String ourRef) {
        this.nsuk = nsuk;
        this.dateEntered = dateEntered;
        this.status = status;
        this.ourRef = ourRef;
    }

    public Integer getNsuk() {
        return nsuk;
    }

    public void setNsuk(Integer nsuk) {
        this.nsuk = nsuk;
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getNotes() {
        return notes;
    }

    public void setNotes(Integer notes) {
        this.notes = notes;
    }

    public String getSupplierRef() {
        return supplierRef;
    }

    public void setSupplierRef(String supplierRef) {
        this.supplierRef = supplierRef;
    }

    public String getOurRef() {
        return ourRef;
    }

    public void setOurRef(String ourRef) {
        this.ourRef = ourRef;
    }

    public PLedgerDB getPledger() {
        return pledger;
    }

    public void setPledger(PLedgerDB pledger) {
        this.pledger = pledger;
    }

    public BigDecimal getGoods() {
        return goods;
    }

    public void setGoods(BigDecimal goods) {
        this.goods = goods;
    }

    public BigDecimal getVat() {
        return vat;
    }

    public void setVat(BigDecimal vat) {
        this.vat = vat;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public Collection<PiDetailDB> getPiDetailCollection() {
        return piDetailCollection;
    }

    public void setPiDetailCollection(Collection<PiDetailDB> piDetailCollection) {
        this.piDetailCollection = piDetailCollection;
    }

    // nsuk 12 gives a hash of 12, and a null nsuk gives 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (nsuk != null ? nsuk.hashCode() : 0);
        return hash;
    }

    // Only nsuk decides equality, so two headers with null nsuk compare equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PiHeadDB)) {
            return false;
        }
        PiHeadDB other = (PiHeadDB) object;
        if ((this.nsuk == null && other.nsuk != null) || (this.nsuk != null && !this.nsuk.equals(other.nsuk))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ie.torletec.hire.persist.PiHeadDB[nsuk=" + nsuk + "]";
    }
}

/*
 * Maps one sales line of a header document to the hmsales table, with a product code and a decimal
 * quantity. It shares the composite line key type with disposal lines and links back to its
 * HMHeadDB through the header key columns. Its identity for hashing and equality is the embedded
 * key.
 */
package ie.torletec.hire.persist.poh;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "hmsales")
public class HMSalesDB implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected HMDetailPK pk;
    @Column(name = "product")
    private String product;
    /**
     * The quantity is a BigDecimal, so fractional amounts keep their exact scale.
     */
    @Column(name = "qty")
    private BigDecimal qty;
    @Column(name = "notes")
    private Integer notes;
    /**
     * These join columns overlap the embedded key, so the header link is read-only. The stored
     * doc_type, doc_number and location always come from pk.
     */
    @JoinColumns({
        @JoinColumn(name = "doc_type", referencedColumnName = "doc_type", insertable = false, updatable = false),
        @JoinColumn(name = "doc_number", referencedColumnName = "doc_number", insertable = false, updatable = false),
        @JoinColumn(name = "location", referencedColumnName = "location", insertable = false, updatable = false)})
    @ManyToOne
    private HMHeadDB hmhead;

    public HMSalesDB() {
    }

    public HMSalesDB(HMDetailPK hmsalesPK) {
        this.pk = hmsalesPK;
    }

    /**
     * docType and location are cast to short before the key is built, so the caller must keep them
     * within short range.
     */
    public HMSalesDB(int docType, int docNumber, int contractLocation, int contract, int contractLine, int location) {
        this.pk = new HMDetailPK((short) docType, docNumber, contractLocation, contract, contractLine, (short) location);
    }

    public HMDetailPK getHmsalesPK() {
        return pk;
    }

    public void setHmsalesPK(HMDetailPK hmsalesPK) {
        this.pk = hmsalesPK;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public Integer getNotes() {
        return notes;
    }

    public void setNotes(Integer notes) {
        this.notes = notes;
    }

    public HMHeadDB getHmhead() {
        return hmhead;
    }

    public void setHmhead(HMHeadDB hmhead) {
        this.hmhead = hmhead;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key contributes 0, so every keyless line hashes the same.
        hash += (pk != null ? pk.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof HMSalesDB)) {
            return false;
        }
        HMSalesDB other = (HMSalesDB) object;
        // Keys are compared with HMDetailPK.equals. A null key on this side matches only a null
        // key on the other.
        if ((this.pk == null && other.pk != null) || (this.pk != null && !this.pk.equals(other.pk))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ie.torletec.hire.persist.poh.HMSalesDB[hmsalesPK=" + pk + "]";
    }

}

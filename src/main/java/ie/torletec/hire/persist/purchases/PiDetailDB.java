/*
 * Maps one row of pi_detail, a line linked to a PiHeadDB through the pi_head column and optionally
 * to a PoDetailDB through po_detail. Each line carries an invoiced quantity, a VAT code and rate,
 * several cost figures and a lock count. This entity is the owning side of the head relationship,
 * so the head's cascading collection depends on each line's piHead being set. GiDetailDB rows
 * refer back to a line through their own piDetail field, which this class exposes as a read-side
 * collection. Equality and hashing depend only on nsuk.
 */
package ie.torletec.hire.persist.purchases;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "pi_detail")
public class PiDetailDB implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * No generator is declared, so nsuk must be assigned before persisting.
     */
    @Id
    @Column(name = "nsuk", nullable = false)
    private Integer nsuk;
    @Column(name = "qty_invoiced")
    private BigDecimal qtyInvoiced;
    /**
     * vatCode, lockCount and productClass are primitives, so they cannot hold null. An instance
     * built with the no-argument or key-only constructor holds 0 or the zero char in them until
     * they are set, and those values are written as they are.
     */
    @Column(name = "vat_code", nullable = false)
    private int vatCode;
    @Column(name = "vat_rate")
    private BigDecimal vatRate;
    @Column(name = "expected_cost")
    private BigDecimal expectedCost;
    @Column(name = "invoiced_cost", nullable = false)
    private BigDecimal invoicedCost;
    @Column(name = "adj_invoiced_cost", nullable = false)
    private BigDecimal adjInvoicedCost;
    @Column(name = "allocated_cost", nullable = false)
    private BigDecimal allocatedCost;
    @Column(name = "passed_cost", nullable = false)
    private BigDecimal passedCost;
    @Column(name = "lock_count", nullable = false)
    private int lockCount;
    @Column(name = "product_class", nullable = false)
    private char productClass;
    /**
     * Inverse side: mappedBy puts the foreign key in GiDetailDB's table, so adding to this
     * collection alone writes nothing and each GiDetailDB's piDetail must be set. No cascade is
     * declared, and the collection stays null on a new instance until it is set.
     */
    @OneToMany(mappedBy = "piDetail")
    private Collection<GiDetailDB> giDetailCollection;
    /**
     * Owning side of PiHeadDB.piDetailCollection: this field alone decides the value written to
     * pi_head.
     */
    @JoinColumn(name = "pi_head", referencedColumnName = "nsuk")
    @ManyToOne
    private PiHeadDB piHead;
    /**
     * po_detail stores the nsuk of the linked PoDetailDB and loads as null when the column is
     * NULL.
     */
    @JoinColumn(name = "po_detail", referencedColumnName = "nsuk")
    @ManyToOne
    private PoDetailDB poDetail;

    public PiDetailDB() {
    }

    public PiDetailDB(Integer nsuk) {
        this.nsuk = nsuk;
    }

    /**
     * Fills every column declared non-null, so a line built this way meets those constraints. The
     * other constructors leave the four costs null and the primitives at zero.
     */
    public PiDetailDB(Integer nsuk, int vatCode, BigDecimal invoicedCost, BigDecimal adjInvoicedCost, BigDecimal allocatedCost, BigDecimal passedCost, int lockCount, char productClass) {
        this.nsuk = nsuk;
        this.vatCode = vatCode;
        this.invoicedCost = invoicedCost;
        this.adjInvoicedCost = adjInvoicedCost;
        this.allocatedCost = allocatedCost;
        this.passedCost = passedCost;
        this.lockCount = lockCount;
        this.productClass = productClass;
    }

    public Integer getNsuk() {
        return nsuk;
    }

    public void setNsuk(Integer nsuk) {
        this.nsuk = nsuk;
    }

    public BigDecimal getQtyInvoiced() {
        return qtyInvoiced;
    }

    public void setQtyInvoiced(BigDecimal qtyInvoiced) {
        this.qtyInvoiced = qtyInvoiced;
    }

    public int getVatCode() {
        return vatCode;
    }

    public void setVatCode(int vatCode) {
        this.vatCode = vatCode;
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate;
    }

    public BigDecimal getExpectedCost() {
        return expectedCost;
    }

    public void setExpectedCost(BigDecimal expectedCost) {
        this.expectedCost = expectedCost;
    }

    public BigDecimal getInvoicedCost() {
        return invoicedCost;
    }

    public void setInvoicedCost(BigDecimal invoicedCost) {
        this.invoicedCost = invoicedCost;
    }

    public BigDecimal getAdjInvoicedCost() {
        return adjInvoicedCost;
    }

    public void setAdjInvoicedCost(BigDecimal adjInvoicedCost) {
        this.adjInvoicedCost = adjInvoicedCost;
    }

    public BigDecimal getAllocatedCost() {
        return allocatedCost;
    }

    public void setAllocatedCost(BigDecimal allocatedCost) {
        this.allocatedCost = allocatedCost;
    }

    public BigDecimal getPassedCost() {
        return passedCost;
    }

    public void setPassedCost(BigDecimal passedCost) {
        this.passedCost = passedCost;
    }

    public int getLockCount() {
        return lockCount;
    }

    public void setLockCount(int lockCount) {
        this.lockCount = lockCount;
    }

    public char getProductClass() {
        return productClass;
    }

    public void setProductClass(char productClass) {
        this.productClass = productClass;
    }

    /**
     * Returns the collection the provider supplies. OneToMany is lazily fetched by default, so
     * reading it may need an open persistence context.
     */
    public Collection<GiDetailDB> getGiDetailCollection() {
        return giDetailCollection;
    }

    public void setGiDetailCollection(Collection<GiDetailDB> giDetailCollection) {
        this.giDetailCollection = giDetailCollection;
    }

    public PiHeadDB getPiHead() {
        return piHead;
    }

    public void setPiHead(PiHeadDB piHead) {
        this.piHead = piHead;
    }

    public PoDetailDB getPoDetail() {
        return poDetail;
    }

    public void setPoDetail(PoDetailDB poDetail) {
        this.poDetail = poDetail;
    }

    /**
     * nsuk 5 gives a hash of 5, and a null nsuk gives 0, consistent with equals.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (nsuk != null ? nsuk.hashCode() : 0);
        return hash;
    }

    /**
     * Only nsuk is compared, so lines with the same key but different costs are equal, and two
     * lines with null nsuk are also equal.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PiDetailDB)) {
            return false;
        }
        PiDetailDB other = (PiDetailDB) object;
        if ((this.nsuk == null && other.nsuk != null) || (this.nsuk != null && !this.nsuk.equals(other.nsuk))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ie.torletec.hire.persist.PiDetailDB[nsuk=" + nsuk + "]";
    }
}

/*
 * Maps each row of the po_detail table to a JPA entity keyed by the integer nsuk column, holding
 * quantities, unit costs, a VAT rate and flag columns as plain fields with getters and setters.
 * The row links upward to one PoHeadDB through the po_head foreign key, and GiDetailDB and
 * PiDetailDB rows refer to it through their own poDetail fields, which own those links. No method
 * computes or checks anything: callers set fields and the persistence provider reads and writes
 * them. Identity, hashing and equality all rest on nsuk alone.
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
@Table(name = "po_detail")
public class PoDetailDB implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No generation strategy is declared, so the caller must assign nsuk before the entity is
     * persisted; it is also the only value used by equals and hashCode.
     */
    @Id
    @Column(name = "nsuk", nullable = false)
    private Integer nsuk;

    @Column(name = "qty_ordered", nullable = false)
    private BigDecimal qtyOrdered;

    @Column(name = "qty_received", nullable = false)
    private BigDecimal qtyReceived;

    @Column(name = "qty_invoiced", nullable = false)
    private BigDecimal qtyInvoiced;

    @Column(name = "unitcost_exp", nullable = false)
    private BigDecimal unitcostExp;

    @Column(name = "unitcost_act", nullable = false)
    private BigDecimal unitcostAct;

    @Column(name = "note")
    private Integer note;

    @Column(name = "qty_returned", nullable = false)
    private BigDecimal qtyReturned;

    /**
     * The four primitive fields (complete, lineType, lockCount, orderType) cannot hold null,
     * matching their not-null columns; an instance built with the no-arg constructor holds zero or
     * the zero char in them until set.
     */
    @Column(name = "complete", nullable = false)
    private short complete;

    @Column(name = "line_type", nullable = false)
    private char lineType;

    @Column(name = "lock_count", nullable = false)
    private int lockCount;

    @Column(name = "vat_rate", nullable = false)
    private BigDecimal vatRate;

    @Column(name = "order_type", nullable = false)
    private int orderType;

    @Column(name = "custorder_line")
    private Integer custorderLine;

    @Column(name = "cod")
    private String cod;

    @Column(name = "part_name")
    private Integer partName;

    @Column(name = "mileage")
    private Integer mileage;

    /**
     * Unlike unitcostActFor below, this column may be null.
     */
    @Column(name = "unitcost_exp_for")
    private BigDecimal unitcostExpFor;

    @Column(name = "unitcost_act_for", nullable = false)
    private BigDecimal unitcostActFor;

    /**
     * Inverse side of the link: mappedBy names the poDetail field on GiDetailDB as owner, so
     * editing this collection alone does not change any stored row. It stays null on a new
     * instance until set or loaded.
     */
    @OneToMany(mappedBy = "poDetail")
    private Collection<GiDetailDB> giDetailCollection;

    /**
     * Owning side of the link to the header: the value set here is what the provider writes to
     * po_head, holding the header's nsuk.
     */
    @JoinColumn(name = "po_head", referencedColumnName = "nsuk")
    @ManyToOne
    private PoHeadDB poHead;

    /**
     * Inverse side like giDetailCollection, owned by the poDetail field on PiDetailDB.
     */
    @OneToMany(mappedBy = "poDetail")
    private Collection<PiDetailDB> piDetailCollection;

    public PoDetailDB() {
    }

    public PoDetailDB(final Integer nsuk) {
        this.nsuk = nsuk;
    }

    /**
     * Sets exactly the thirteen fields whose columns are declared not null, so an instance built
     * here can meet those constraints as long as no argument is null; the nullable columns and all
     * three relations are left unset.
     */
    public PoDetailDB(final Integer nsuk, final BigDecimal qtyOrdered,
        final BigDecimal qtyReceived, final BigDecimal qtyInvoiced,
        final BigDecimal unitcostExp, final BigDecimal unitcostAct,
        final BigDecimal qtyReturned, final short complete,
        final char lineType, final int lockCount, final BigDecimal vatRate,
        final int orderType, final BigDecimal unitcostActFor) {
        this.nsuk = nsuk;
        this.qtyOrdered = qtyOrdered;
        this.qtyReceived = qtyReceived;
        this.qtyInvoiced = qtyInvoiced;
        this.unitcostExp = unitcostExp;
        this.unitcostAct = unitcostAct;
        this.qtyReturned = qtyReturned;
        this.complete = complete;
        this.lineType = lineType;
        this.lockCount = lockCount;
        this.vatRate = vatRate;
        this.orderType = orderType;
        this.unitcostActFor = unitcostActFor;
    }

    public Integer getNsuk() {
        return nsuk;
    }

    public void setNsuk(final Integer nsuk) {
        this.nsuk = nsuk;
    }

    public BigDecimal getQtyOrdered() {
        return qtyOrdered;
    }

    public void setQtyOrdered(final BigDecimal qtyOrdered) {
        this.qtyOrdered = qtyOrdered;
    }

    public BigDecimal getQtyReceived() {
        return qtyReceived;
    }

    public void setQtyReceived(final BigDecimal qtyReceived) {
        this.qtyReceived = qtyReceived;
    }

    public BigDecimal getQtyInvoiced() {
        return qtyInvoiced;
    }

    public void setQtyInvoiced(final BigDecimal qtyInvoiced) {
        this.qtyInvoiced = qtyInvoiced;
    }

    public BigDecimal getUnitcostExp() {
        return unitcostExp;
    }

    public void setUnitcostExp(final BigDecimal unitcostExp) {
        this.unitcostExp = unitcostExp;
    }

    public BigDecimal getUnitcostAct() {
        return unitcostAct;
    }

    public void setUnitcostAct(final BigDecimal unitcostAct) {
        this.unitcostAct = unitcostAct;
    }

    public Integer getNote() {
        return note;
    }

    public void setNote(final Integer note) {
        this.note = note;
    }

    public BigDecimal getQtyReturned() {
        return qtyReturned;
    }

    public void setQtyReturned(final BigDecimal qtyReturned) {
        this.qtyReturned = qtyReturned;
    }

    public short getComplete() {
        return complete;
    }

    public void setComplete(final short complete) {
        this.complete = complete;
    }

    public char getLineType() {
        return lineType;
    }

    public void setLineType(final char lineType) {
        this.lineType = lineType;
    }

    public int getLockCount() {
        return lockCount;
    }

    public void setLockCount(final int lockCount) {
        this.lockCount = lockCount;
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public void setVatRate(final BigDecimal vatRate) {
        this.vatRate = vatRate;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(final int orderType) {
        this.orderType = orderType;
    }

    public Integer getCustorderLine() {
        return custorderLine;
    }

    public void setCustorderLine(final Integer custorderLine) {
        this.custorderLine = custorderLine;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(final String cod) {
        this.cod = cod;
    }

    public Integer getPartName() {
        return partName;
    }

    public void setPartName(final Integer partName) {
        this.partName = partName;
    }

    public Integer getMileage() {
        return mileage;
    }

    public void setMileage(final Integer mileage) {
        this.mileage = mileage;
    }

    public BigDecimal getUnitcostExpFor() {
        return unitcostExpFor;
    }

    public void setUnitcostExpFor(final BigDecimal unitcostExpFor) {
        this.unitcostExpFor = unitcostExpFor;
    }

    public BigDecimal getUnitcostActFor() {
        return unitcostActFor;
    }

    public void setUnitcostActFor(final BigDecimal unitcostActFor) {
        this.unitcostActFor = unitcostActFor;
    }

    public Collection<GiDetailDB> getGiDetailCollection() {
        return giDetailCollection;
    }

    public void setGiDetailCollection(
        final Collection<GiDetailDB> giDetailCollection) {
        this.giDetailCollection = giDetailCollection;
    }

    public PoHeadDB getPoHead() {
        return poHead;
    }

    /**
     * This setter is what changes the stored po_head value when the entity is saved.
     */
    public void setPoHead(final PoHeadDB poHead) {
        this.poHead = poHead;
    }

    public Collection<PiDetailDB> getPiDetailCollection() {
        return piDetailCollection;
    }

    public void setPiDetailCollection(
        final Collection<PiDetailDB> piDetailCollection) {
        this.piDetailCollection = piDetailCollection;
    }

    @Override
    public int hashCode() {
        // Depends only on nsuk, which keeps it consistent with equals; for nsuk 42 the result is
        // 42, and a null nsuk gives 0.
        int hash = 0;
        hash += nsuk != null ? nsuk.hashCode() : 0;
        return hash;
    }

    @Override
    public boolean equals(final Object object) {
        // TODO: Warning - this method won't work in the case the id fields are
        // not set
        if (!(object instanceof PoDetailDB)) {
            return false;
        }
        final PoDetailDB other = (PoDetailDB)object;
        // Rejects when exactly one side has a null nsuk or both are set but differ; two instances
        // that both lack nsuk fall through and count as equal. Null and non-PoDetailDB objects
        // were already rejected by the instanceof test.
        if (nsuk == null && other.nsuk != null
            || nsuk != null && !nsuk.equals(other.nsuk)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is read here, so printing an entity touches none of its relations.
        return "ie.torletec.hire.persist.PoDetailDB[nsuk=" + nsuk + "]";
    }

}

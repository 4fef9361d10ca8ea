/*
 * JPA entity for rows of gi_detail, keyed by nsuk, each holding a received date, six quantity
 * counters, a unit net cost and many-to-one links to a GiHeadDB, a PiDetailDB and a PoDetailDB. It
 * is the owning side of the relation that GiHeadDB.giDetailCollection maps by "giHead", so the
 * gi_head foreign key is written from this entity's giHead field. The full constructor fills
 * exactly the columns declared not null, and the other two constructors leave those null. Equality
 * and hashing rest on nsuk alone.
 */
package ie.torletec.hire.persist.purchases;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity class GiDetailDB
 */
@Entity
@Table(name = "gi_detail")
public class GiDetailDB implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * No generated value is declared, so nsuk must be set by the caller before the row is
     * persisted.
     */
    @Id
    @Column(name = "nsuk", nullable = false)
    private Integer nsuk;
    /**
     * Declared not null and stored as DATE only, so the time of day is lost.
     */
    @Column(name = "date_received", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date dateReceived;
    /**
     * The six quantity columns and unitNetCost are declared not null, so each needs a value before
     * the row is written if a constructor other than the full one was used.
     */
    @Column(name = "qty_received", nullable = false)
    private BigDecimal qtyReceived;
    @Column(name = "qty_invoiced", nullable = false)
    private BigDecimal qtyInvoiced;
    @Column(name = "qty_absorbed", nullable = false)
    private BigDecimal qtyAbsorbed;
    @Column(name = "qty_returned", nullable = false)
    private BigDecimal qtyReturned;
    @Column(name = "qty_claimed", nullable = false)
    private BigDecimal qtyClaimed;
    @Column(name = "qty_passed", nullable = false)
    private BigDecimal qtyPassed;
    @Column(name = "unit_net_cost", nullable = false)
    private BigDecimal unitNetCost;
    /**
     * A primitive int, so it reads 0 when never set and can never be null, unlike the Integer
     * fields.
     */
    @Column(name = "costed", nullable = false)
    private int costed;
    @Column(name = "serial_number")
    private String serialNumber;
    @Column(name = "lock_count", nullable = false)
    private int lockCount;
    @Column(name = "order_type")
    private Integer orderType;
    /**
     * A plain int column, not a mapped relation, so no referenced row is loaded or checked through
     * it.
     */
    @Column(name = "original_gid", nullable = false)
    private int originalGid;
    /**
     * codContract, codLin and codLocation are plain nullable Integer columns, not relations, so
     * setting them loads nothing.
     */
    @Column(name = "cod_contract")
    private Integer codContract;
    @Column(name = "cod_lin")
    private Integer codLin;
    @Column(name = "cod_location")
    private Integer codLocation;
    /**
     * This is the owning side, so calling setGiHead is what fills the gi_head column. Adding this
     * line to the header's collection alone does not, and the provider does not keep the two
     * in-memory sides in step.
     */
    @JoinColumn(name = "gi_head", referencedColumnName = "nsuk")
    @ManyToOne
    private GiHeadDB giHead;
    /**
     * Joins on PiDetailDB's nsuk; no cascade is declared, so the referenced instance must already
     * be managed or persisted separately.
     */
    @JoinColumn(name = "pi_detail", referencedColumnName = "nsuk")
    @ManyToOne
    private PiDetailDB piDetail;
    /**
     * Joins on PoDetailDB's nsuk, with no cascade, on the same terms as piDetail.
     */
    @JoinColumn(name = "po_detail", referencedColumnName = "nsuk")
    @ManyToOne
    private PoDetailDB poDetail;

    /**
     * The no-argument constructor the JPA provider uses when loading rows.
     */
    public GiDetailDB()
    {
    }

    public GiDetailDB(Integer nsuk)
    {
        this.nsuk = nsuk;
    }

    /**
     * Sets every column declared not null; the nullable columns and all three relations stay null
     * until set.
     */
    public GiDetailDB(Integer nsuk, Date dateReceived, BigDecimal qtyReceived, BigDecimal qtyInvoiced, BigDecimal qtyAbsorbed, BigDecimal qtyReturned, BigDecimal qtyClaimed, BigDecimal qtyPassed, BigDecimal unitNetCost, int costed, int lockCount, int originalGid)
    {
        this.nsuk = nsuk;
        this.dateReceived = dateReceived;
        this.qtyReceived = qtyReceived;
        this.qtyInvoiced = qtyInvoiced;
        this.qtyAbsorbed = qtyAbsorbed;
        this.qtyReturned = qtyReturned;
        this.qtyClaimed = qtyClaimed;
        this.qtyPassed = qtyPassed;
        this.unitNetCost = unitNetCost;
        this.costed = costed;
        this.lockCount = lockCount;
        this.originalGid = originalGid;
    }

    public Integer getNsuk()
    {
        return nsuk;
    }

    public void setNsuk(Integer nsuk)
    {
        this.nsuk = nsuk;
    }

    public Date getDateReceived()
    {
        return dateReceived;
    }

    public void setDateReceived(Date dateReceived)
    {
        this.dateReceived = dateReceived;
    }

    public BigDecimal getQtyReceived()
    {
        return qtyReceived;
    }

    public void setQtyReceived(BigDecimal qtyReceived)
    {
        this.qtyReceived = qtyReceived;
    }

    public BigDecimal getQtyInvoiced()
    {
        return qtyInvoiced;
    }

    public void setQtyInvoiced(BigDecimal qtyInvoiced)
    {
        this.qtyInvoiced = qtyInvoiced;
    }

    public BigDecimal getQtyAbsorbed()
    {
        return qtyAbsorbed;
    }

    public void setQtyAbsorbed(BigDecimal qtyAbsorbed)
    {
        this.qtyAbsorbed = qtyAbsorbed;
    }

    public BigDecimal getQtyReturned()
    {
        return qtyReturned;
    }

    public void setQtyReturned(BigDecimal qtyReturned)
    {
        this.qtyReturned = qtyReturned;
    }

    public BigDecimal getQtyClaimed()
    {
        return qtyClaimed;
    }

    public void setQtyClaimed(BigDecimal qtyClaimed)
    {
        this.qtyClaimed = qtyClaimed;
    }

    public BigDecimal getQtyPassed()
    {
        return qtyPassed;
    }

    public void setQtyPassed(BigDecimal qtyPassed)
    {
        this.qtyPassed = qtyPassed;
    }

    public BigDecimal getUnitNetCost()
    {
        return unitNetCost;
    }

    public void setUnitNetCost(BigDecimal unitNetCost)
    {
        this.unitNetCost = unitNetCost;
    }

    public int getCosted()
    {
        return costed;
    }

    public void setCosted(int costed)
    {
        this.costed = costed;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public int getLockCount()
    {
        return lockCount;
    }

    public void setLockCount(int lockCount)
    {
        this.lockCount = lockCount;
    }

    public Integer getOrderType()
    {
        return orderType;
    }

    public void setOrderType(Integer orderType)
    {
        this.orderType = orderType;
    }

    public int getOriginalGid()
    {
        return originalGid;
    }

    public void setOriginalGid(int originalGid)
    {
        this.originalGid = originalGid;
    }

    public Integer getCodContract()
    {
        return codContract;
    }

    public void setCodContract(Integer codContract)
    {
        this.codContract = codContract;
    }

    public Integer getCodLin()
    {
        return codLin;
    }

    public void setCodLin(Integer codLin)
    {
        this.codLin = codLin;
    }

    public Integer getCodLocation()
    {
        return codLocation;
    }

    public void setCodLocation(Integer codLocation)
    {
        this.codLocation = codLocation;
    }

    public GiHeadDB getGiHead()
    {
        return giHead;
    }

    public void setGiHead(GiHeadDB giHead)
    {
        this.giHead = giHead;
    }

    public PiDetailDB getPiDetail()
    {
        return piDetail;
    }

    public void setPiDetail(PiDetailDB piDetail)
    {
        this.piDetail = piDetail;
    }

    public PoDetailDB getPoDetail()
    {
        return poDetail;
    }

    public void setPoDetail(PoDetailDB poDetail)
    {
        this.poDetail = poDetail;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // With nsuk = 7 the hash is 7, and every unkeyed instance hashes to 0.
        hash += (nsuk != null ? nsuk.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GiDetailDB))
        {
            return false;
        }
        GiDetailDB other = (GiDetailDB) object;
        // Returns false unless both keys are null or equal, so with nsuk 3 and 4 the result is
        // false.
        if ((this.nsuk == null && other.nsuk != null) || (this.nsuk != null && !this.nsuk.equals(other.nsuk)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Only the key appears, so equal instances print alike.
        return "ie.torletec.hire.persist.GiDetailDB[nsuk=" + nsuk + "]";
    }
}

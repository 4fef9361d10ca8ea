/*
 * JPA entity for rows of gi_head, keyed by nsuk, with named lookups by key, by giNumber and by
 * deliveryRef. It is the inverse side of the GiDetailDB.giHead relation, holding those lines in a
 * collection that cascades every entity operation. It also has many-to-one links to an
 * ImagingBarcodeDB through image_ref_id and a SupplierDB through supplier. The image link's getter
 * and setter satisfy the Barcodeable interface, and equality and hashing use nsuk alone.
 */
package ie.torletec.hire.persist.purchases;

import ie.torletec.hire.persist.Barcodeable;
import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;

import java.io.Serializable;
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

/**
 * Entity class GiHeadDB
 */
@Entity
@Table(name = "gi_head")
@NamedQueries({
    // Only nsuk is a key here; no uniqueness is declared for giNumber or deliveryRef, so those two
    // queries may return several rows.
    @NamedQuery(name = "GiHeadDB.findByNsuk", query = "SELECT g FROM GiHeadDB g WHERE g.nsuk = :nsuk"),
    @NamedQuery(name = "GiHeadDB.findByGiNumber", query = "SELECT g FROM GiHeadDB g WHERE g.giNumber = :giNumber"),
    @NamedQuery(name = "GiHeadDB.findByDeliveryRef", query = "SELECT g FROM GiHeadDB g WHERE g.deliveryRef = :deliveryRef")
})
public class GiHeadDB implements Serializable, Barcodeable
{

    private static final long serialVersionUID = 1L;
    // No generation strategy is declared, so nsuk must be assigned before persisting.
    @Id
    @Column(name = "nsuk", nullable = false)
    private Integer nsuk;
    // A primitive int that reads 0 until set.
    @Column(name = "gi_number", nullable = false)
    private int giNumber;
    @Column(name = "date_received")
    @Temporal(TemporalType.DATE)
    private Date dateReceived;
    // TIMESTAMP keeps both date and time, whereas dateReceived above keeps only the day.
    @Column(name = "date_entered", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateEntered;
    @Column(name = "delivery_ref")
    private String deliveryRef;
    // inspected and lockCount are primitive ints declared not null, so they default to 0 and can
    // never be null.
    @Column(name = "inspected", nullable = false)
    private int inspected;
    @Column(name = "lock_count", nullable = false)
    private int lockCount;
    @Column(name = "note")
    private Integer note;
    @Column(name = "consignment_stock")
    private Integer consignmentStock;
    @Column(name = "chead_contract")
    private Integer cheadContract;
    @Column(name = "chead_location")
    private Integer cheadLocation;
    // With CascadeType.ALL, persisting, merging, refreshing or removing a header does the same to
    // its lines, so removing a header removes its lines too. Because of mappedBy, adding to this
    // collection does not set gi_head; each line's setGiHead must be called as well.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "giHead")
    private Collection<GiDetailDB> giDetailCollection;
    // Joins on the nsuk column of the imaging barcode entity; the @Override getter and setter
    // below expose it through Barcodeable.
    @JoinColumn(name = "image_ref_id", referencedColumnName = "nsuk")
    @ManyToOne
    private ImagingBarcodeDB imageRef;
    // Unlike the other joins, this one references the supplier's cod column, not nsuk.
    @JoinColumn(name = "supplier", referencedColumnName = "cod")
    @ManyToOne
    private SupplierDB supplier;

    public GiHeadDB()
    {
    }

    public GiHeadDB(Integer nsuk)
    {
        this.nsuk = nsuk;
    }

    // Sets every column declared not null; the nullable columns, the detail collection and both
    // links stay null.
    public GiHeadDB(Integer nsuk, int giNumber, Date dateEntered, int inspected, int lockCount)
    {
        this.nsuk = nsuk;
        this.giNumber = giNumber;
        this.dateEntered = dateEntered;
        this.inspected = inspected;
        this.lockCount = lockCount;
    }

    public Integer getNsuk()
    {
        return nsuk;
    }

    public void setNsuk(Integer nsuk)
    {
        this.nsuk = nsuk;
    }

    public int getGiNumber()
    {
        return giNumber;
    }

    public void setGiNumber(int giNumber)
    {
        this.giNumber = giNumber;
    }

    public Date getDateReceived()
    {
        return dateReceived;
    }

    public void setDateReceived(Date dateReceived)
    {
        this.dateReceived = dateReceived;
    }

    public Date getDateEntered()
    {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered)
    {
        this.dateEntered = dateEntered;
    }

    public String getDeliveryRef()
    {
        return deliveryRef;
    }

    public void setDeliveryRef(String deliveryRef)
    {
        this.deliveryRef = deliveryRef;
    }

    public int getInspected()
    {
        return inspected;
    }

    public void setInspected(int inspected)
    {
        this.inspected = inspected;
    }

    public int getLockCount()
    {
        return lockCount;
    }

    public void setLockCount(int lockCount)
    {
        this.lockCount = lockCount;
    }

    public Integer getNote()
    {
        return note;
    }

    public void setNote(Integer note)
    {
        this.note = note;
    }

    public Integer getConsignmentStock()
    {
        return consignmentStock;
    }

    public void setConsignmentStock(Integer consignmentStock)
    {
        this.consignmentStock = consignmentStock;
    }

    public Integer getCheadContract()
    {
        return cheadContract;
    }

    public void setCheadContract(Integer cheadContract)
    {
        this.cheadContract = cheadContract;
    }

    public Integer getCheadLocation()
    {
        return cheadLocation;
    }

    public void setCheadLocation(Integer cheadLocation)
    {
        this.cheadLocation = cheadLocation;
    }

    public Collection<GiDetailDB> getGiDetailCollection()
    {
        // Null on an instance built here until a collection is set, while on a loaded instance the
        // provider supplies it.
        return giDetailCollection;
    }

    public void setGiDetailCollection(Collection<GiDetailDB> giDetailCollection)
    {
        // Replaces the collection reference only, with no change to the giHead field of any line
        // in it.
        this.giDetailCollection = giDetailCollection;
    }

    @Override
    public ImagingBarcodeDB getImageRef()
    {
        return imageRef;
    }

    @Override
    public void setImageRef(ImagingBarcodeDB imageRefId)
    {
        // Despite the parameter name, this takes the barcode entity itself, not its key.
        this.imageRef = imageRefId;
    }

    public SupplierDB getSupplier()
    {
        return supplier;
    }

    public void setSupplier(SupplierDB supplier)
    {
        this.supplier = supplier;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // With nsuk = 12 the hash is 12, and an unkeyed instance gives 0.
        hash += (nsuk != null ? nsuk.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof GiHeadDB))
        {
            return false;
        }
        GiHeadDB other = (GiHeadDB) object;
        // Returns false unless both keys are null or both are equal, so nsuk 1 against 2 gives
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
        // Only the key is printed, so the text does not reveal the header's other fields.
        return "ie.torletec.hire.persist.GiHeadDB[nsuk=" + nsuk + "]";
    }
}

/*
 * JPA entity for the imaging_barcode table, one row per scanned docket, holding its barcode
 * reference, up to three description lines, creation time, a verified flag and a many-to-one link
 * to its docket type. The named queries find barcodes by key, by reference or by docket type code,
 * or walk from goods-in and purchase invoice or ledger entities that point at a barcode through
 * their imageRef. Identity rests only on the generated nsuk key, which equals and hashCode both
 * use.
 */
package ie.torletec.hire.persist.imaging;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The "root" class for imaging processing. Each scanned docket has an
 * associated entity instance of this type.
 * 
 */
@Entity
@Table(name = "imaging_barcode")
@NamedQueries({
		// findDDByPLedger links a barcode to a goods-in head, its details, the purchase invoice
		// detail sharing the same PO detail, and that invoice's head and pledger; DISTINCT keeps
		// one row per barcode when several details match.
		@NamedQuery(name = "ImagingBarcodeDB.findByNsuk", query = "SELECT i FROM ImagingBarcodeDB i WHERE i.nsuk = :nsuk"),
		@NamedQuery(name = "ImagingBarcodeDB.findByReference", query = "SELECT i FROM ImagingBarcodeDB i WHERE i.reference = :reference"),
		@NamedQuery(name = "ImagingBarcodeDB.findAll", query = "SELECT i FROM ImagingBarcodeDB i"),
		@NamedQuery(name = "ImagingBarcodeDB.findByType", query = "SELECT i FROM ImagingBarcodeDB i  WHERE i.docketType.code=:docketType"),
		@NamedQuery(name = "ImagingBarcodeDB.findDDByPLedger", query = "SELECT DISTINCT bc FROM ImagingBarcodeDB bc, "
				// goods in head
				+ " ie.torletec.hire.persist.purchases.GiDetailDB gid,  ie.torletec.hire.persist.purchases.GiHeadDB gih, "
				// purchase head + join
				+ " ie.torletec.hire.persist.purchases.PiHeadDB pih, ie.torletec.hire.persist.purchases.PiDetailDB pid "
				// need to join to Goods In
				+ " WHERE gih.imageRef=bc "
				+ " AND gid.giHead=gih AND gid.poDetail=pid.poDetail "
				// now we know the join to Purchase invoice
				+ " AND pid.piHead=pih "
				// now we'll have enough to search by pledger
				+ " AND pih.pledger.ser=:pledgerPK"),
		@NamedQuery(name = "ImagingBarcodeDB.findDDByPO", query = "SELECT DISTINCT bc FROM ImagingBarcodeDB bc, "
				// goods in head & detail join
				+ " ie.torletec.hire.persist.purchases.GiDetailDB gid,  ie.torletec.hire.persist.purchases.GiHeadDB gih, "
				// join to purchase order detail
				+ " ie.torletec.hire.persist.purchases.PoDetailDB pod "
				// need to join to Goods In
				+ " WHERE gih.imageRef=bc "
				+ " AND gid.giHead=gih AND gid.poDetail=pod AND pod.poHead.nsuk=:poPK"),
		@NamedQuery(name = "ImagingBarcodeDB.findInvoiceByPO", query = "SELECT DISTINCT bc FROM ImagingBarcodeDB bc, "
				// purchase invoice head + join
				+ " ie.torletec.hire.persist.purchases.PLedgerDB pl,  ie.torletec.hire.persist.purchases.PiDetailDB pid,  ie.torletec.hire.persist.purchases.PiHeadDB pih "
				// need to join to purchase ledger
				+ "WHERE pl.imageRef=bc "
				+ " AND pih.pledger=pl  AND pid.piHead=pih "
				// now we'll have enough to search by purchase order
				+ " AND pid.poDetail.poHead.nsuk=:poPK"), })
public class ImagingBarcodeDB implements Serializable {
	private static final long serialVersionUID = 1L;

	// The database assigns nsuk through its identity column, so an instance built with the
	// no-argument constructor has a null key until the provider inserts it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "nsuk", nullable = false)
	private Integer nsuk;

	// The column is not null, so some reference string must be set before the row is inserted.
	@Column(name = "reference", nullable = false)
	private String reference;

	@Column(name = "description")
	private String description;
	@Column(name = "desc1")
	private String description1;
	@Column(name = "desc2")
	private String description2;

	// Stored as a full timestamp and required on insert.
	@Column(name = "created", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date created;

	/** Records if processing is completed for this barcode */
	@Column(name = "verified")
	private String verified;

	/** many-to-one join field <br/>
	 * referenced via NamedQuery: <br/>
	 * ImagingBarcodeDB.findByType
	 */
	@JoinColumn(name = "docket_type_id", referencedColumnName = "code")
	@ManyToOne
	private ScannedDocketTypeDB docketType;

	public ImagingBarcodeDB() {
	}

	public ImagingBarcodeDB(Integer nsuk) {
		this.nsuk = nsuk;
	}

	// Fills the key and the two required value columns; the docket type and descriptions stay
	// null.
	public ImagingBarcodeDB(Integer nsuk, String reference, Date created) {
		this.nsuk = nsuk;
		this.reference = reference;
		this.created = created;
	}

	public Integer getNsuk() {
		return nsuk;
	}

	public void setNsuk(Integer nsuk) {
		this.nsuk = nsuk;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	// Only the exact string "Y" reads as verified, so a null column from an older or unset row
	// reads false.
	public boolean isVerified() {
		return "Y".equals(verified);
	}

	// Always writes "Y" or "N", never null.
	public void setVerified(boolean v) {
		this.verified = v ? "Y" : "N";
	}

	public ScannedDocketTypeDB getDocketType() {
		return docketType;
	}

	public void setDocketType(ScannedDocketTypeDB docketType) {
		this.docketType = docketType;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// Hash depends only on the key: every unsaved instance hashes to 0, and the hash changes
		// once nsuk is assigned.
		hash += (nsuk != null ? nsuk.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof ImagingBarcodeDB)) {
			return false;
		}
		ImagingBarcodeDB other = (ImagingBarcodeDB) object;
		// Two instances with null keys compare equal, while non-null keys compare by value, so new
		// ImagingBarcodeDB(5) equals any other instance with nsuk 5 whatever its reference or
		// descriptions.
		if ((this.nsuk == null && other.nsuk != null)
				|| (this.nsuk != null && !this.nsuk.equals(other.nsuk))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Shows only the key, so two rows with the same nsuk print identically.
		return "ie.torletec.hire.persist.ImagingBarcode[nsuk=" + nsuk + "]";
	}

}

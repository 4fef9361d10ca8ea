/*
 * Maps one row of the pledger table to a JPA entity keyed by the integer ser. It holds money
 * amounts as BigDecimal, two day-precision dates, a set of integer and character columns, and
 * many-to-one links to a SupplierDB row and an ImagingBarcodeDB row. Four named queries look rows
 * up by ser, by ser together with typ, by ref and by your_ref. The overridden getImageRef and
 * setImageRef let code written against Barcodeable read or attach the image row. equals and
 * hashCode both rest on ser alone, so ser should be set before an instance goes into a hash-based
 * collection.
 */
package ie.torletec.hire.persist.purchases;

import ie.torletec.hire.persist.Barcodeable;
import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "pledger")
@NamedQueries({
  // findBySer filters on the primary key, so it returns at most one row, and findBySerType binds
  // both :ser and :type. findByRef and findByYourRef filter on columns with no uniqueness declared
  // here, so callers should treat their results as lists that may hold several rows or none.
  @NamedQuery(name = "PLedgerDB.findBySer", 
	      query = "SELECT p FROM PLedgerDB p WHERE p.ser = :ser"),
  @NamedQuery(name = "PLedgerDB.findBySerType", 
	      query = "SELECT p FROM PLedgerDB p WHERE p.ser=:ser AND typ=:type"),
  @NamedQuery(name = "PLedgerDB.findByRef", 
	      query = "SELECT p FROM PLedgerDB p WHERE p.ref = :ref"),
  @NamedQuery(name = "PLedgerDB.findByYourRef", 
	      query = "SELECT p FROM PLedgerDB p WHERE p.yourRef = :yourRef")})
 public class PLedgerDB implements Serializable, Barcodeable {
     // Fixed serialization tag; changing it makes instances serialized under the old value fail to
     // deserialize.
     private static final long serialVersionUID = 1L;
     // TemporalType.DATE keeps only the calendar day, so any time of day in the Date is dropped
     // when stored; the same holds for paymentDueDate.
     @Column(name = "dat")
     @Temporal(TemporalType.DATE)
     private Date dat;
     // No generator is declared, so the caller must assign ser before persisting. It is also the
     // only input to equals and hashCode.
     @Id
     @Column(name = "ser", nullable = false)
     private Integer ser;
     @Column(name = "typ")
     private Integer typ;
     // Money columns use BigDecimal so amounts keep an exact scale. Compare them with compareTo,
     // because BigDecimal.equals also compares scale: 2.0 and 2.00 are not equal under equals.
     @Column(name = "amount")
     private BigDecimal amount;
     @Column(name = "os")
     private BigDecimal os;
     @Column(name = "original")
     private BigDecimal original;
     @Column(name = "vat")
     private BigDecimal vat;
     @Column(name = "ref")
     private String ref;
     @Column(name = "your_ref")
     private String yourRef;
     @Column(name = "conversion_rate")
     private BigDecimal conversionRate;
     // A wrapper type, so a NULL column loads as null rather than a default character, and callers
     // must null-check before unboxing.
     @Column(name = "locked")
     private Character locked;
     @Column(name = "source")
     private String source;
     // Integer wrappers let NULL columns round-trip as null. Auto-unboxing one of them into an int
     // when it is null throws NullPointerException.
     @Column(name = "batch")
     private Integer batch;
     @Column(name = "payment_method")
     private Integer paymentMethod;
     @Column(name = "payment_processed")
     private Integer paymentProcessed;
     @Column(name = "query_note_group")
     private Integer queryNoteGroup;
     @Column(name = "query_active")
     private Integer queryActive;
     @Column(name = "passed")
     private Integer passed;
     @Column(name = "payment_due_date")
     @Temporal(TemporalType.DATE)
     private Date paymentDueDate;
     @Column(name = "po_invoice")
     private Integer poInvoice;
     @Column(name = "bank_cleared")
     private Integer bankCleared;
     @Column(name = "currency_os")
     private BigDecimal currencyOs;
     // Owning side of the link: image_ref_id stores the nsuk of the ImagingBarcodeDB row, and
     // setting this field is what writes that column. No cascade is declared, so the referenced
     // row must already be persistent when this entity is flushed.
     @JoinColumn(name = "image_ref_id", referencedColumnName = "nsuk")
     @ManyToOne
     private ImagingBarcodeDB imageRef;
     // The supplier column stores the cod key of SupplierDB. As with imageRef there is no cascade,
     // so the supplier row must already exist.
     @JoinColumn(name = "supplier", referencedColumnName = "cod")
     @ManyToOne
     private SupplierDB supplier;

     // No-argument constructor that JPA needs to create instances when loading rows.
     public PLedgerDB() {
     }

     // Sets only the key and leaves every other column null. That is enough for equality checks
     // against loaded rows.
     public PLedgerDB(Integer ser) {
         this.ser = ser;
     }

     public Date getDat() {
         return dat;
     }

     public void setDat(Date dat) {
         this.dat = dat;
     }

     public Integer getSer() {
         return ser;
     }

     public void setSer(Integer ser) {
         this.ser = ser;
     }

     public Integer getTyp() {
         return typ;
     }

     public void setTyp(Integer typ) {
         this.typ = typ;
     }

     public BigDecimal getAmount() {
         return amount;
     }

     public void setAmount(BigDecimal amount) {
         this.amount = amount;
     }

     public BigDecimal getOs() {
         return os;
     }

     public void setOs(BigDecimal os) {
         this.os = os;
     }

     public BigDecimal getOriginal() {
         return original;
     }

     public void setOriginal(BigDecimal original) {
         this.original = original;
     }

     public BigDecimal getVat() {
         return vat;
     }

     public void setVat(BigDecimal vat) {
         this.vat = vat;
     }

     public String getRef() {
         return ref;
     }

     public void setRef(String ref) {
         this.ref = ref;
     }

     public String getYourRef() {
         return yourRef;
     }

     public void setYourRef(String yourRef) {
         this.yourRef = yourRef;
     }

     public BigDecimal getConversionRate() {
         return conversionRate;
     }

     public void setConversionRate(BigDecimal conversionRate) {
         this.conversionRate = conversionRate;
     }

     public Character getLocked() {
         return locked;
     }

     public void setLocked(Character locked) {
         this.locked = locked;
     }

     public String getSource() {
         return source;
     }

     public void setSource(String source) {
         this.source = source;
     }

     public Integer getBatch() {
         return batch;
     }

     public void setBatch(Integer batch) {
         this.batch = batch;
     }

     public Integer getPaymentMethod() {
         return paymentMethod;
     }

     public void setPaymentMethod(Integer paymentMethod) {
         this.paymentMethod = paymentMethod;
     }

     public Integer getPaymentProcessed() {
         return paymentProcessed;
     }

     public void setPaymentProcessed(Integer paymentProcessed) {
         this.paymentProcessed = paymentProcessed;
     }

     public Integer getQueryNoteGroup() {
         return queryNoteGroup;
     }

     public void setQueryNoteGroup(Integer queryNoteGroup) {
         this.queryNoteGroup = queryNoteGroup;
     }

     public Integer getQueryActive() {
         return queryActive;
     }

     public void setQueryActive(Integer queryActive) {
         this.queryActive = queryActive;
     }

     public Integer getPassed() {
         return passed;
     }

     public void setPassed(Integer passed) {
         this.passed = passed;
     }

     public Date getPaymentDueDate() {
         return paymentDueDate;
     }

     public void setPaymentDueDate(Date paymentDueDate) {
         this.paymentDueDate = paymentDueDate;
     }

     public Integer getPoInvoice() {
         return poInvoice;
     }

     public void setPoInvoice(Integer poInvoice) {
         this.poInvoice = poInvoice;
     }

     public Integer getBankCleared() {
         return bankCleared;
     }

     public void setBankCleared(Integer bankCleared) {
         this.bankCleared = bankCleared;
     }

     public BigDecimal getCurrencyOs() {
         return currencyOs;
     }

     public void setCurrencyOs(BigDecimal currencyOs) {
         this.currencyOs = currencyOs;
     }

     // Implements the Barcodeable accessor. It returns null when image_ref_id is NULL.
     @Override
     public ImagingBarcodeDB getImageRef() {
         return imageRef;
     }

     @Override
     public void setImageRef(ImagingBarcodeDB imageRef) {
         this.imageRef = imageRef;
     }

     public SupplierDB getSupplier() {
         return supplier;
     }

     public void setSupplier(SupplierDB supplier) {
         this.supplier = supplier;
     }

     // The hash is ser's own Integer hash, so ser 42 gives 42 and a null ser gives 0. This matches
     // equals, so entities with the same key land in the same bucket.
     @Override
     public int hashCode() {
         int hash = 0;
         hash += (ser != null ? ser.hashCode() : 0);
         return hash;
     }

     // A null argument fails the instanceof test and returns false. After that only ser is
     // compared: ser 7 with amount 10 equals ser 7 with amount 20, and when both ser values are
     // null the checks fall through to true.
     @Override
     public boolean equals(Object object) {
         // TODO: Warning - this method won't work in the case the id fields are not set
         if (!(object instanceof PLedgerDB)) {
             return false;
         }
         PLedgerDB other = (PLedgerDB) object;
         if ((this.ser == null && other.ser != null) || (this.ser != null && !this.ser.equals(other.ser))) {
             return false;
         }
         return true;
     }

     @Override
     public String toString() {
         // A fixed literal followed by the key, for example ending in [ser=42]; no other field
         // appears.
         return "ie.torletec.hire.persist.PLedgerDB[ser=" + ser + "]";
     }
 }

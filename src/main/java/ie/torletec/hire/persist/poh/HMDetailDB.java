/*
 * Maps one row of the hmdetail table to a JPA entity keyed by the six-part HMDetailPK. It links
 * many-to-one to the HMHeadDB row that shares its doc_type, doc_number and location. Those three
 * columns are written through the key, while the hmhead link only reads them. Equality and hashing
 * use the key alone.
 */
package ie.torletec.hire.persist.poh;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "hmdetail")
public class HMDetailDB implements Serializable {
   private static final long     serialVersionUID = 1L;
   @EmbeddedId
   protected HMDetailPK      pk;
   @Column(name = "qty")
   private Integer               qty;
   /**
    * dayes and totalDays are stored separately; nothing in this class derives one from the other.
    */
   @Column(name = "dayes")
   private Integer               dayes;
   @Column(name = "total_days")
   private Integer               totalDays;
   @Column(name = "pdesc")
   private String                pdesc;
   @Column(name = "reg")
   private String                reg;
   @Column(name = "dat")
   @Temporal(TemporalType.DATE)
   private Date                  dat;
   /**
    * TemporalType.TIME keeps only the time of day, while dat keeps only the day, so a full moment
    * in time needs both fields.
    */
   @Column(name = "tim")
   @Temporal(TemporalType.TIME)
   private Date                  tim;
   @Column(name = "charge_period")
   private Character             chargePeriod;
   @Column(name = "notes")
   private Integer               notes;
   /**
    * insertable = false and updatable = false make this link read-only for its three columns,
    * whose saved values come from pk. Pointing hmhead at a different header therefore does not
    * move the row, and the key and the link must be kept consistent by hand.
    */
   @JoinColumns({
         @JoinColumn(name = "doc_type", referencedColumnName = "doc_type", insertable = false, updatable = false),
         @JoinColumn(name = "doc_number", referencedColumnName = "doc_number", insertable = false, updatable = false),
         @JoinColumn(name = "location", referencedColumnName = "location", insertable = false, updatable = false) })
   @ManyToOne
   private HMHeadDB              hmhead;

   public HMDetailDB() {
   }

   public HMDetailDB(HMDetailPK hmdetailPK) {
      this.pk = hmdetailPK;
   }

   /**
    * Takes docType and location as int and narrows them to short, so values outside -32768..32767
    * wrap. For example, 40000 becomes -25536.
    */
   public HMDetailDB(int docType, int docNumber, int contractLocation, int contract, int contractLine, int location) {
      this.pk = new HMDetailPK((short) docType, docNumber, contractLocation, contract, contractLine, (short) location);
   }

   public HMDetailPK getHmdetailPK() {
      return pk;
   }

   public void setHmdetailPK(HMDetailPK hmdetailPK) {
      this.pk = hmdetailPK;
   }

   public Integer getQty() {
      return qty;
   }

   public void setQty(Integer qty) {
      this.qty = qty;
   }

   public Integer getDayes() {
      return dayes;
   }

   public void setDayes(Integer dayes) {
      this.dayes = dayes;
   }

   public Integer getTotalDays() {
      return totalDays;
   }

   public void setTotalDays(Integer totalDays) {
      this.totalDays = totalDays;
   }

   public String getPdesc() {
      return pdesc;
   }

   public void setPdesc(String pdesc) {
      this.pdesc = pdesc;
   }

   public String getReg() {
      return reg;
   }

   public void setReg(String reg) {
      this.reg = reg;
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

   public Character getChargePeriod() {
      return chargePeriod;
   }

   public void setChargePeriod(Character chargePeriod) {
      this.chargePeriod = chargePeriod;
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

   /**
    * The hash comes from the key only, giving 0 for a row with no key.
    */
   @Override
   public int hashCode() {
      int hash = 0;
      hash += (pk != null ? pk.hashCode() : 0);
      return hash;
   }

   @Override
   public boolean equals(Object object) {
      if (!(object instanceof HMDetailDB)) {
         return false;
      }
      HMDetailDB other = (HMDetailDB) object;
      // Two rows with null keys compare equal; otherwise the six key fields decide.
      if ((this.pk == null && other.pk != null) || (this.pk != null && !this.pk.equals(other.pk))) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return "ie.torletec.hire.persist.poh.Hmdetail[hmdetailPK=" + pk + "]";
   }
}

/*
 * Maps one row of the cust table to a JPA entity keyed by a two-part CustomerPK of depot and cod,
 * and declares the named query CustomerDB.findByPK to look a row up by that key. The annotations
 * sit on the fields, so JPA uses field access and queries name Java fields such as pk, not getter
 * names such as getCustomerDBPK. Name and address text go through StrUtils.trim: the name when it
 * is read, the addresses when they are set. Only the key feeds equals, hashCode and toString, so
 * none of the many plain column fields affect identity.
 */
package ie.torletec.hire.persist.poh;

import ie.torletec.util.StrUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "cust")
@NamedQueries({
      // The :pk parameter takes a whole CustomerPK. Because the query names the field pk, renaming
      // that field means changing this string too.
      @NamedQuery(name = "CustomerDB.findByPK", query = "SELECT c FROM CustomerDB c WHERE c.pk = :pk") })
public class CustomerDB implements Serializable {
   private static final long   serialVersionUID = 1L;
   // Embedded composite key that supplies the depot and cod columns of the row, and the only input
   // to equals and hashCode.
   @EmbeddedId
   protected CustomerPK    pk;
   @Column(name = "nam")
   private String              nam;
   @Column(name = "add1")
   private String              add1;
   @Column(name = "add2")
   private String              add2;
   @Column(name = "add3")
   private String              add3;
   @Column(name = "add4")
   private String              add4;
   @Column(name = "statement")
   private Character           statement;
   @Column(name = "last_pay")
   private BigDecimal          lastPay;
   // TemporalType.DATE keeps only the calendar day, so any time of day set on this Date does not
   // survive a save and reload.
   @Column(name = "last_paid")
   @Temporal(TemporalType.DATE)
   private Date                lastPaid;
   // hireDisc and salesDisc are declared not nullable, yet only the four-argument constructor sets
   // them. With the other constructors they stay null until their setters are called.
   @Column(name = "hire_disc", nullable = false)
   private BigDecimal          hireDisc;
   @Column(name = "sales_disc", nullable = false)
   private BigDecimal          salesDisc;
   @Column(name = "suspend")
   private Character           suspend;
   @Column(name = "unallocated")
   private BigDecimal          unallocated;
   @Column(name = "balance")
   private BigDecimal          balance;
   @Column(name = "order_req")
   private Character           orderReq;
   @Column(name = "account_type")
   private Character           accountType;
   @Column(name = "notes")
   private Integer             notes;
   @Column(name = "price_cat")
   private Character           priceCat;
   @Column(name = "calendar")
   private String              calendar;
   @Column(name = "new_account")
   private Character           newAccount;
   @Column(name = "bad_debt")
   private Character           badDebt;
   @Column(name = "cc_status")
   private Integer             ccStatus;
   @Column(name = "credit_days")
   private Integer             creditDays;
   @Column(name = "dat")
   @Temporal(TemporalType.DATE)
   private Date                dat;
   @Column(name = "vat_exempt")
   private Character           vatExempt;
   @Column(name = "charge_fuel")
   private Character           chargeFuel;
   @Column(name = "charge_deliv")
   private Character           chargeDeliv;
   @Column(name = "consolidate")
   private Integer             consolidate;
   // A primitive int, so it reads 0, never null, when no constructor or setter has set it.
   @Column(name = "staff", nullable = false)
   private int                 staff;

   // JPA needs this no-argument constructor to build instances when it loads rows; it leaves every
   // field unset, the key included.
   public CustomerDB() {
   }

   public CustomerDB(CustomerPK customerDBPK) {
      this.pk = customerDBPK;
   }

   // The only constructor that fills the key and all three columns marked nullable = false.
   public CustomerDB(CustomerPK customerDBPK, BigDecimal hireDisc, BigDecimal salesDisc, int staff) {
      this.pk = customerDBPK;
      this.hireDisc = hireDisc;
      this.salesDisc = salesDisc;
      this.staff = staff;
   }

   // Builds the CustomerPK from its two parts in one step, the same as passing new
   // CustomerPK(depot, cod) to the one-argument constructor.
   public CustomerDB(int depot, String cod) {
      this.pk = new CustomerPK(depot, cod);
   }

   public CustomerPK getCustomerDBPK() {
      return pk;
   }

   public void setCustomerDBPK(CustomerPK customerDBPK) {
      this.pk = customerDBPK;
   }

   // The stored value goes through StrUtils.trim only on read, while setName stores its argument
   // as given. The column therefore holds the raw value, and only this getter's result is
   // processed.
   public String getName() {
      return StrUtils.trim(nam);
   }

   public void setName(String nam) {
      this.nam = nam;
   }

   public String getAdd1() {
      return add1;
   }

   // Unlike the name, each address line goes through StrUtils.trim when set and is returned as
   // stored, so the value written to add1 through add4 is the processed one.
   public void setAdd1(String add1) {
      this.add1 = StrUtils.trim(add1);
   }

   public String getAdd2() {
      return add2;
   }

   public void setAdd2(String add2) {
      this.add2 = StrUtils.trim(add2);
   }

   public String getAdd3() {
      return add3;
   }

   public void setAdd3(String add3) {
      this.add3 = StrUtils.trim(add3);
   }

   public String getAdd4() {
      return add4;
   }

   public void setAdd4(String add4) {
      this.add4 = StrUtils.trim(add4);
   }

   public Character getStatement() {
      return statement;
   }

   public void setStatement(Character statement) {
      this.statement = statement;
   }

   public BigDecimal getLastPay() {
      return lastPay;
   }

   public void setLastPay(BigDecimal lastPay) {
      this.lastPay = lastPay;
   }

   public Date getLastPaid() {
      return lastPaid;
   }

   public void setLastPaid(Date lastPaid) {
      this.lastPaid = lastPaid;
   }

   public BigDecimal getHireDisc() {
      return hireDisc;
   }

   public void setHireDisc(BigDecimal hireDisc) {
      this.hireDisc = hireDisc;
   }

   public BigDecimal getSalesDisc() {
      return salesDisc;
   }

   public void setSalesDisc(BigDecimal salesDisc) {
      this.salesDisc = salesDisc;
   }

   public Character getSuspend() {
      return suspend;
   }

   public void setSuspend(Character suspend) {
      this.suspend = suspend;
   }

   public BigDecimal getUnallocated() {
      return unallocated;
   }

   public void setUnallocated(BigDecimal unallocated) {
      this.unallocated = unallocated;
   }

   public BigDecimal getBalance() {
      return balance;
   }

   public void setBalance(BigDecimal balance) {
      this.balance = balance;
   }

   public Character getOrderReq() {
      return orderReq;
   }

   public void setOrderReq(Character orderReq) {
      this.orderReq = orderReq;
   }

   public Character getAccountType() {
      return accountType;
   }

   public void setAccountType(Character accountType) {
      this.accountType = accountType;
   }

   public Integer getNotes() {
      return notes;
   }

   public void setNotes(Integer notes) {
      this.notes = notes;
   }

   public Character getPriceCat() {
      return priceCat;
   }

   public void setPriceCat(Character priceCat) {
      this.priceCat = priceCat;
   }

   public String getCalendar() {
      return calendar;
   }

   public void setCalendar(String calendar) {
      this.calendar = calendar;
   }

   public Character getNewAccount() {
      return newAccount;
   }

   public void setNewAccount(Character newAccount) {
      this.newAccount = newAccount;
   }

   public Character getBadDebt() {
      return badDebt;
   }

   public void setBadDebt(Character badDebt) {
      this.badDebt = badDebt;
   }

   public Integer getCcStatus() {
      return ccStatus;
   }

   public void setCcStatus(Integer ccStatus) {
      this.ccStatus = ccStatus;
   }

   public Integer getCreditDays() {
      return creditDays;
   }

   public void setCreditDays(Integer creditDays) {
      this.creditDays = creditDays;
   }

   public Date getDat() {
      return dat;
   }

   public void setDat(Date dat) {
      this.dat = dat;
   }

   public Character getVatExempt() {
      return vatExempt;
   }

   public void setVatExempt(Character vatExempt) {
      this.vatExempt = vatExempt;
   }

   public Character getChargeFuel() {
      return chargeFuel;
   }

   public void setChargeFuel(Character chargeFuel) {
      this.chargeFuel = chargeFuel;
   }

   public Character getChargeDeliv() {
      return chargeDeliv;
   }

   public void setChargeDeliv(Character chargeDeliv) {
      this.chargeDeliv = chargeDeliv;
   }

   public Integer getConsolidate() {
      return consolidate;
   }

   public void setConsolidate(Integer consolidate) {
      this.consolidate = consolidate;
   }

   public int getStaff() {
      return staff;
   }

   public void setStaff(int staff) {
      this.staff = staff;
   }

   // The hash comes from the key only. It is 0 for a customer with no key yet, and it stays stable
   // while other columns change. It agrees with equals because both read only pk.
   @Override
   public int hashCode() {
      int hash = 0;
      hash += (pk != null ? pk.hashCode() : 0);
      return hash;
   }

   @Override
   public boolean equals(Object object) {
      // instanceof also rejects null, so equals(null) returns false without a separate check.
      if (!(object instanceof CustomerDB)) {
         return false;
      }
      CustomerDB other = (CustomerDB) object;
      // Two customers with a null key compare equal. So do two with equal keys, whatever their
      // name, balance or any other column holds.
      if ((this.pk == null && other.pk != null) || (this.pk != null && !this.pk.equals(other.pk))) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return "ie.torletec.hire.persist.poh.CustomerDB[customerDBPK=" + pk + "]";
   }
}

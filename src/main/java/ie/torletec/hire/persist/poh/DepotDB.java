/*
 * Maps one row of the depot table to a JPA entity keyed by the integer cod, and declares the named
 * query DepotDB.findByCod to fetch it. Besides descriptive and contact columns it holds a set of
 * nullable integer number columns, which only their setters change. Each depot may point to
 * another depot through the acdepot column, and depotDBCollection lists the depots that point
 * back, so depots link to one another. Equality, hashing and toString depend on cod alone.
 */
package ie.torletec.hire.persist.poh;

import ie.torletec.util.StrUtils;

import java.io.Serializable;
import java.util.Collection;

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

@Entity
@Table(name = "depot")
@NamedQueries({ @NamedQuery(name = "DepotDB.findByCod", query = "SELECT d FROM DepotDB d WHERE d.cod = :cod") })
public class DepotDB implements Serializable {
   private static final long             serialVersionUID = 1L;
   // Single-column key with no generation strategy declared, so cod must be set before the entity
   // is persisted.
   @Id
   @Column(name = "cod", nullable = false)
   private Integer                       cod;
   @Column(name = "descr")
   private String                        descr;
   @Column(name = "invoice_prefix")
   private String                        invoicePrefix;
   @Column(name = "add1")
   private String                        add1;
   @Column(name = "add2")
   private String                        add2;
   @Column(name = "add3")
   private String                        add3;
   @Column(name = "add4")
   private String                        add4;
   // These number columns are plain Integer fields with no logic attached. A database null reaches
   // callers as null rather than 0, and the class itself never advances any of them.
   @Column(name = "cash_invoice_no")
   private Integer                       cashInvoiceNo;
   @Column(name = "contract_no")
   private Integer                       contractNo;
   @Column(name = "return_no")
   private Integer                       returnNo;
   @Column(name = "delivery_no")
   private Integer                       deliveryNo;
   @Column(name = "exchange_no")
   private Integer                       exchangeNo;
   @Column(name = "adjustment_no")
   private Integer                       adjustmentNo;
   @Column(name = "remote")
   private Character                     remote;
   @Column(name = "remote_prefix")
   private String                        remotePrefix;
   // fromSeq and toSeq are independent columns; nothing in this class relates one to the other.
   @Column(name = "from_seq")
   private Integer                       fromSeq;
   @Column(name = "to_seq")
   private Integer                       toSeq;
   @Column(name = "remote_machine")
   private Character                     remoteMachine;
   @Column(name = "invoice_no")
   private Integer                       invoiceNo;
   @Column(name = "crnote_no")
   private Integer                       crnoteNo;
   @Column(name = "transfer_no")
   private Integer                       transferNo;
   @Column(name = "default_cash")
   private String                        defaultCash;
   @Column(name = "phone")
   private String                        phone;
   @Column(name = "fax")
   private String                        fax;
   @Column(name = "dev_name")
   private String                        devName;
   @Column(name = "unload_info")
   private Character                     unloadInfo;
   // Inverse side of the acdepot link: JPA writes the relation from acdepot only, so adding a
   // depot to this collection without setting its acdepot leaves the database unchanged.
   // CascadeType.ALL passes every entity operation from this depot to each depot in the
   // collection. In particular, removing this depot also removes the depots that point at it.
   @OneToMany(cascade = CascadeType.ALL, mappedBy = "acdepot")
   private Collection<DepotDB> depotDBCollection;
   // Owning side of the link: the acdepot column stores the cod of the referenced depot, and a
   // null here stores null.
   @JoinColumn(name = "acdepot", referencedColumnName = "cod")
   @ManyToOne
   private DepotDB             acdepot;

   // JPA needs this no-argument constructor when it loads rows; cod stays null until it is set.
   public DepotDB() {
   }

   public DepotDB(Integer cod) {
      this.cod = cod;
   }

   public Integer getCod() {
      return cod;
   }

   public void setCod(Integer cod) {
      this.cod = cod;
   }

   // Returns descr through StrUtils.trim, while setDescription stores its argument unchanged, so
   // the column keeps the raw text.
   public String getDescription() {
      return StrUtils.trim(descr);
   }

   public void setDescription(String descr) {
      this.descr = descr;
   }

   public String getInvoicePrefix() {
      return invoicePrefix;
   }

   public void setInvoicePrefix(String invoicePrefix) {
      this.invoicePrefix = invoicePrefix;
   }

   public String getAdd1() {
      return add1;
   }

   // Unlike CustomerDB, the depot address setters store their argument as given, without
   // StrUtils.trim.
   public void setAdd1(String add1) {
      this.add1 = add1;
   }

   public String getAdd2() {
      return add2;
   }

   public void setAdd2(String add2) {
      this.add2 = add2;
   }

   public String getAdd3() {
      return add3;
   }

   public void setAdd3(String add3) {
      this.add3 = add3;
   }

   public String getAdd4() {
      return add4;
   }

   public void setAdd4(String add4) {
      this.add4 = add4;
   }

   public Integer getCashInvoiceNo() {
      return cashInvoiceNo;
   }

   public void setCashInvoiceNo(Integer cashInvoiceNo) {
      this.cashInvoiceNo = cashInvoiceNo;
   }

   public Integer getContractNo() {
      return contractNo;
   }

   public void setContractNo(Integer contractNo) {
      this.contractNo = contractNo;
   }

   public Integer getReturnNo() {
      return returnNo;
   }

   public void setReturnNo(Integer returnNo) {
      this.returnNo = returnNo;
   }

   public Integer getDeliveryNo() {
      return deliveryNo;
   }

   public void setDeliveryNo(Integer deliveryNo) {
      this.deliveryNo = deliveryNo;
   }

   public Integer getExchangeNo() {
      return exchangeNo;
   }

   public void setExchangeNo(Integer exchangeNo) {
      this.exchangeNo = exchangeNo;
   }

   public Integer getAdjustmentNo() {
      return adjustmentNo;
   }

   public void setAdjustmentNo(Integer adjustmentNo) {
      this.adjustmentNo = adjustmentNo;
   }

   public Character getRemote() {
      return remote;
   }

   public void setRemote(Character remote) {
      this.remote = remote;
   }

   public String getRemotePrefix() {
      return remotePrefix;
   }

   public void setRemotePrefix(String remotePrefix) {
      this.remotePrefix = remotePrefix;
   }

   public Integer getFromSeq() {
      return fromSeq;
   }

   public void setFromSeq(Integer fromSeq) {
      this.fromSeq = fromSeq;
   }

   public Integer getToSeq() {
      return toSeq;
   }

   public void setToSeq(Integer toSeq) {
      this.toSeq = toSeq;
   }

   public Character getRemoteMachine() {
      return remoteMachine;
   }

   public void setRemoteMachine(Character remoteMachine) {
      this.remoteMachine = remoteMachine;
   }

   public Integer getInvoiceNo() {
      return invoiceNo;
   }

   public void setInvoiceNo(Integer invoiceNo) {
      this.invoiceNo = invoiceNo;
   }

   public Integer getCrnoteNo() {
      return crnoteNo;
   }

   public void setCrnoteNo(Integer crnoteNo) {
      this.crnoteNo = crnoteNo;
   }

   public Integer getTransferNo() {
      return transferNo;
   }

   public void setTransferNo(Integer transferNo) {
      this.transferNo = transferNo;
   }

   public String getDefaultCash() {
      return defaultCash;
   }

   public void setDefaultCash(String defaultCash) {
      this.defaultCash = defaultCash;
   }

   public String getPhone() {
      return phone;
   }

   public void setPhone(String phone) {
      this.phone = phone;
   }

   public String getFax() {
      return fax;
   }

   public void setFax(String fax) {
      this.fax = fax;
   }

   public String getDevName() {
      return devName;
   }

   public void setDevName(String devName) {
      this.devName = devName;
   }

   public Character getUnloadInfo() {
      return unloadInfo;
   }

   public void setUnloadInfo(Character unloadInfo) {
      this.unloadInfo = unloadInfo;
   }

   // Returns the field itself rather than a copy, so changes made through it act on the collection
   // the entity holds. On a depot built with new and never loaded, it is null.
   public Collection<DepotDB> getDepotDBCollection() {
      return depotDBCollection;
   }

   public void setDepotDBCollection(Collection<DepotDB> depotDBCollection) {
      this.depotDBCollection = depotDBCollection;
   }

   public DepotDB getAcdepot() {
      return acdepot;
   }

   public void setAcdepot(DepotDB acdepot) {
      this.acdepot = acdepot;
   }

   // The hash is cod's hash: 7 for cod 7, since Integer.hashCode returns the value, and 0 while
   // cod is null.
   @Override
   public int hashCode() {
      int hash = 0;
      hash += (cod != null ? cod.hashCode() : 0);
      return hash;
   }

   @Override
   public boolean equals(Object object) {
      if (!(object instanceof DepotDB)) {
         return false;
      }
      DepotDB other = (DepotDB) object;
      // Two depots with a null cod compare equal. Depots with the same cod are equal whatever
      // their other columns hold.
      if ((this.cod == null && other.cod != null) || (this.cod != null && !this.cod.equals(other.cod))) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      return "ie.torletec.hire.persist.poh.DepotDB[cod=" + cod + "]";
   }
}

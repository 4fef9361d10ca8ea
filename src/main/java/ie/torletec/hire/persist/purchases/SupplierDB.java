/*
 * Maps each row of the supplier table to a JPA entity keyed by the string column cod, with name,
 * four address lines, payment and turnover amounts, a last-paid date and a suspended flag, each
 * exposed through a plain getter and setter. Two named queries look rows up by cod or by nam.
 * Equality and hashing rest on cod alone, so instances are compared by key rather than by
 * contents.
 */
package ie.torletec.hire.persist.purchases;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity @Table(name = "supplier")
@NamedQueries({
    // Because cod is the id, findByCod matches at most one row; nothing in this mapping makes nam
    // unique, so findByNam callers should allow for several rows or none.
    @NamedQuery(name = "SupplierDB.findByCod", query = "SELECT s FROM SupplierDB s WHERE s.cod = :cod")
    ,
    @NamedQuery(name = "SupplierDB.findByNam", query = "SELECT s FROM SupplierDB s WHERE s.nam = :nam")
})
public class SupplierDB implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key is a caller-assigned string with no generation strategy; it must be set before
    // persisting, and it alone drives equals and hashCode.
    @Id
    @Column(name = "cod", nullable = false)
    private String cod;
    @Column(name = "nam")
    private String nam;
    @Column(name = "addr1")
    private String addr1;
    @Column(name = "addr2")
    private String addr2;
    @Column(name = "addr3")
    private String addr3;
    // TemporalType.DATE stores only the calendar date, so any time of day on the Date passed in is
    // not kept in the column.
    @Column(name = "last_paid")
    @Temporal(TemporalType.DATE)
    private Date lastPaid;
    @Column(name = "last_pay")
    private BigDecimal lastPay;
    @Column(name = "agreed")
    private BigDecimal agreed;
    @Column(name = "balance")
    private BigDecimal balance;
    @Column(name = "turnover_ytd")
    private BigDecimal turnoverYtd;
    @Column(name = "turnover_cm")
    private BigDecimal turnoverCm;
    @Column(name = "unallocated")
    private BigDecimal unallocated;
    // A wrapper Character rather than char, so the field can hold the null that the column allows.
    @Column(name = "suspended")
    private Character suspended;
    @Column(name = "addr4")
    private String addr4;

    public SupplierDB() {
    }

    public SupplierDB(String cod) {
        this.cod = cod;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    public String getAddr1() {
        return addr1;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public String getAddr3() {
        return addr3;
    }

    public void setAddr3(String addr3) {
        this.addr3 = addr3;
    }

    public Date getLastPaid() {
        return lastPaid;
    }

    public void setLastPaid(Date lastPaid) {
        this.lastPaid = lastPaid;
    }

    public BigDecimal getLastPay() {
        return lastPay;
    }

    public void setLastPay(BigDecimal lastPay) {
        this.lastPay = lastPay;
    }

    public BigDecimal getAgreed() {
        return agreed;
    }

    public void setAgreed(BigDecimal agreed) {
        this.agreed = agreed;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getTurnoverYtd() {
        return turnoverYtd;
    }

    public void setTurnoverYtd(BigDecimal turnoverYtd) {
        this.turnoverYtd = turnoverYtd;
    }

    public BigDecimal getTurnoverCm() {
        return turnoverCm;
    }

    public void setTurnoverCm(BigDecimal turnoverCm) {
        this.turnoverCm = turnoverCm;
    }

    public BigDecimal getUnallocated() {
        return unallocated;
    }

    public void setUnallocated(BigDecimal unallocated) {
        this.unallocated = unallocated;
    }

    public Character getSuspended() {
        return suspended;
    }

    public void setSuspended(Character suspended) {
        this.suspended = suspended;
    }

    public String getAddr4() {
        return addr4;
    }

    public void setAddr4(String addr4) {
        this.addr4 = addr4;
    }

    @Override
    public int hashCode() {
        // Equals the String hash of cod, or 0 when cod is null, which matches equals since that
        // also looks only at cod.
        int hash = 0;
        hash += (cod != null ? cod.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SupplierDB)) {
            return false;
        }
        SupplierDB other = (SupplierDB) object;
        // Unequal if exactly one cod is null or both are set and differ; two instances with null
        // cod fall through and are equal. The comparison is case-sensitive, as String.equals is.
        if ((this.cod == null && other.cod != null) || (this.cod != null && !this.cod.equals(other.cod))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, so no other field value appears in the output.
        return "ie.torletec.hire.persist.purchases.SupplierDB[cod=" + cod + "]";
    }

}

/*
 * JPA entity mapping each row of the sledger table, identified by the integer key ser and looked
 * up through one named query on that key. Every other column is a plain nullable field with a
 * getter and setter, with no checks or derived values. The calendar date and the time of day sit
 * in two separate columns, dat and tim. Equality and hashing use ser alone, so two instances with
 * the same key are equal whatever their other fields hold.
 */
package ie.torletec.hire.persist.poh;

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

/**
 * Entity class SLedgerDB
 */
@Entity
@Table(name = "sledger")
@NamedQueries({
    // Because ser is the @Id, this query matches at most one row, and the :ser parameter must be
    // bound before it runs.
    @NamedQuery(name = "SLedgerDB.findBySer", query = "SELECT s FROM SLedgerDB s WHERE s.ser = :ser")
})
public class SLedgerDB implements Serializable
{

    // Fixed serialization version: changing it makes instances serialized under the old value fail
    // to deserialize.
    private static final long serialVersionUID = 1L;
    // No generation strategy is declared, so the caller must assign ser before persisting, and the
    // column rejects null.
    @Id
    @Column(name = "ser", nullable = false)
    private Integer ser;
    // DATE keeps only the calendar day, so any time-of-day in the Date passed in is dropped when
    // the row is written.
    @Temporal(TemporalType.DATE)
    @Column(name = "dat")
    private Date dat;
    @Column(name = "typ")
    private Integer typ;
    // BigDecimal keeps the money values exact, with no binary rounding; the stored scale is
    // whatever the column allows.
    @Column(name = "amount")
    private BigDecimal amount;
    @Column(name = "vat")
    private BigDecimal vat;
    @Column(name = "location")
    private Integer location;
    @Column(name = "contract")
    private Integer contract;
    @Column(name = "ref")
    private String ref;
    @Column(name = "os")
    private BigDecimal os;
    @Column(name = "source")
    private String source;
    @Column(name = "batch")
    private Integer batch;
    @Column(name = "description")
    private String description;
    @Column(name = "txt")
    private Integer txt;
    @Column(name = "operator")
    private Integer operator;
    // A single-character column, which may be null.
    @Column(name = "invtype")
    private Character invtype;
    // TIME keeps only the time of day; the date part of this Date is dropped, and the day lives in
    // dat.
    @Temporal(TemporalType.TIME)
    @Column(name = "tim")
    private Date tim;
    @Column(name = "cash_nominal")
    private String cashNominal;
    @Column(name = "cash_invoice")
    private Integer cashInvoice;

    // The JPA provider needs this no-argument constructor to build instances when it loads rows.
    public SLedgerDB()
    {
    }

    // Sets only the key, leaving every other field null until its setter is called.
    public SLedgerDB(Integer ser)
    {
        this.ser = ser;
    }

    public Integer getSer()
    {
        return ser;
    }

    public void setSer(Integer ser)
    {
        this.ser = ser;
    }

    public Date getDat()
    {
        return dat;
    }

    public void setDat(Date dat)
    {
        this.dat = dat;
    }

    public Integer getTyp()
    {
        return typ;
    }

    public void setTyp(Integer typ)
    {
        this.typ = typ;
    }

    public BigDecimal getAmount()
    {
        return amount;
    }

    public void setAmount(BigDecimal amount)
    {
        this.amount = amount;
    }

    public BigDecimal getVat()
    {
        return vat;
    }

    public void setVat(BigDecimal vat)
    {
        this.vat = vat;
    }

    public Integer getLocation()
    {
        return location;
    }

    public void setLocation(Integer location)
    {
        this.location = location;
    }

    public Integer getContract()
    {
        return contract;
    }

    public void setContract(Integer contract)
    {
        this.contract = contract;
    }

    public String getRef()
    {
        return ref;
    }

    public void setRef(String ref)
    {
        this.ref = ref;
    }

    public BigDecimal getOs()
    {
        return os;
    }

    public void setOs(BigDecimal os)
    {
        this.os = os;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public Integer getBatch()
    {
        return batch;
    }

    public void setBatch(Integer batch)
    {
        this.batch = batch;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Integer getTxt()
    {
        return txt;
    }

    public void setTxt(Integer txt)
    {
        this.txt = txt;
    }

    public Integer getOperator()
    {
        return operator;
    }

    public void setOperator(Integer operator)
    {
        this.operator = operator;
    }

    public Character getInvtype()
    {
        return invtype;
    }

    public void setInvtype(Character invtype)
    {
        this.invtype = invtype;
    }

    public Date getTim()
    {
        return tim;
    }

    public void setTim(Date tim)
    {
        this.tim = tim;
    }

    public String getCashNominal()
    {
        return cashNominal;
    }

    public void setCashNominal(String cashNominal)
    {
        this.cashNominal = cashNominal;
    }

    public Integer getCashInvoice()
    {
        return cashInvoice;
    }

    public void setCashInvoice(Integer cashInvoice)
    {
        this.cashInvoice = cashInvoice;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // The hash is ser's own hash, so ser = 42 gives 42, and an instance with no key gives 0.
        hash += (ser != null ? ser.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SLedgerDB))
        {
            return false;
        }
        SLedgerDB other = (SLedgerDB) object;
        // Two instances that both lack a key count as equal; with this.ser = 5 and other.ser null,
        // the second test returns false.
        if ((this.ser == null && other.ser != null) || (this.ser != null && !this.ser.equals(other.ser)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Only the key is shown, so instances with the same ser print the same text.
        return "ie.torletec.hire.persist.poh.SLedgerDB[ser=" + ser + "]";
    }
}

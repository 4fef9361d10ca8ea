/*
 * Maps one disposal line of a header document to the hmdisposal table, keyed by the same composite
 * line key type that sales lines use. The line points back to its HMHeadDB through the three
 * header key columns. Hashing and equality rest on the embedded key alone.
 */
package ie.torletec.hire.persist.poh;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "hmdisposal")
public class HMDisposalDB implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected HMDetailPK pk;
    @Column(name = "qty")
    private Integer qty;
    @Column(name = "pdesc")
    private String pdesc;
    @Column(name = "reg")
    private String reg;
    @Column(name = "notes")
    private Integer notes;
    /**
     * The header link reuses doc_type, doc_number and location from the embedded key, so it is
     * read-only here. Those columns are written through pk, and setting hmhead alone never changes
     * them.
     */
    @JoinColumns({
        @JoinColumn(name = "doc_type", referencedColumnName = "doc_type", insertable = false, updatable = false),
        @JoinColumn(name = "doc_number", referencedColumnName = "doc_number", insertable = false, updatable = false),
        @JoinColumn(name = "location", referencedColumnName = "location", insertable = false, updatable = false)})
    @ManyToOne
    private HMHeadDB hmhead;

    public HMDisposalDB() {
    }

    public HMDisposalDB(HMDetailPK hmdisposalPK) {
        this.pk = hmdisposalPK;
    }

    /**
     * The int arguments for docType and location are narrowed to short, so a value outside -32768
     * to 32767 wraps; for example 40000 becomes -25536.
     */
    public HMDisposalDB(int docType, int docNumber, int contractLocation, int contract, int contractLine, int location) {
        this.pk = new HMDetailPK((short) docType, docNumber, contractLocation, contract, contractLine, (short) location);
    }

    public HMDetailPK getHmdisposalPK() {
        return pk;
    }

    public void setHmdisposalPK(HMDetailPK hmdisposalPK) {
        this.pk = hmdisposalPK;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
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

    @Override
    public int hashCode() {
        // Instances with equal keys hash alike, and a null key hashes to 0.
        int hash = 0;
        hash += (pk != null ? pk.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof HMDisposalDB)) {
            return false;
        }
        HMDisposalDB other = (HMDisposalDB) object;
        // Two instances whose keys are both null fall through to true, just as instances with
        // equal keys do.
        if ((this.pk == null && other.pk != null) || (this.pk != null && !this.pk.equals(other.pk))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ie.torletec.hire.persist.poh.HMDisposalDB[hmdisposalPK=" + pk + "]";
    }

}

/*
 * Holds the three-part composite key of a header document: type, number and location, all non-null
 * columns. Line tables use the same three columns to point back at the header. Equality compares
 * all three values, and the hash adds them.
 */
package ie.torletec.hire.persist.poh;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class HMHeadPK implements Serializable {
    @Column(name = "doc_type", nullable = false)
    private short docType;
    @Column(name = "doc_number", nullable = false)
    private int docNumber;
    @Column(name = "location", nullable = false)
    private short location;

    public HMHeadPK() {
    }

    public HMHeadPK(short docType, int docNumber, short location) {
        this.docType = docType;
        this.docNumber = docNumber;
        this.location = location;
    }

    public short getDocType() {
        return docType;
    }

    public void setDocType(short docType) {
        this.docType = docType;
    }

    public int getDocNumber() {
        return docNumber;
    }

    public void setDocNumber(int docNumber) {
        this.docNumber = docNumber;
    }

    public short getLocation() {
        return location;
    }

    public void setLocation(short location) {
        this.location = location;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the plain sum of the parts, so (1, 100, 2) and (2, 100, 1) both give 103 and
        // equals then tells them apart. A large docNumber can overflow int and wrap, which still
        // gives a stable value.
        hash += (int) docType;
        hash += docNumber;
        hash += (int) location;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof HMHeadPK)) {
            return false;
        }
        HMHeadPK other = (HMHeadPK) object;
        // The fields are primitives, so an unset key reads as zeros rather than null.
        if (this.docType != other.docType) {
            return false;
        }
        if (this.docNumber != other.docNumber) {
            return false;
        }
        if (this.location != other.location) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ie.torletec.hire.persist.poh.HmheadPK[docType=" + docType + ", docNumber=" + docNumber + ", location=" + location + "]";
    }

}

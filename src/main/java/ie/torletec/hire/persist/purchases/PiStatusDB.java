/*
 * Maps the pi_status table, a two-column lookup that pairs an integer key with a description text.
 * Instances compare and hash by nsuk alone, so using them in sets or as map keys behaves like
 * keying by nsuk.
 */
package ie.torletec.hire.persist.purchases;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pi_status")
public class PiStatusDB implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * No generator is declared, so whoever inserts a row assigns the key.
     */
    @Id
    @Column(name = "nsuk", nullable = false)
    private Integer nsuk;
    @Column(name = "description")
    private String description;

    public PiStatusDB() {
    }

    public PiStatusDB(Integer nsuk) {
        this.nsuk = nsuk;
    }

    public Integer getNsuk() {
        return nsuk;
    }

    public void setNsuk(Integer nsuk) {
        this.nsuk = nsuk;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The hash is the key's own value, so nsuk 3 gives 3 and a null nsuk gives 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (nsuk != null ? nsuk.hashCode() : 0);
        return hash;
    }

    /**
     * Only nsuk is compared, so two rows with the same key but different descriptions are equal.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PiStatusDB)) {
            return false;
        }
        PiStatusDB other = (PiStatusDB) object;
        if ((this.nsuk == null && other.nsuk != null) || (this.nsuk != null && !this.nsuk.equals(other.nsuk))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ie.torletec.hire.persist.PiStatusDB[nsuk=" + nsuk + "]";
    }
}

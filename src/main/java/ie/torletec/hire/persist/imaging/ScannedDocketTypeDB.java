package ie.torletec.hire.persist.imaging;

import ie.torletec.hire.imaging.ScannedDocketType;

import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A scanned docket type row. Its fields (code, description, shortDescription) are those of the
 * transport bean ScannedDocketType, mapped as a superclass in META-INF/orm.xml.
 */
@Entity
@Table(name = "scanned_docket_type")
@NamedQuery(name = "ScannedDocketTypeDB.findAll", query = "SELECT t FROM ScannedDocketTypeDB t ORDER BY t.code")
public class ScannedDocketTypeDB extends ScannedDocketType {
    private static final long serialVersionUID = 1L;
}

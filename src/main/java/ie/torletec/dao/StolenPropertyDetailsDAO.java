/*
 * Checks items against the stolen register, either by exact serial or by free text. Both searches
 * use statements registered when the class loads, and the getters and setters give access to the
 * record fields.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** The register of stolen items (table stolen_property_details); a job for a listed serial is refused. */
public class StolenPropertyDetailsDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("stolen_property_details", StolenPropertyDetailsDAO.class, new String[] { "nsuk" });
	static
	{
		// Both sides are trimmed and upper-cased, so " ab12 " finds a stored "AB12". When several
		// records share a serial, they all come back in nsuk order.
		ie.galrirel.JData.MappedStatement.registerMS("stolen_property_details.SERIAL",
				"SELECT * FROM stolen_property_details WHERE upper(trim(serial_no)) = upper(trim(:serial)) ORDER BY nsuk");
		// ILIKE, a PostgreSQL operator, matches without regard to case, and the same :text value
		// is bound for all three columns.
		ie.galrirel.JData.MappedStatement.registerMS("stolen_property_details.TEXT",
				"SELECT * FROM stolen_property_details WHERE serial_no ILIKE :text OR description ILIKE :text OR reference ILIKE :text ORDER BY nsuk");
	}

	public StolenPropertyDetailsDAO() { super(thisTable); }
	public StolenPropertyDetailsDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static List<StolenPropertyDetailsDAO> findBySerialNo(String serial)
	{
		HashMap m = new HashMap();
		m.put("serial", serial);
		return thisTable.buildList(m, "stolen_property_details.SERIAL");
	}

	/** Records whose serial, description or reference contain the text (all for an empty text). */
	public static List<StolenPropertyDetailsDAO> findByText(String text)
	{
		HashMap m = new HashMap();
		// The text is trimmed and wrapped, so " pump " becomes "%pump%". A % or _ inside the text
		// still acts as a wildcard, and a null text is treated like an empty one.
		m.put("text", "%" + (text == null ? "" : text.trim()) + "%");
		return thisTable.buildList(m, "stolen_property_details.TEXT");
	}

	public String getSerialNo() { return str("serial_no"); }
	public void setSerialNo(String s) { set("serial_no", s); }
	public String getDescription() { return str("description"); }
	public void setDescription(String s) { set("description", s); }
	public String getReportedBy() { return str("reported_by"); }
	public Date getReportedDate() { return date("reported_date"); }
	public void setReportedDate(Date d) { set("reported_date", d); }
	public String getReference() { return str("reference"); }
	public void setReference(String s) { set("reference", s); }
}

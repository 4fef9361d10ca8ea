/*
 * Maps one chdetailext row, which sits beside a contract rental line under the same location,
 * contract and lin key and holds its status, previous status, date in, charge line, and length,
 * width and height. A row is read by its full key, and its setters write straight into the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/** The per-line status and dimensions of a contract rental line (table chdetailext, key location, contract, lin). */
public class Chdetailext extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("chdetailext", Chdetailext.class, new String[] {"location", "contract", "lin"});

	public Chdetailext() { super(thisTable); }
	public Chdetailext(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Puts location and lin in as short, the same types that setLocation and setLin store, then
	 * loads the single row with that three-part key.
	 */
	public static Chdetailext findbyLocationContractLine(short location, int contract, short lin)
	{
		HashMap key = new HashMap();
		key.put("location", location);
		key.put("contract", contract);
		key.put("lin", lin);
		return (Chdetailext) thisTable.loadbyPK(key);
	}

	public int getStatus() { return num("status"); }
	public void setStatus(int s) { set("status", s); }
	/**
	 * Lets callers tell an unset status apart from a number that getStatus reads back.
	 */
	public boolean isnullStatus() { return myRow.getColumnValue("status") == null; }
	/**
	 * Integer rather than int, so a missing previous status stays null.
	 */
	public Integer getPrevStatus() { return myRow.getInteger("prev_status"); }
	public void setPrevStatus(Integer s) { set("prev_status", s); }
	public Date getDateIn() { return date("date_in"); }
	public void setDateIn(Date d) { set("date_in", d); }
	public boolean isnullDateIn() { return myRow.getColumnValue("date_in") == null; }
	public void setChargeLine(int c) { set("charge_line", c); }
	public BigDecimal getLength() { return dec("length"); }
	public void setLength(BigDecimal b) { set("length", b); }
	public BigDecimal getWidth() { return dec("width"); }
	public void setWidth(BigDecimal b) { set("width", b); }
	public BigDecimal getHeight() { return dec("height"); }
	public void setHeight(BigDecimal b) { set("height", b); }
	public void setLocation(short l) { set("location", l); }
	public void setContract(int c) { set("contract", c); }
	public void setLin(short l) { set("lin", l); }
}

/*
 * Maps one cheadext row, which shares its location and contract key with a chead header. Only the
 * key columns have accessors here, with location held as short to match the key type Chead uses.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

/** The extension row of a contract header (table cheadext, key location and contract). */
public class Cheadext extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("cheadext", Cheadext.class, new String[] {"location", "contract"});

	public Cheadext() { super(thisTable); }
	public Cheadext(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public short getLocation() { return (short) num("location"); }
	public void setLocation(short l) { set("location", l); }
	public int getContract() { return num("contract"); }
	public void setContract(int c) { set("contract", c); }
}

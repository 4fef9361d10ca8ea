package ie.galrirel.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** The fuel product charged with each handed-over rental of an equipment type (table fuel, key pdesc; fuel_type is a PLU). */
public class Fuel extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("fuel", Fuel.class, new String[] {"pdesc"});

	public Fuel() { super(thisTable); }
	public Fuel(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static Fuel findbyPK(String pdescCod) { return (Fuel) thisTable.loadbyPK(pdescCod); }

	public String getPdesc() { return str("pdesc"); }
	public void setPdesc(String p) { set("pdesc", p); }
	public String getFuelType() { return str("fuel_type"); }
}

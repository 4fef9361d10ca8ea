package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** The extension row of a purchase ledger entry (table pledgerext, key pledger_ser = pledger.ser). */
public class Pledgerext extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("pledgerext", Pledgerext.class, new String[] {"pledger_ser"});

	public Pledgerext() { super(thisTable); }
	public Pledgerext(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getPledgerSer() { return num("pledger_ser"); }
}

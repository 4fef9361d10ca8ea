/*
 * Wraps one pledger row, keyed on ser, in a RowObject. The static EntityTable names the table and
 * its key, and the getters read the serial number, supplier code and reference from the row by
 * column name.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A purchase ledger entry (table pledger). */
public class PurchaseLedger extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("pledger", PurchaseLedger.class, new String[] {"ser"});

	public PurchaseLedger() { super(thisTable); }
	public PurchaseLedger(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getSer() { return num("ser"); }
	public String getSupplier() { return str("supplier"); }
	public String getRef() { return str("ref"); }
}

/*
 * Maps one purchase_allocation row to an object through the RowObject base. The table name and
 * nsuk key are held in one static EntityTable, which getET hands to generic loading code, and
 * getAllocation reads the allocation column as an int.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A purchase allocation (table purchase_allocation; several rows share one allocation number). */
public class PurchaseAllocation extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("purchase_allocation", PurchaseAllocation.class, new String[] {"nsuk"});

	public PurchaseAllocation() { super(thisTable); }
	public PurchaseAllocation(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getAllocation() { return num("allocation"); }
}

package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** The extension of a purchase allocation (table purchase_allocation_ext; several rows share one allocation number). */
public class PurchaseAllocationExt extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("purchase_allocation_ext", PurchaseAllocationExt.class, new String[] {"nsuk"});

	public PurchaseAllocationExt() { super(thisTable); }
	public PurchaseAllocationExt(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getAllocation() { return num("allocation"); }
}

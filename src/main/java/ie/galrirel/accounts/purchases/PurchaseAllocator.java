package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** An allocating purchase ledger entry of an allocation (table purchase_allocator; several rows share one allocation number). */
public class PurchaseAllocator extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("purchase_allocator", PurchaseAllocator.class, new String[] {"nsuk"});

	public PurchaseAllocator() { super(thisTable); }
	public PurchaseAllocator(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getAllocation() { return num("allocation"); }
}

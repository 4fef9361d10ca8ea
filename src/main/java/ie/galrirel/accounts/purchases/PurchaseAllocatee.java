package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A purchase ledger entry an allocation is set against (table purchase_allocatee; several rows share one allocation number). */
public class PurchaseAllocatee extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("purchase_allocatee", PurchaseAllocatee.class, new String[] {"nsuk"});

	public PurchaseAllocatee() { super(thisTable); }
	public PurchaseAllocatee(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getAllocation() { return num("allocation"); }
}

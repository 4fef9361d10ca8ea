/*
 * Maps one row of pl_trans_type, keyed by cod, and reads its columns through RowObject's num and
 * str.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A purchase ledger transaction type (table pl_trans_type). */
public class PLTransType extends RowObject
{
	/**
	 * One table description, used by the no-argument constructor and returned by getET.
	 */
	private static final EntityTable thisTable = new EntityTable("pl_trans_type", PLTransType.class, new String[] {"cod"});

	public PLTransType() { super(thisTable); }
	public PLTransType(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public short getCod() { return (short) num("cod"); }
	public String getDescription() { return str("description"); }
}

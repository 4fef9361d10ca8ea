/*
 * Maps one row of depot_ext, keyed by depot_id, giving a depot's extra settings such as its e-mail
 * address.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** Extra settings of a depot (table depot_ext, key depot_id). */
public class DepotExt extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("depot_ext", DepotExt.class, new String[] {"depot_id"});

	public DepotExt() { super(thisTable); }
	public DepotExt(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * The value from num() is cast to short, so it compares directly with Depot's short cod.
	 */
	public short getDepotId() { return (short) num("depot_id"); }
	public String getEmail() { return str("email"); }
}

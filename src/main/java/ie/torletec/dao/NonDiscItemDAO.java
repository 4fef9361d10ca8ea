/*
 * A read-only view of a non_disc_item row, giving the plant description's asset register value and
 * its code, keyed on id.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A plant description excluded from discount (table non_disc_item). */
public class NonDiscItemDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("non_disc_item", NonDiscItemDAO.class, new String[] {"id"});

	public NonDiscItemDAO() { super(thisTable); }
	public NonDiscItemDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * There are no setters, so this class only reads these rows.
	 */
	public String getPdescAssetReg() { return str("pdesc_asset_reg"); }
	public String getPdescCod() { return str("pdesc_cod"); }
}

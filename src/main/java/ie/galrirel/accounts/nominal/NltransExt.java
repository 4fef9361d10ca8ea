/*
 * Maps table nltrans_ext, keyed by nltrans_no, which holds the date a nominal transaction was
 * cleared on a bank statement. Rows are loaded by transaction number or through a named mapped
 * statement.
 */
package ie.galrirel.accounts.nominal;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.Date;
import java.util.HashMap;

/** Extension of a nominal transaction: the date it was cleared on a bank statement (table nltrans_ext). */
public class NltransExt extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("nltrans_ext", NltransExt.class, new String[] { "nltrans_no" });

	public NltransExt()
	{
		super(thisTable);
	}

	public NltransExt(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Takes the transaction number as the key of its row.
	 */
	public static NltransExt findbyPK(Integer transNo)
	{
		return (NltransExt) thisTable.loadbyPK(transNo);
	}

	public static NltransExt findbyHashMap(HashMap fields, String mappedstatement)
	{
		return (NltransExt) thisTable.loadbyHashMap(fields, mappedstatement);
	}

	public Date getDateCleared()
	{
		return myRow.getDate("date_cleared");
	}

	public void setDateCleared(Date fld)
	{
		myRow.setDate("date_cleared", fld);
	}
}

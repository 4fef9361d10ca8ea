/*
 * Maps a row of single_item_status, keyed on the pair of from and to status codes, so each pair
 * names one allowed change.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/**
 * One allowed change of a single item's status (table single_item_status: from_stat, to_stat).
 */
public class SingleItemStatus extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("single_item_status", SingleItemStatus.class, new String[] {"from_stat", "to_stat"});

	public SingleItemStatus() { super(thisTable); }
	public SingleItemStatus(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Codes are read as int and narrowed to short, the type getStatusString takes.
	 */
	public short getFrom() { return (short) num("from_stat"); }
	public short getTo() { return (short) num("to_stat"); }
}

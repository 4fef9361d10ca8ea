/*
 * Maps ws_task_status rows, loaded by key, and also provides two constants, ASSIGNED (2) and
 * COMPLETE (7), built in memory without reading the table.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** Job and task status (table ws_task_status); 7 is complete. */
public class WsTaskStatus extends RowObject
{
	/**
	 * Must be declared before the constants: static initialisers run in textual order, and
	 * otherwise the constructor would pass a null table to super.
	 */
	private static final EntityTable thisTable = new EntityTable("ws_task_status", WsTaskStatus.class, new String[] { "nsuk" });

	public static final WsTaskStatus ASSIGNED = new WsTaskStatus(2, "Assigned");
	public static final WsTaskStatus COMPLETE = new WsTaskStatus(7, "Complete");

	/**
	 * Fills a fresh row with the key and description; nothing here saves it to the table.
	 */
	private WsTaskStatus(int nsuk, String description)
	{
		super(thisTable);
		set("nsuk", nsuk);
		set("description", description);
	}

	public WsTaskStatus(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static WsTaskStatus findbyPK(int nsuk) throws JDataNotFoundException { return (WsTaskStatus) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public String getDescription() { return str("description"); }
	public String toString() { return getDescription(); }
}

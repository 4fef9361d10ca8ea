package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/**
 * A task (procedure) definition (table ws_task). The status is the option the engineer chose for
 * it on a job; it is kept here until the job's task row is written.
 */
public class WsTask extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_task", WsTask.class, new String[] { "nsuk" });
	private Integer status;

	public WsTask() { super(thisTable); }
	public WsTask(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static WsTask findbyPK(Integer nsuk) throws JDataNotFoundException { return (WsTask) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public String getDescription() { return str("description"); }
	public void setDescription(String s) { set("description", s); }
	public Integer getStatus() { return status; }
	public void setStatus(Integer option) { status = option; }
}

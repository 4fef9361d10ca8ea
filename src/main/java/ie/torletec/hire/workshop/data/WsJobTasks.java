/*
 * Maps ws_job_tasks rows that link a job to a task definition and a status. listForJob returns a
 * job's tasks in key order, getMyTask loads the WsTask definition, and getPartsList reaches
 * WsSparesUsed for the parts booked against this job task.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/** A task attached to a job (table ws_job_tasks: job, task, status). */
public class WsJobTasks extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_job_tasks", WsJobTasks.class, new String[] { "nsuk" });
	static
	{
		thisTable.generateMSfromArray("ws_job_tasks.JOB", new Object[] { "job" }, null, null);
	}

	public WsJobTasks() { super(thisTable); }
	public WsJobTasks(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static List<WsJobTasks> listForJob(int job)
	{
		HashMap m = new HashMap();
		m.put("job", job);
		List<WsJobTasks> l = thisTable.buildList(m, "ws_job_tasks.JOB");
		// Sorts ascending by nsuk whatever order buildList gave, so keys 12, 5, 9 come back as 5,
		// 9, 12.
		l.sort((a, b) -> Integer.compare(a.getNsuk(), b.getNsuk()));
		return l;
	}

	public int getNsuk() { return num("nsuk"); }
	public int getJob() { return num("job"); }
	public void setJob(int j) { set("job", j); }
	/**
	 * Typed as Integer rather than int, matching setStatus, which also takes an Integer.
	 */
	public Integer getStatus() { return myRow.getInteger("status"); }
	public void setStatus(Integer s) { set("status", s); }
	public void setTask(int t) { set("task", t); }

	public WsTask getMyTask()
	{
		try
		{
			// A null task column yields null without a lookup, and a task id with no ws_task row
			// also yields null because the not-found exception is swallowed.
			return myRow.getColumnValue("task") == null ? null : WsTask.findbyPK(num("task"));
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Keys on this row's nsuk through the "task" lookup, so the parts are those of this job task,
	 * not of the shared task definition.
	 */
	public List<WsSparesUsed> getPartsList() { return WsSparesUsed.list("task", getNsuk()); }
}

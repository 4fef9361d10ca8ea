/*
 * Maps a row of ws_engineer_time, keyed on nsuk, holding an engineer's hours on a job; a named
 * lookup on job, set up once when the class loads, lets listForJob return every row for one job.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;
import ie.torletec.hire.employee.data.Worker;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/** Engineer hours on a job (table ws_engineer_time), used when time is not recorded by date. */
public class WsEngineerTime extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_engineer_time", WsEngineerTime.class, new String[] { "nsuk" });
	static
	{
		thisTable.generateMSfromArray("ws_engineer_time.JOB", new Object[] { "job" }, null, null);
	}

	public WsEngineerTime() { super(thisTable); }
	public WsEngineerTime(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static List<WsEngineerTime> listForJob(int job)
	{
		HashMap m = new HashMap();
		m.put("job", job);
		return thisTable.buildList(m, "ws_engineer_time.JOB");
	}

	public void setJob(int j) { set("job", j); }
	public void setEngineer(int e) { set("engineer", e); }
	public BigDecimal getHoursWorked() { return dec("hours_worked"); }
	public void setHoursWorked(BigDecimal b) { set("hours_worked", b); }

	public String getWorkerName()
	{
		try
		{
			// The engineer is stored as a worker key, and the name is looked up on each call; an
			// unknown worker gives an empty string.
			return Worker.findbyPK(num("engineer")).getName();
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}
}

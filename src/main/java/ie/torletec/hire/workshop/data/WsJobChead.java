/*
 * Maps ws_job_chead rows, which tie a job's nsuk to a location and a contract, and finds a job's
 * row through a lookup registered when the class loads.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;

/** Links a job to the contract it was invoiced on (table ws_job_chead). */
public class WsJobChead extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_job_chead", WsJobChead.class, new String[] { "nsuk" });
	static
	{
		thisTable.generateMSfromArray("ws_job_chead.JOB", new Object[] { "ws_job" }, null, null);
	}

	public WsJobChead() { super(thisTable); }
	public WsJobChead(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static WsJobChead findByJob(WsJob job) throws JDataNotFoundException
	{
		HashMap m = new HashMap();
		m.put("ws_job", job.getNsuk());
		return (WsJobChead) thisTable.loadbyHashMap(m, "ws_job_chead.JOB");
	}

	public int getWsJob() { return num("ws_job"); }
	public void setWsJob(int j) { set("ws_job", j); }
	public int getLocation() { return num("location"); }
	/**
	 * The location is stored as a short, so values outside -32768 to 32767 wrap: 40000 is stored
	 * as -25536.
	 */
	public void setLocation(int l) { set("location", (short) l); }
	public int getContract() { return num("contract"); }
	public void setContract(int c) { set("contract", c); }
}

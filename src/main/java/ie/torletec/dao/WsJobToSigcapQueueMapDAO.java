/*
 * Links a workshop job to a signature-capture queue entry. It finds that link by job id through a
 * statement generated when the class loads.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;

/** One row per workshop job pointing at its newest signature-capture queue entry (table ws_job_to_sigcap_queue_map). */
public class WsJobToSigcapQueueMapDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_job_to_sigcap_queue_map", WsJobToSigcapQueueMapDAO.class, new String[] { "nsuk" });
	static
	{
		// The statement keys on the single column ws_job_id, so the finder's map key must use the
		// same name.
		thisTable.generateMSfromArray("ws_job_to_sigcap_queue_map.JOB", new Object[] { "ws_job_id" }, null, null);
	}

	public WsJobToSigcapQueueMapDAO() { super(thisTable); }
	public WsJobToSigcapQueueMapDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Declared to throw JDataNotFoundException when the job has no link row.
	 */
	public static WsJobToSigcapQueueMapDAO findByWsJobId(Integer job) throws JDataNotFoundException
	{
		HashMap m = new HashMap();
		m.put("ws_job_id", job);
		return (WsJobToSigcapQueueMapDAO) thisTable.loadbyHashMap(m, "ws_job_to_sigcap_queue_map.JOB");
	}

	public void setWsJobId(Integer i) { set("ws_job_id", i); }
	/**
	 * Read as an Integer, so the value comes back as an object rather than a primitive int.
	 */
	public Integer getSigcapQueueId() { return myRow.getInteger("sigcap_queue_id"); }
	public void setSigcapQueueId(Integer i) { set("sigcap_queue_id", i); }
}

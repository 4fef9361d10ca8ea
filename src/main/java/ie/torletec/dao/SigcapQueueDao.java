package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.HashMap;

/**
 * A document sent to a signature-capture device (table sigcap_queue), keyed to its hire movement head.
 * A status below SIGNED means not signed yet; MANUAL is signed by hand (a reversed docket).
 */
public class SigcapQueueDao extends RowObject
{
	public static final int SIGNED = 2;
	public static final int MANUAL = 3;

	private static final EntityTable thisTable = new EntityTable("sigcap_queue", SigcapQueueDao.class, new String[] {"id"});

	static
	{
		MappedStatement.registerMS("sigcap_queue.BY_HMHEAD", "select * from sigcap_queue where hmhead_id = :hmheadId order by id desc");
	}

	public SigcapQueueDao() { super(thisTable); }
	public SigcapQueueDao(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** The newest queue entry of hire movement head hmheadId; JDataNotFoundException when none. */
	public static SigcapQueueDao findbyHireMovement(int hmheadId)
	{
		HashMap key = new HashMap();
		key.put("hmheadId", hmheadId);
		return (SigcapQueueDao) thisTable.loadbyHashMap(key, "sigcap_queue.BY_HMHEAD");
	}

	public int getId() { return num("id"); }
	public int getStatus() { return num("status"); }
	public void setStatus(int s) { set("status", s); }
}

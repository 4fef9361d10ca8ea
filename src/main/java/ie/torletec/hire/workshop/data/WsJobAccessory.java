/*
 * Maps rows of ws_job_accessory to objects through one shared EntityTable, and lets listForJob
 * fetch all accessories of a job through a lookup registered when the class loads.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/** An accessory handed in with a job's item (table ws_job_accessory); the sale line's bundle holds them. */
public class WsJobAccessory extends RowObject implements BundleItem
{
	private static final EntityTable thisTable = new EntityTable("ws_job_accessory", WsJobAccessory.class, new String[] { "nsuk" });
	static
	{
		// Registers the lookup name that listForJob passes to buildList over column ws_job_id; the
		// two name strings must stay identical for the query to find it.
		thisTable.generateMSfromArray("ws_job_accessory.JOB", new Object[] { "ws_job_id" }, null, null);
	}

	public WsJobAccessory() { super(thisTable); }
	public WsJobAccessory(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static List<WsJobAccessory> listForJob(int job)
	{
		// The map key is the column to match, so listForJob(12) lists the rows whose ws_job_id is
		// 12.
		HashMap m = new HashMap();
		m.put("ws_job_id", job);
		return thisTable.buildList(m, "ws_job_accessory.JOB");
	}

	public void setWsJobId(int j) { set("ws_job_id", j); }
	public BigDecimal getQty() { return dec("qty"); }
	public void setQty(BigDecimal q) { set("qty", q); }
	public String getPlu() { return str("plu"); }
	public void setPlu(String s) { set("plu", s); }
	public String getDescription() { return str("description"); }
	public void setDescription(String s) { set("description", s); }
}

/*
 * Maps ws_spares_used rows, each tying a part (PLU, description, supplier reference, unit cost,
 * quantity) to a job and to a job task. Two lookups registered when the class loads let list fetch
 * rows by either column, and WsJobTasks.getPartsList uses the "task" one.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/** A spare part used on a job (table ws_spares_used), linked to the job and to one of its tasks. */
public class WsSparesUsed extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_spares_used", WsSparesUsed.class, new String[] { "nsuk" });
	static
	{
		// Each lookup is named "ws_spares_used." plus its column, because list builds the name
		// that way; a new column for list needs a matching registration here.
		thisTable.generateMSfromArray("ws_spares_used.job", new Object[] { "job" }, null, null);
		thisTable.generateMSfromArray("ws_spares_used.task", new Object[] { "task" }, null, null);
	}

	public WsSparesUsed() { super(thisTable); }
	public WsSparesUsed(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** The spares whose column (job or task) holds the key. */
	public static List<WsSparesUsed> list(String column, int key)
	{
		// The column is both the map key and the lookup suffix: list("job", 42) matches job = 42
		// through "ws_spares_used.job". Only "job" and "task" have lookups registered.
		HashMap m = new HashMap();
		m.put(column, key);
		return thisTable.buildList(m, "ws_spares_used." + column);
	}

	public int getNsuk() { return num("nsuk"); }
	public void setJob(int j) { set("job", j); }
	public String getPlu() { return str("plu"); }
	public void setPlu(String s) { set("plu", s); }
	public String getDescription() { return str("description"); }
	public void setDescription(String s) { set("description", s); }
	/**
	 * A null supplier_ref is returned as "", so callers can concatenate or compare it without a
	 * null check.
	 */
	public String getSupplierRef() { String s = str("supplier_ref"); return s == null ? "" : s; }
	public void setSupplierRef(String s) { set("supplier_ref", s); }
	public BigDecimal getUnitCost() { return dec("unit_cost"); }
	public void setUnitCost(BigDecimal b) { set("unit_cost", b); }
	public BigDecimal getQuantity() { return dec("quantity"); }
	public void setQuantity(BigDecimal b) { set("quantity", b); }
	public void setTask(int t) { set("task", t); }
}

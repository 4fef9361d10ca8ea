package ie.galrirel.accounts.stocktake;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.Date;

/**
 * A stock freeze header (table stk_freeze_hdr); its lines are StockFreezeDetail rows. eom is 1 for
 * an end-of-month freeze, 2 for an amended copy, 0 for any other.
 */
public class StockFreeze extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("stk_freeze_hdr", StockFreeze.class, new String[] { "nsuk" });
		public StockFreeze()
	{
		super(thisTable);
		myRow.setInt("eom", 0);
	}

	public StockFreeze(JDataRow dr) { super(dr); }

	public static EntityTable getET() { return thisTable; }

	public static StockFreeze findbyPK(Integer nsuk) { return (StockFreeze) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return myRow.getInt("nsuk"); }
	public Date getTimestamp() { return myRow.getDate("timestamp"); }
	public void setTimestamp(Date d) { myRow.setDate("timestamp", d); }
	public String getDescription() { String s = myRow.getString("description"); return s == null ? "" : s.trim(); }
	public void setDescription(String s) { myRow.setString("description", s); }
	public Integer getOperatorId() { return myRow.getInteger("operator_id"); }
	public void setOperatorId(int i) { myRow.setInt("operator_id", i); }
	public Date getSalesPeriod() { return myRow.getDate("sales_period"); }
	public void setSalesPeriod(Date d) { myRow.setDate("sales_period", d); }
	/** End of month, or an amended copy of a freeze. */
	public boolean isEom() { return myRow.getInt("eom") != 0; }
	public void setEomInteger(int i) { myRow.setInt("eom", i); }

	public String toString() { return getDescription(); }
}

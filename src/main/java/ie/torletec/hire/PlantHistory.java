/*
 * Builds one phistory row recording an event in a plant item's history. The no-argument
 * constructor starts a new row of this table, and the JDataRow constructor wraps a row already
 * loaded. Every member after getET only writes a column; none reads one back.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One history event of a plant item (table phistory); typ follows plantHistoryType.
 */
public class PlantHistory extends RowObject
{
	/**
	 * nsuk is the key column that identifies a row, and getET hands out this one shared table
	 * definition.
	 */
	private static final EntityTable thisTable = new EntityTable("phistory", PlantHistory.class, new String[] {"nsuk"});

	public PlantHistory() { super(thisTable); }
	public PlantHistory(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public void setPdesc(String v) { set("pdesc", v); }
	public void setReg(String v) { set("reg", v); }
	public void setAssetReg(String v) { set("asset_reg", v); }
	public void setQty(Integer v) { set("qty", v); }
	/**
	 * Date columns go through the row's setDate rather than set; nominal_period and sales_period
	 * are written the same way.
	 */
	public void setDat(Date v) { myRow.setDate("dat", v); }
	public void setTyp(short v) { set("typ", v); }
	public void setLocation(Short v) { set("location", v); }
	public void setUnitDepn(BigDecimal v) { set("unit_depn", v); }
	public void setNominalPeriod(Date v) { myRow.setDate("nominal_period", v); }
	public void setSalesPeriod(Date v) { myRow.setDate("sales_period", v); }
	public void setPcost(int v) { set("pcost", v); }
}

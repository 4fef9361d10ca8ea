/*
 * Finds a named meter in one of two ways: on a plant item by description, code and meter, or on a
 * product type by type and meter. Both use statements generated when the class loads, and the
 * setters fill in a new meter row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.RowObject;

import java.util.Date;
import java.util.HashMap;

/** A named meter (hours, mileage, ...) on a plant item or on a product type (table ws_meter). */
public class WsMeterDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_meter", WsMeterDAO.class, new String[] { "nsuk" });
	static
	{
		// Item meters are matched on description, code and named meter together.
		thisTable.generateMSfromArray("ws_meter.ITEM", new Object[] { "pdesc", "cod", "named_meter" }, null, null);
		thisTable.generateMSfromArray("ws_meter.PT", new Object[] { "product_type_id", "named_meter" }, null, null);
	}

	public WsMeterDAO() { super(thisTable); }
	public WsMeterDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static WsMeterDAO findMeterByPdescCodNamedMeter(String pdesc, String reg, Integer namedMeter) throws JDataNotFoundException
	{
		HashMap m = new HashMap();
		m.put("pdesc", pdesc);
		// The reg argument is bound to the cod column.
		m.put("cod", reg);
		m.put("named_meter", namedMeter);
		return (WsMeterDAO) thisTable.loadbyHashMap(m, "ws_meter.ITEM");
	}

	public static WsMeterDAO findMeterByProductTypeNamedMeter(ProductType pt, Integer namedMeter) throws JDataNotFoundException
	{
		HashMap m = new HashMap();
		// pt must not be null, because its nsuk is read before the lookup.
		m.put("product_type_id", pt.getNsuk());
		m.put("named_meter", namedMeter);
		// Declared to throw JDataNotFoundException when no meter of that type and name exists.
		return (WsMeterDAO) thisTable.loadbyHashMap(m, "ws_meter.PT");
	}

	public int getNsuk() { return num("nsuk"); }
	public void setAssetReg(String s) { set("asset_reg", s); }
	public void setPdesc(String s) { set("pdesc", s); }
	public void setCod(String s) { set("cod", s); }
	public void setLastReadDate(Date d) { set("last_read_date", d); }
	public void setNamedMeter(Integer i) { set("named_meter", i); }
	public void setProductTypeId(int i) { set("product_type_id", i); }
}

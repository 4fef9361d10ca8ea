/*
 * Maps rows of stock, one per product type and location, each holding six quantity columns. The
 * static block generates the named statement for the location and product type pair through
 * generateMSfromArray. findbyLocationPT loads through that statement and throws
 * JDataNotFoundException when no row matches. A new Stock sets every quantity to zero, so its
 * quantity getters return zero rather than null until the row is filled.
 */
package ie.galrirel.accounts.stock;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;

import java.math.BigDecimal;
import java.util.HashMap;

/** Stock of one product type at one location (table stock). */
public class Stock extends RowObject
{
	private static final String MS_BY_LOCATION_PT = "STOCK.BY_LOCATION_PT";
	/**
	 * The columns the no-argument constructor zeroes; a quantity column left out of this list
	 * starts unset in new rows.
	 */
	private static final String[] QTYS = { "qty_physical", "qty_onhire", "qty_allocated", "qty_onorder", "qty_uninspected", "qty_oncustorder" };
	private static final EntityTable thisTable = new EntityTable("stock", Stock.class, new String[] { "nsuk" });
	static
	{
		// Generated once at class load, under the name findbyLocationPT passes to loadbyHashMap.
		thisTable.generateMSfromArray(MS_BY_LOCATION_PT, new Object[] { "location", "product_type" }, null, null);
	}

	/** A new row with every quantity zero (also stands in where a location holds none). */
	public Stock()
	{
		super(thisTable);
		for (String q : QTYS)
			myRow.setBigDecimal(q, BigDecimal.ZERO);
	}

	public Stock(JDataRow dr) { super(dr); }

	public static EntityTable getET() { return thisTable; }

	/** @throws JDataNotFoundException when the location holds no row for the product type */
	public static Stock findbyLocationPT(short location, int productType)
	{
		HashMap key = new HashMap();
		// The key names must match the columns given to generateMSfromArray; location goes in
		// boxed as a Short.
		key.put("location", location);
		key.put("product_type", productType);
		return (Stock) thisTable.loadbyHashMap(key, MS_BY_LOCATION_PT);
	}

	public int getNsuk() { return myRow.getInt("nsuk"); }
	public int getProductType() { return myRow.getInt("product_type"); }
	public void setProductType(int i) { myRow.setInt("product_type", i); }
	public short getLocation() { return myRow.getshort("location"); }
	public void setLocation(short s) { myRow.setshort("location", s); }
	public BigDecimal getQtyPhysical() { return myRow.getBigDecimal("qty_physical"); }
	public BigDecimal getQtyOnhire() { return myRow.getBigDecimal("qty_onhire"); }
	public BigDecimal getQtyAllocated() { return myRow.getBigDecimal("qty_allocated"); }
	public BigDecimal getQtyOnorder() { return myRow.getBigDecimal("qty_onorder"); }
	public BigDecimal getQtyUninspected() { return myRow.getBigDecimal("qty_uninspected"); }
	public BigDecimal getQtyOncustorder() { return myRow.getBigDecimal("qty_oncustorder"); }
}

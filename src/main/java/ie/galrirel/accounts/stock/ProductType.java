/*
 * Maps rows of product_type onto a RowObject. The static EntityTable names the table, this class
 * and the key column nsuk. The static block registers a named lookup by PLU, and findbyPlu runs it
 * with a one-entry key map. Accessors read and write columns through the RowObject helpers. Sell
 * price and unit cost read as zero when the column is null, while the VAT price is returned as
 * stored, so isnullCurrVatPrice is how a caller tells null apart.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.util.HashMap;

/** A stock item (PLU) of a product, with its current sell price (table product_type). */
public class ProductType extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("product_type", ProductType.class, new String[] {"nsuk"});

	static
	{
		// Registered once when the class loads, so the statement exists before findbyPlu names it.
		MappedStatement.registerMS("product_type.BY_PLU", "select * from product_type where plu = :plu");
	}

	public ProductType() { super(thisTable); }
	public ProductType(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static ProductType findbyPK(Integer nsuk) { return (ProductType) thisTable.loadbyPK(nsuk); }

	public static ProductType findbyPlu(String plu)
	{
		HashMap key = new HashMap();
		// The key "plu" fills the :plu parameter of the registered statement.
		key.put("plu", plu);
		return (ProductType) thisTable.loadbyHashMap(key, "product_type.BY_PLU");
	}

	public int getNsuk() { return num("nsuk"); }
	public String getPlu() { return str("plu"); }
	public void setPlu(String p) { set("plu", p); }
	public String getDescr() { return str("descr"); }
	public void setDescr(String d) { set("descr", d); }
	public String getDescription() { return getDescr(); }
	public BigDecimal getCurrSellPrice() { BigDecimal b = dec("curr_sell_price"); return b == null ? BigDecimal.ZERO : b; }
	public BigDecimal getCurrVatPrice() { return dec("curr_vat_price"); }
	public boolean isnullCurrVatPrice() { return myRow.getColumnValue("curr_vat_price") == null; }
	public String getRedundant() { return str("redundant"); }
	public void setRedundant(String r) { set("redundant", r); }
	public int getProduct() { return num("product"); }
	public void setProduct(int p) { set("product", p); }
	/**
	 * Loads the parent product by the product column on each call; nothing is cached.
	 */
	public Product getMyProduct() { return Product.findbyPK(getProduct()); }
	public BigDecimal getUnitCost() { BigDecimal b = dec("unit_cost"); return b == null ? BigDecimal.ZERO : b; }
	public void setUnitCost(BigDecimal b) { set("unit_cost", b); }
	public String toString() { return getPlu() + " " + getDescr(); }
}

/*
 * Wraps one product row keyed by nsuk. A static block registers the named statement that findbyCod
 * loads through, and isService looks a product up by key.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.HashMap;

/** A product (class of stock items) with its VAT code (table product). A service product holds no stock. */
public class Product extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("product", Product.class, new String[] {"nsuk"});

	static
	{
		// Registered once when the class initialises, so the name is known before findbyCod can
		// run.
		MappedStatement.registerMS("product.BY_COD", "select * from product where cod = :cod");
	}

	public Product() { super(thisTable); }
	public Product(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static Product findbyPK(Integer nsuk) { return (Product) thisTable.loadbyPK(nsuk); }

	public static Product findbyCod(String cod)
	{
		HashMap key = new HashMap();
		key.put("cod", cod);
		return (Product) thisTable.loadbyHashMap(key, "product.BY_COD");
	}

	public static boolean isService(int productNsuk)
	{
		try
		{
			// Only "Y" counts as a service, so any other value, including null, gives false.
			return "Y".equals(findbyPK(productNsuk).str("service"));
		}
		catch (JDataNotFoundException e)
		{
			// A product that cannot be found is reported as not a service instead of raising an
			// error.
			return false;
		}
	}

	public int getNsuk() { return num("nsuk"); }
	public String getCod() { return str("cod"); }
	public void setCod(String c) { set("cod", c); }
	public String getDescription() { return str("description"); }
	public void setDescription(String d) { set("description", d); }
	/**
	 * The stored number is narrowed to short by the cast.
	 */
	public short getVcode() { return (short) num("vcode"); }
	public void setVcode(short v) { set("vcode", v); }
	public String toString() { return getDescription(); }
}

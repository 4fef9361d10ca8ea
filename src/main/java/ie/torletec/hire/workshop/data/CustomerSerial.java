/*
 * Maps a row of customer_serial, keyed on nsuk, and serves it as a Serviceable that gives its
 * serial number and product type. A named lookup on depot, customer and product type is set up
 * once when the class loads. listForCustomer uses it to return every serial one customer holds for
 * one product type.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.RowObject;
import ie.torletec.hire.workshop.Serviceable;

import java.util.HashMap;
import java.util.List;

/** The serial number of a customer's own item of a product type (table customer_serial). */
public class CustomerSerial extends RowObject implements Serviceable
{
	private static final EntityTable thisTable = new EntityTable("customer_serial", CustomerSerial.class, new String[] { "nsuk" });
	static
	{
		// The lookup name must match the one listForCustomer passes, and its keys must match the
		// map keys used there.
		thisTable.generateMSfromArray("customer_serial.CUST_PT", new Object[] { "depot", "cust", "product_type" }, null, null);
	}

	public CustomerSerial() { super(thisTable); }
	public CustomerSerial(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static CustomerSerial findbyPK(Integer nsuk) throws JDataNotFoundException { return (CustomerSerial) thisTable.loadbyPK(nsuk); }

	public static List<CustomerSerial> listForCustomer(short depot, String cust, int productType)
	{
		HashMap m = new HashMap();
		m.put("depot", depot);
		m.put("cust", cust);
		m.put("product_type", productType);
		return thisTable.buildList(m, "customer_serial.CUST_PT");
	}

	public int getNsuk() { return num("nsuk"); }
	public void setDepot(short d) { set("depot", d); }
	public void setCust(String c) { set("cust", c); }
	public String getSerialNo() { return str("serial_no"); }
	public void setSerialNo(String s) { set("serial_no", s); }
	public void setProductType(int pt) { set("product_type", pt); }

	public ProductType getProductTypeObj()
	{
		// The raw column is checked so that a row with no product type gives null rather than a
		// lookup.
		return myRow.getColumnValue("product_type") == null ? null : ProductType.findbyPK(num("product_type"));
	}

	/**
	 * Turned into text, the object shows only its serial number.
	 */
	public String toString() { return getSerialNo(); }
}

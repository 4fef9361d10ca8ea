/*
 * Wraps one custord_rental row as a DetailLine. Its code, description, quantity and weekly price
 * come from the row's columns. The owning CustOrder is loaded from the custord column on first
 * use, unless setHead has already supplied it, in which case no lookup is made.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;

/** A rental line of a customer (sales) order (table custord_rental); contract lines link to it through so_dd_rental. */
public class CustOrderRental extends RowObject implements DetailLine
{
	private static final EntityTable thisTable = new EntityTable("custord_rental", CustOrderRental.class, new String[] {"nsuk"});

	private BusinessDocument myHead;

	public CustOrderRental() { super(thisTable); }
	public CustOrderRental(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static CustOrderRental findbyPK(Integer nsuk) { return (CustOrderRental) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public int getDocumentNumber() { return num("custord"); }
	/**
	 * The code is pdesc followed by reg, or pdesc alone when reg is null: pdesc "A" with reg "7"
	 * gives "A7".
	 */
	public String getCode() { return str("pdesc") + (str("reg") == null ? "" : str("reg")); }
	public String getDescription() { return PlantDesc.getDescription(str("pdesc")); }
	public BigDecimal getBDQty() { return new BigDecimal(num("qty")); }
	/**
	 * The weekly rate fills both price slots, and the quantity is the integer qty as a BigDecimal.
	 */
	public PriceItem getPriceItem() { return new PriceItem(null, dec("week"), dec("week"), null, getBDQty()); }
	public CustomerLocationDAO getMyCustomerLocationDAO() { return null; }

	public BusinessDocument getHead()
	{
		// The header is looked up once and then cached, so later calls make no query and do not
		// see header changes made elsewhere.
		if (myHead == null)
			myHead = CustOrder.findbyPK(num("custord"));
		return myHead;
	}

	public void setHead(BusinessDocument head) { myHead = head; }
}

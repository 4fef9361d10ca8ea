/*
 * Wraps one cdisposal row as a contract disposal line, reading its columns through the RowObject
 * helpers and giving them the DisposalLine form used for pricing and display. The contract header
 * is fetched on demand unless Chead.loadAllDetails or setHead has already supplied it.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;

/** A disposal line of a contract: plant sold off the contract (table cdisposal, key location, contract, lin). */
public class Cdisposal extends RowObject implements DisposalLine
{
	private static final EntityTable thisTable = new EntityTable("cdisposal", Cdisposal.class, new String[] {"location", "contract", "lin"});

	private BusinessDocument myHead;

	public Cdisposal() { super(thisTable); }
	public Cdisposal(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public short getLocation() { return (short) num("location"); }
	public int getContract() { return num("contract"); }
	public short getLin() { return (short) num("lin"); }
	public String getPdesc() { return str("pdesc"); }
	public String getReg() { return str("reg"); }
	public BigDecimal getUnitSell() { BigDecimal b = dec("unit_sell"); return b == null ? BigDecimal.ZERO : b; }
	public int getVcode() { return num("vcode"); }

	public int getDocumentNumber() { return getContract(); }
	/**
	 * A null reg gives the bare pdesc, while pdesc "AB" with reg "7" gives "AB7".
	 */
	public String getCode() { return getPdesc() + (getReg() == null ? "" : getReg()); }
	public BigDecimal getBDQty() { return new BigDecimal(num("qty")); }
	/**
	 * Cost is null and the list price equals the sell price, so no discount from list shows; a
	 * null unit_sell becomes zero first.
	 */
	public PriceItem getPriceItem() { return new PriceItem(null, getUnitSell(), getUnitSell(), dec("vrate"), getBDQty()); }
	public CustomerLocationDAO getMyCustomerLocationDAO() { return null; }

	public String getDescription()
	{
		try
		{
			return PlantDesc.getDescription(getPdesc());
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}

	public BusinessDocument getHead()
	{
		// Only the first call without a set head queries chead; later calls reuse the cached
		// header.
		if (myHead == null)
			myHead = Chead.findbyPK(getLocation(), getContract());
		return myHead;
	}

	public void setHead(BusinessDocument head) { myHead = head; }
}

/*
 * Maps a codetail row to a contract sale line, adding contract keys, quantity, product code and
 * some invoice fields to the pricing and VAT handling inherited from AbstractSaleLine. Its head
 * comes from Chead.loadAllDetails or newSaleLine, or is loaded from chead on first use. It also
 * holds a bundle list and a workshop job process on behalf of callers.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.util.List;

/** A sale line of a contract (table codetail, key location, contract, lin); product is the product code. */
public class Codetail extends AbstractSaleLine
{
	private static final EntityTable thisTable = new EntityTable("codetail", Codetail.class, new String[] {"location", "contract", "lin"});

	private List myBundle;
	private ie.torletec.hire.workshop.process.ProcessWsJobSpecial jobProcess;

	public Codetail() { super(thisTable); }
	public Codetail(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public short getLocation() { return (short) num("location"); }
	public void setLocation(int l) { set("location", (short) l); }
	public int getContract() { return num("contract"); }
	public void setContract(int c) { set("contract", c); }
	public short getLin() { return (short) num("lin"); }
	public void setLin(int l) { set("lin", (short) l); }
	public String getProduct() { return str("product"); }
	/**
	 * A null qty counts as 1, so getBDQty and the inherited getGoods price an unset line as one
	 * unit: unit_sell 12.50 gives goods 12.50.
	 */
	public BigDecimal getQty() { BigDecimal q = dec("qty"); return q == null ? BigDecimal.ONE : q; }
	public void setQty(BigDecimal q) { set("qty", q); }
	public void setUnitSell(BigDecimal b) { set("unit_sell", b); }
	public void setVat(BigDecimal v) { set("vat", v); }
	/** "" when not set (the contract screen leaves it empty): the invoice run compares it with "L". */
	public String getInvoiceWhen() { String s = str("invoice_when"); return s == null ? "" : s; }
	public void setCust(String c) { set("cust", c); }
	public void setDepot(short d) { set("depot", d); }
	public int getNotes() { return num("notes"); }

	public int getDocumentNumber() { return getContract(); }
	public String getCode() { return getProduct(); }
	public BigDecimal getBDQty() { return getQty(); }

	/** The line takes the product type's product code, description and current sell price. */
	public void setProductType(ProductType pt)
	{
		// The inherited step runs first and sets the description, prices and VAT; only then is the
		// product code added.
		super.setProductType(pt);
		// When the product type has no product record, its plu is stored as the product code
		// instead, so getCode still returns a value.
		try
		{
			set("product", pt.getMyProduct().getCod());
		}
		catch (JDataNotFoundException e)
		{
			set("product", pt.getPlu());
		}
	}

	public BusinessDocument getHead()
	{
		// Only the first call without a set head loads the contract header by location and
		// contract.
		if (myHead == null)
			myHead = Chead.findbyPK(getLocation(), getContract());
		return myHead;
	}

	public void setMyBundle(List bundle) { myBundle = bundle; }
	public ie.torletec.hire.workshop.process.ProcessWsJobSpecial getProcessWsJobSpecial() { return jobProcess; }
	public void setProcessWsJobSpecial(ie.torletec.hire.workshop.process.ProcessWsJobSpecial p) { jobProcess = p; }
}

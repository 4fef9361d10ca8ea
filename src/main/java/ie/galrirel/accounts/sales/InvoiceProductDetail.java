/*
 * Wraps an iodetail row for one sale line of an invoice. Ihead.saveAllDetails calls setHeader to
 * copy the header's key fields and the line number into the row, then saves it through RowObject,
 * so setHeader must run after the header has its ref. The product and customer codes are read back
 * trimmed, and null passes through as null.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;

/**
 * A sale (product) line of an invoice (table iodetail), linked to its header by doc_type, location,
 * ref, ac_location and cust.
 */
public class InvoiceProductDetail extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("iodetail", InvoiceProductDetail.class, new String[] { "nsuk" });

	public InvoiceProductDetail()
	{
		super(thisTable);
	}

	/** Links the line to the invoice as line lin. */
	public void setHeader(Ihead head, short lin)
	{
		// Copies values rather than keeping the header, so later changes to the header reach the
		// line only when setHeader runs again.
		myRow.setString("doc_type", head.getDocType());
		myRow.setshort("location", head.getLocation());
		myRow.setInt("ref", head.getRef());
		myRow.setshort("ac_location", head.getAcLocation());
		// cust is copied untrimmed, as the header holds it.
		myRow.setString("cust", head.getCust());
		myRow.setshort("lin", lin);
	}

	/**
	 * Trims surrounding spaces from the stored code; null stays null.
	 */
	public String getProduct() { String s = myRow.getString("product"); return s == null ? null : s.trim(); }
	public void setProduct(String v) { myRow.setString("product", v); }
	public String getDescription() { return myRow.getString("description"); }
	public void setDescription(String v) { myRow.setString("description", v); }
	public short getLocation() { return myRow.getshort("location"); }
	public void setLocation(short v) { myRow.setshort("location", v); }
	public String getCust() { String s = myRow.getString("cust"); return s == null ? null : s.trim(); }
	public void setCust(String v) { myRow.setString("cust", v); }
	public void setContract(int v) { myRow.setInt("contract", v); }
	public void setContractLine(int v) { myRow.setInt("contract_line", v); }
	public BigDecimal getQty() { return myRow.getBigDecimal("qty"); }
	public void setQty(BigDecimal v) { myRow.setBigDecimal("qty", v); }
	public BigDecimal getGoods() { return myRow.getBigDecimal("goods"); }
	public void setGoods(BigDecimal v) { myRow.setBigDecimal("goods", v); }
	public BigDecimal getVat() { return myRow.getBigDecimal("vat"); }
	public void setVat(BigDecimal v) { myRow.setBigDecimal("vat", v); }
	public void setUnitPrice(BigDecimal v) { myRow.setBigDecimal("unit_price", v); }
	public void setVcode(short v) { myRow.setshort("vcode", v); }

}

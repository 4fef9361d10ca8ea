/*
 * Wraps one hmsales row, a product sold on a docket. Unlike the other docket lines, its code is
 * the product rather than pdesc and reg, and its description comes from the stock Product. of
 * builds an unsaved line from a docket head and a contract sale line.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.stock.Product;

import java.math.BigDecimal;

/** A sale line of a hire-movement docket (table hmsales). */
public class Hmsales extends DocketLine
{
	private static final EntityTable thisTable = new EntityTable("hmsales", Hmsales.class, KEY);

	public Hmsales() { super(thisTable); }
	public Hmsales(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public String getProduct() { return str("product"); }
	/**
	 * qty is decimal, so fractional quantities keep their value; a null qty reads as zero.
	 */
	public BigDecimal getQty() { BigDecimal q = dec("qty"); return q == null ? BigDecimal.ZERO : q; }
	public String getCode() { return getProduct(); }

	/** A docket sale line for a contract sale line. */
	public static Hmsales of(Hmhead h, Codetail line)
	{
		// The docket key comes from the head and the contract part from the Codetail line;
		// location and line are widened to int as in Hmdetail.
		Hmsales s = new Hmsales();
		s.set("doc_type", h.getDocType());
		s.set("doc_number", h.getDocNumber());
		s.set("location", h.getLocation());
		s.set("contract_location", (int) line.getLocation());
		s.set("contract", line.getContract());
		s.set("contract_line", (int) line.getLin());
		s.set("product", line.getProduct());
		s.set("qty", line.getQty());
		return s;
	}
	public BigDecimal getBDQty() { return getQty(); }

	/**
	 * An unknown product code yields an empty description rather than an exception.
	 */
	public String getDescription()
	{
		try
		{
			return Product.findbyCod(getProduct()).getDescription();
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}
}

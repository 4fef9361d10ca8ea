package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.util.List;

/** A sale line of a quotation or opportunity (table q_detail, key location, quote_number, lin), the rows rptQuotation prints. */
public class QuotationSale extends AbstractSaleLine
{
	private static final EntityTable thisTable = new EntityTable("q_detail", QuotationSale.class, new String[] {"location", "quote_number", "lin"});

	public QuotationSale() { super(thisTable); }
	public QuotationSale(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getDocumentNumber() { return num("quote_number"); }
	public String getCode() { return str("product"); }
	public BigDecimal getBDQty() { return new BigDecimal(num("qty")); }
	public void setQty(BigDecimal q) { set("qty", q.intValue()); }
	public void setVat(BigDecimal v) { }
	public String getInvoiceWhen() { return null; }
	public void setMyBundle(List bundle) { }
	public ie.torletec.hire.workshop.process.ProcessWsJobSpecial getProcessWsJobSpecial() { return null; }
	public void setProcessWsJobSpecial(ie.torletec.hire.workshop.process.ProcessWsJobSpecial p) { }

	/** The line takes the product type's PLU, description, cost, current sell price and VAT rate. */
	public void setProductType(ProductType pt)
	{
		super.setProductType(pt);
		set("product", pt.getPlu());
	}
}

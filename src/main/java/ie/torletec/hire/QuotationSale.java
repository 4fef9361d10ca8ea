package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;
import java.util.List;

/** A sale line of a quotation or opportunity (table q_detail, key location, quote_number, lin), the rows rptQuotation prints. */
public class QuotationSale extends RowObject implements SaleLine
{
	private static final EntityTable thisTable = new EntityTable("q_detail", QuotationSale.class, new String[] {"location", "quote_number", "lin"});

	private BusinessDocument myHead;
	private ProductType myProductType;
	private CustomerLocationDAO customerLocation;

	public QuotationSale() { super(thisTable); }
	public QuotationSale(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getDocumentNumber() { return num("quote_number"); }
	public String getCode() { return str("product"); }
	public BigDecimal getBDQty() { return new BigDecimal(num("qty")); }
	public void setQty(BigDecimal q) { set("qty", q.intValue()); }
	public BigDecimal getUnitSell() { BigDecimal b = dec("unit_sell"); return b == null ? BigDecimal.ZERO : b; }
	public int getVcode() { return num("vcode"); }
	public void setVcode(int v) { set("vcode", (short) v); }
	public void setVat(BigDecimal v) { }
	public void setVrate(BigDecimal v) { set("vrate", v); }
	public BigDecimal getGoods() { return getUnitSell().multiply(getBDQty()); }
	public String getInvoiceWhen() { return null; }
	public void setMyBundle(List bundle) { }
	public ie.torletec.hire.workshop.process.ProcessWsJobSpecial getProcessWsJobSpecial() { return null; }
	public void setProcessWsJobSpecial(ie.torletec.hire.workshop.process.ProcessWsJobSpecial p) { }

	public String getDescription()
	{
		String d = str("description");
		return d != null ? d : getMyProductType() == null ? "" : getMyProductType().getDescr();
	}

	public ProductType getMyProductType()
	{
		if (myProductType == null && myRow.getColumnValue("product_type") != null)
			myProductType = ProductType.findbyPK(num("product_type"));
		return myProductType;
	}

	/** The line takes the product type's PLU, description, cost, current sell price and VAT rate. */
	public void setProductType(ProductType pt)
	{
		myProductType = pt;
		set("product_type", pt.getNsuk());
		set("product", pt.getPlu());
		set("description", pt.getDescr());
		set("unit_cost", pt.getUnitCost());
		set("list_price", pt.getCurrSellPrice());
		set("unit_sell", pt.getCurrSellPrice());
		try
		{
			short v = (short) pt.getMyProduct().getRow().getInt("vcode");
			set("vcode", v);
			set("vrate", Vat.findbyPK(v).getRate());
		}
		catch (JDataNotFoundException e)
		{
			// product or VAT code missing: the line keeps its VAT code
		}
	}

	public PriceItem getPriceItem()
	{
		return new PriceItem(dec("unit_cost"), dec("list_price"), getUnitSell(), dec("vrate"), getBDQty());
	}

	public void setPriceItem(PriceItem p)
	{
		set("unit_sell", p.getSellPriceExVat());
		setQty(p.getQuantity());
	}

	public BusinessDocument getHead() { return myHead; }
	public void setHead(BusinessDocument head) { myHead = head; }
	public CustomerLocationDAO getMyCustomerLocationDAO() { return customerLocation; }
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao) { customerLocation = dao; }
}

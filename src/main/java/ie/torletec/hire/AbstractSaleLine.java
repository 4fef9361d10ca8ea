package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;

/** The common part of contract (Codetail) and quotation (QuotationSale) sale lines: product type, price, VAT, head. */
public abstract class AbstractSaleLine extends RowObject implements SaleLine
{
	protected BusinessDocument myHead;
	private ProductType myProductType;
	private CustomerLocationDAO customerLocation;

	protected AbstractSaleLine(EntityTable table) { super(table); }
	protected AbstractSaleLine(JDataRow row) { super(row); }

	public BigDecimal getUnitSell() { BigDecimal b = dec("unit_sell"); return b == null ? BigDecimal.ZERO : b; }
	public int getVcode() { return num("vcode"); }
	public void setVcode(int v) { set("vcode", (short) v); }
	public void setVrate(BigDecimal v) { set("vrate", v); }
	public BigDecimal getGoods() { return getUnitSell().multiply(getBDQty()); }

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

	/**
	 * The line takes the product type's description, cost and current sell price, and the product's VAT
	 * code and rate unless the line has a VAT code already (the customer's, from addNewSale).
	 */
	public void setProductType(ProductType pt)
	{
		myProductType = pt;
		set("product_type", pt.getNsuk());
		set("description", pt.getDescr());
		set("unit_cost", pt.getUnitCost());
		set("list_price", pt.getCurrSellPrice());
		set("unit_sell", pt.getCurrSellPrice());
		try
		{
			if (myRow.getColumnValue("vcode") == null)
				set("vcode", (short) pt.getMyProduct().getRow().getInt("vcode"));
			set("vrate", Vat.findbyPK((short) getVcode()).getRate());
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

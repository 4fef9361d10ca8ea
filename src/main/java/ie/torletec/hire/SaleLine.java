/*
 * Declares what a contract or quote sale line must offer beyond DetailLine: VAT code and rate,
 * goods, quantity, price item, product type, bundle, workshop job, invoice timing and customer
 * location.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;
import java.util.List;

/** A sale line of a contract or quote. "L" in getInvoiceWhen means invoice later. */
public interface SaleLine extends DetailLine
{
	int getVcode();
	void setVcode(int vcode);
	void setVat(BigDecimal vat);
	BigDecimal getGoods();
	void setVrate(BigDecimal rate);
	/**
	 * Quantity comes as a BigDecimal; an implementer may narrow it, as QuotationSale keeps only
	 * intValue.
	 */
	void setQty(BigDecimal qty);
	void setPriceItem(PriceItem item);
	ProductType getMyProductType();
	void setProductType(ProductType type);
	void setMyBundle(List bundle);
	ie.torletec.hire.workshop.process.ProcessWsJobSpecial getProcessWsJobSpecial();
	void setProcessWsJobSpecial(ie.torletec.hire.workshop.process.ProcessWsJobSpecial job);
	String getInvoiceWhen();
	void setMyCustomerLocationDAO(CustomerLocationDAO dao);
}

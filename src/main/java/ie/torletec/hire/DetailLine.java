package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;

import java.math.BigDecimal;

/**
 * The common view of any document line (rental, sale or disposal).
 */
public interface DetailLine
{
	boolean isPersistent();
	JDataRow getRow();
	int getDocumentNumber();
	String getCode();
	String getDescription();
	BigDecimal getBDQty();
	/** Throws JDataNotFoundException when the line has no saved header. */
	BusinessDocument getHead();
	void setHead(BusinessDocument head);
	ie.galrirel.accounts.common.PriceItem getPriceItem();
	ie.torletec.dao.CustomerLocationDAO getMyCustomerLocationDAO();
}

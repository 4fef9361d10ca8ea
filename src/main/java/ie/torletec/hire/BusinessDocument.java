package ie.torletec.hire;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The header of a contract, quote, order or opportunity as the editor, tables and hire
 * calculation see it.
 */
public interface BusinessDocument
{
	int getLocation();
	void setLocation(int location);
	int getNumber();
	int getDepot();
	String getCust();
	/** The customer code. */
	String getCustomer();
	int getSite();
	String getOrderNo();
	/** 0 means none. */
	int getCustomerContact();
	Date getDateEntered();
	Date getDateFrom();
	String getStatusDescription();
	int getOperator();
	BigDecimal getGoods();
	BigDecimal getVat();
	BigDecimal getTot();
	/** Never null. */
	BigDecimal getDeposit();
	int getPriceList();
	String getCalendar();
	String getPolicy();
	/** Changeable: processes add lines to it. */
	List getRentalLines();
	List getSaleLines();
	List getDisposalLines();
	void saveAllDetails();
	/** A new sale line of the document's kind (not yet in getSaleLines). */
	SaleLine newSaleLine();
	String getNoteText();
	String getInternalNoteText();
	/** The last action done and the next one planned, or null. */
	DocumentAction getPrevAction();
	DocumentAction getNextAction();
	int getNsuk();
}

/*
 * Holds one hire line of an invoice entirely in fields, so that the rental pricing code, which
 * works through the RentalLine and DetailLine interfaces, can run on it without a database row.
 * getRow returns null and isPersistent returns false for every instance. A new line starts with
 * charge period W, quantity one and zero goods, vat and rate. Ihead writes the values to ihdetail
 * itself by reading the getters, and getHead throws until setHead has linked a header.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SingleItem;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A hire line of an invoice, held in memory: the hire calculation prices it like a contract
 * line. Without a header the calculation uses the NORMAL policy and calendar.
 */
public class InvoiceHireDetail implements RentalLine, DetailLine
{
	private Date timeOut, dateStarted, dateFrom, dateTo, dateDueBack, timeDueBack;
	private short location, lineNumber, vcode, credit, alreadyCharged;
	private int documentNo, contractLine, dayes;
	private String chargePeriod = "W", pdesc, reg;
	/**
	 * qty starts at one, so getPriceItem divides by a non-zero quantity unless a caller sets zero.
	 */
	private BigDecimal goods = BigDecimal.ZERO, vat = BigDecimal.ZERO, vrate = BigDecimal.ZERO, qty = BigDecimal.ONE;
	private BusinessDocument head;

	public ie.galrirel.accounts.common.PriceItem getPriceItem()
	{
		// The unit price is goods divided by quantity to four places, rounded half up; for
		// example, goods 100 over qty 3 gives 33.3333. A zero quantity takes the whole goods
		// amount as the unit price instead of dividing by zero.
		BigDecimal unit = qty.signum() == 0 ? goods : goods.divide(qty, 4, java.math.RoundingMode.HALF_UP);
		// The same unit value is passed in both price positions, with no item given.
		return new ie.galrirel.accounts.common.PriceItem(null, unit, unit, vrate, qty);
	}

	/**
	 * An in-memory line has no customer location data, so null is returned.
	 */
	public ie.torletec.dao.CustomerLocationDAO getMyCustomerLocationDAO() { return null; }

	public Date getTimeOut() { return timeOut; }
	public void setTimeOut(Date d) { timeOut = d; }
	/**
	 * Falls back to dateFrom when no start date was set.
	 */
	public Date getDateStarted() { return dateStarted == null ? dateFrom : dateStarted; }
	public void setDateStarted(Date d) { dateStarted = d; }
	public Date getDateFrom() { return dateFrom; }
	public void setDateFrom(Date d) { dateFrom = d; }
	public Date getDateTo() { return dateTo; }
	public void setDateTo(Date d) { dateTo = d; }
	public Date getDateDueBack() { return dateDueBack; }
	public void setDateDueBack(Date d) { dateDueBack = d; }
	public Date getTimeDueBack() { return timeDueBack; }
	public short getLocation() { return location; }
	public void setLocation(short l) { location = l; }
	public int getDocumentNo() { return documentNo; }
	public int getDocumentNumber() { return documentNo; }
	public void setDocumentNo(int n) { documentNo = n; }
	public int getContractLine() { return contractLine; }
	public void setContractLine(int l) { contractLine = l; }
	public short getLineNumber() { return lineNumber; }
	public int getDayes() { return dayes; }
	public void setDayes(int d) { dayes = d; }
	public String getChargePeriod() { return chargePeriod; }
	public void setChargePeriod(String p) { chargePeriod = p; }
	public short getVcode() { return vcode; }
	public void setVcode(short v) { vcode = v; }
	public void setVat(BigDecimal v) { vat = v; }
	public BigDecimal getVat() { return vat; }
	public BigDecimal getGoods() { return goods; }
	public void setGoods(BigDecimal g) { goods = g; }
	public void setVrate(BigDecimal r) { vrate = r; }
	public boolean isPersistent() { return false; }
	public String getPdesc() { return pdesc; }
	public void setPdesc(String p) { pdesc = p; }
	public String getReg() { return reg; }
	public void setReg(String r) { reg = r; }
	/**
	 * getCode returns the plant description code itself, while getDescription looks its text up
	 * through PlantDesc and returns null when no code is set.
	 */
	public String getCode() { return pdesc; }
	public String getDescription() { return pdesc == null ? null : PlantDesc.getDescription(pdesc); }
	public BigDecimal getBDQty() { return qty; }
	public void setQty(BigDecimal q) { qty = q; }
	public short getCredit() { return credit; }
	public void setCredit(short c) { credit = c; }
	public short getAlreadyCharged() { return alreadyCharged; }
	public void setAlreadyCharged(short d) { alreadyCharged = d; }
	public JDataRow getRow() { return null; }
	public void setHead(BusinessDocument h) { head = h; }
	/**
	 * Does nothing; the flag is not kept.
	 */
	public void setDimensionsRequired(boolean required) { }

	public BusinessDocument getHead()
	{
		// Throws instead of returning null, so pricing code that needs the header fails at once
		// when setHead was never called.
		if (head == null)
			throw new JDataNotFoundException("The invoice line has no header");
		return head;
	}

	/**
	 * Without a registration there is no single item to find, so null is returned without a
	 * lookup.
	 */
	public SingleItem getMySingleItem() { return reg == null ? null : SingleItem.findbyPdescCod(pdesc, reg); }
	/**
	 * Loads the plant description record by pdesc on every call.
	 */
	public PlantDesc getMyPlantDesc() { return PlantDesc.findbyPK(pdesc); }
}

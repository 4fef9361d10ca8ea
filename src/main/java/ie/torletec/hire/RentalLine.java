package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A hire line that the hire calendar calculation can price: dates and times out and due back,
 * days, charge period, credit and already-charged days.
 */
public interface RentalLine
{
	Date getTimeOut();
	void setTimeOut(Date d);
	Date getDateStarted();
	void setDateStarted(Date d);
	Date getDateFrom();
	void setDateFrom(Date d);
	Date getDateDueBack();
	Date getTimeDueBack();
	short getLocation();
	int getDocumentNo();
	short getLineNumber();
	int getDayes();
	/** One of "S", "W", "H", "F", "D". */
	String getChargePeriod();
	short getVcode();
	void setVat(BigDecimal vat);
	BigDecimal getGoods();
	void setVrate(BigDecimal rate);
	boolean isPersistent();
	String getPdesc();
	String getReg();
	short getCredit();
	void setCredit(short credit);
	short getAlreadyCharged();
	void setAlreadyCharged(short days);
	BusinessDocument getHead();
	SingleItem getMySingleItem();
	PlantDesc getMyPlantDesc();
	void setDimensionsRequired(boolean required);
	JDataRow getRow();
}

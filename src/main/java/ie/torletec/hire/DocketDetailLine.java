package ie.torletec.hire;

import java.math.BigDecimal;

/** A line of a hire-movement docket, as the docket layout of DocumentTableManager shows it. */
public interface DocketDetailLine
{
	short getDocType();
	int getDocNumber();
	short getLocation();
	String getCode();
	String getDescription();
	BigDecimal getBDQty();
}

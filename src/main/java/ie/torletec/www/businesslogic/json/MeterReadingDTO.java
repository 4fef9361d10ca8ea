package ie.torletec.www.businesslogic.json;

import java.math.BigDecimal;
import java.util.Date;

/** A reading of a named meter (id) on the serviced item. */
public class MeterReadingDTO
{
	private Integer id;
	private BigDecimal value;
	private Date readingDate;

	public Integer getId() { return id; }
	public void setId(Integer i) { id = i; }
	public BigDecimal getValue() { return value; }
	public void setValue(BigDecimal v) { value = v; }
	public Date getReadingDate() { return readingDate; }
	public void setReadingDate(Date d) { readingDate = d; }
}

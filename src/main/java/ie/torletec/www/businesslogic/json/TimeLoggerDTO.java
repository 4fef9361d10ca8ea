package ie.torletec.www.businesslogic.json;

import java.math.BigDecimal;
import java.util.Date;

/** Time the engineer logged on a date; type 2 is work on the job. */
public class TimeLoggerDTO
{
	private int type;
	private BigDecimal timeLogged;
	private Date dateLogged;

	public int getType() { return type; }
	public void setType(int t) { type = t; }
	public BigDecimal getTimeLogged() { return timeLogged; }
	public void setTimeLogged(BigDecimal b) { timeLogged = b; }
	public Date getDateLogged() { return dateLogged; }
	public void setDateLogged(Date d) { dateLogged = d; }
}

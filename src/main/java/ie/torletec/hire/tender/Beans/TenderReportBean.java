package ie.torletec.hire.tender.Beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;

/** One equipment type with a customer's discounted rates (a row of the tender rate report; not saved). */
public class TenderReportBean implements BusinessObject
{
	private JDataRow row;
	private String cod, description;
	private BigDecimal hr, halfDay, same, day1, day2, day3, day4, day5, day6, week, minCharge;

	public TenderReportBean(JDataRow row) { this.row = row; }

	public JDataRow getRow() { return row; }
	public void setRow(JDataRow r) { row = r; }
	public boolean isDeleted() { return false; }
	public void setDeleted() { }
	public boolean isPersistent() { return false; }
	public void save() throws JDataUserException { }

	public String getCod() { return cod; }
	public void setCod(String s) { cod = s; }
	public String getDescription() { return description; }
	public void setDescription(String s) { description = s; }
	public BigDecimal getHr() { return hr; }
	public void setHr(BigDecimal b) { hr = b; }
	public BigDecimal getHalfDay() { return halfDay; }
	public void setHalfDay(BigDecimal b) { halfDay = b; }
	public BigDecimal getSame() { return same; }
	public void setSame(BigDecimal b) { same = b; }
	public BigDecimal getDay1() { return day1; }
	public void setDay1(BigDecimal b) { day1 = b; }
	public BigDecimal getDay2() { return day2; }
	public void setDay2(BigDecimal b) { day2 = b; }
	public BigDecimal getDay3() { return day3; }
	public void setDay3(BigDecimal b) { day3 = b; }
	public BigDecimal getDay4() { return day4; }
	public void setDay4(BigDecimal b) { day4 = b; }
	public BigDecimal getDay5() { return day5; }
	public void setDay5(BigDecimal b) { day5 = b; }
	public BigDecimal getDay6() { return day6; }
	public void setDay6(BigDecimal b) { day6 = b; }
	public BigDecimal getWeek() { return week; }
	public void setWeek(BigDecimal b) { week = b; }
	public BigDecimal getMinCharge() { return minCharge; }
	public void setMinCharge(BigDecimal b) { minCharge = b; }
}

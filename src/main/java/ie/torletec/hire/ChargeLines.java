/*
 * Holds a rental line's rates as plain mutable values with no database row behind them; each
 * getter returns what was last set, and null until then. AbstractRentalLine keeps one per line
 * through getChargeLines and setChargeLines, so whoever holds the same instance sees the same
 * changes.
 */
package ie.torletec.hire;

import ie.torletec.dao.DayToWeekRatioHdrDAO;

import java.math.BigDecimal;

/** The rate card of a rental line: hour, half day, same day, day 1-6, week, month, weekend, minimum, and a day-to-week ratio. */
public class ChargeLines
{
	/**
	 * Each rate stays null until set, and nothing here defaults, validates or rounds it, so
	 * callers must handle null.
	 */
	private BigDecimal day1, day2, day3, day4, day5, day6, halfDay, hr, minCharge, same, week, month, weekend;
	/**
	 * The period is stored as given, with no check against any set of period codes.
	 */
	private String period, pdesc;
	private DayToWeekRatioHdrDAO dayToWeekRatioHdrDAO;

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
	public BigDecimal getHalfDay() { return halfDay; }
	public void setHalfDay(BigDecimal b) { halfDay = b; }
	public BigDecimal getHr() { return hr; }
	public void setHr(BigDecimal b) { hr = b; }
	public BigDecimal getMinCharge() { return minCharge; }
	public void setMinCharge(BigDecimal b) { minCharge = b; }
	public BigDecimal getSame() { return same; }
	public void setSame(BigDecimal b) { same = b; }
	public BigDecimal getWeek() { return week; }
	public void setWeek(BigDecimal b) { week = b; }
	public BigDecimal getMonth() { return month; }
	public void setMonth(BigDecimal b) { month = b; }
	public BigDecimal getWeekend() { return weekend; }
	public void setWeekend(BigDecimal b) { weekend = b; }
	public String getPeriod() { return period; }
	public void setPeriod(String p) { period = p; }
	public String getPdesc() { return pdesc; }
	public void setPdesc(String p) { pdesc = p; }
	/**
	 * The ratio header is only held here; no rate is derived from it in this class.
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioHdrDAO() { return dayToWeekRatioHdrDAO; }
	public void setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO d) { dayToWeekRatioHdrDAO = d; }
}

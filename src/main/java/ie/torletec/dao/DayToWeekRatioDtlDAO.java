/*
 * Reads one week's row of day_to_week_ratio_dtl: the header it belongs to and six decimal day
 * ratios. This class only reads them and has no setters.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;

/** One week of a day-to-week ratio set: day 1 to 6 as percentages of the weekly rate (table day_to_week_ratio_dtl). */
public class DayToWeekRatioDtlDAO extends RowObject
{
	/**
	 * The shared mapping for the table, keyed on id alone.
	 */
	private static final EntityTable thisTable = new EntityTable("day_to_week_ratio_dtl", DayToWeekRatioDtlDAO.class, new String[] {"id"});

	public DayToWeekRatioDtlDAO() { super(thisTable); }
	public DayToWeekRatioDtlDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Links the week to its DayToWeekRatioHdrDAO row, whose BY_HDR statement selects weeks by this
	 * column ordered by week_no and then id.
	 */
	public int getHdrId() { return num("hdr_id"); }
	public BigDecimal getDay1() { return dec("day1"); }
	public BigDecimal getDay2() { return dec("day2"); }
	public BigDecimal getDay3() { return dec("day3"); }
	public BigDecimal getDay4() { return dec("day4"); }
	public BigDecimal getDay5() { return dec("day5"); }
	public BigDecimal getDay6() { return dec("day6"); }
}

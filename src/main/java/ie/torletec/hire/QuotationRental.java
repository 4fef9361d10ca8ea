/*
 * Wraps one q_rental row as a quotation rental line and keeps a cached ChargeLines copy of its
 * thirteen rate columns. getChargeLines builds that cache on first use. setChargeLines replaces it
 * and writes its rates back to the row, setWeek updates both, and setPdesc drops the cache so the
 * next read rebuilds it. Many RentalLine members return fixed values or do nothing here, because
 * this row has no matching column.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;
import java.util.Date;

/** A rental line of a quotation or opportunity (table q_rental, key location, quote_number, lin) with its rate card. */
public class QuotationRental extends AbstractRentalLine
{
	/**
	 * Rows are keyed by location, quote_number and lin; getLocation, getDocumentNo and
	 * getLineNumber read these three columns back.
	 */
	private static final EntityTable thisTable = new EntityTable("q_rental", QuotationRental.class, new String[] {"location", "quote_number", "lin"});
	/**
	 * The order must match the getter array in setChargeLines, because index i of one goes into
	 * column i of the other; for example index 9 pairs "week" with getWeek.
	 */
	private static final String[] RATES = {"hr", "half_day", "same", "day1", "day2", "day3", "day4", "day5", "day6", "week", "month", "weekend", "min_charge"};

	/**
	 * A new line starts with qty 1, vcode 1 and price type STANDARD. Its charge period is "W" when
	 * the day-to-week ratio setting is on and "D" otherwise.
	 */
	public QuotationRental()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as one being created, not loaded.
		myRow.setInCreation(true);
		set("qty", 1);
		set("charge_period", SystemConfiguration.isDayToWeekRatioEnabled() ? "W" : "D");
		set("pricetype", "STANDARD");
		set("vcode", 1);
	}

	public QuotationRental(JDataRow row) { myRow = row; }

	public static EntityTable getET() { return thisTable; }

	private void set(String c, Object v) { myRow.setColumnValue(c, v); }
	/**
	 * A null rate column reads as zero, so charge lines built from this row never hold a null
	 * rate.
	 */
	private BigDecimal rate(String c) { BigDecimal b = myRow.getBigDecimal(c); return b == null ? BigDecimal.ZERO : b; }
	/**
	 * A null column reads as 0, and a non-numeric value fails the Number cast.
	 */
	private int num(String c) { Object v = myRow.getColumnValue(c); return v == null ? 0 : ((Number) v).intValue(); }

	/** The line's rates as charge lines. */
	public ChargeLines getChargeLines()
	{
		// Built once and reused until setPdesc clears it or setChargeLines replaces it; setWeek is
		// the only single-rate setter that also updates it.
		if (myChargeLines == null)
		{
			ChargeLines c = new ChargeLines();
			c.setPdesc(getPdesc());
			c.setPeriod(getChargePeriod());
			c.setHr(rate("hr")); c.setHalfDay(rate("half_day")); c.setSame(rate("same"));
			c.setDay1(rate("day1")); c.setDay2(rate("day2")); c.setDay3(rate("day3"));
			c.setDay4(rate("day4")); c.setDay5(rate("day5")); c.setDay6(rate("day6"));
			c.setWeek(rate("week")); c.setMonth(rate("month")); c.setWeekend(rate("weekend")); c.setMinCharge(rate("min_charge"));
			myChargeLines = c;
		}
		return myChargeLines;
	}

	/** Takes the rates of c into the line. */
	public void setChargeLines(ChargeLines c)
	{
		// The cache becomes c itself, so changes later made on c show through getChargeLines.
		myChargeLines = c;
		// A null rate from c is stored as null, but rate() reads it back as zero.
		BigDecimal[] v = {c.getHr(), c.getHalfDay(), c.getSame(), c.getDay1(), c.getDay2(), c.getDay3(), c.getDay4(), c.getDay5(),
				c.getDay6(), c.getWeek(), c.getMonth(), c.getWeekend(), c.getMinCharge()};
		for (int i = 0; i < RATES.length; i++)
			set(RATES[i], v[i]);
	}

	public int getQty() { return num("qty"); }
	public String getChargePeriod() { return myRow.getString("charge_period"); }
	public BigDecimal getWeek() { return rate("week"); }
	/**
	 * Updates the cached charge lines too when they exist, so both report the same weekly rate.
	 */
	public void setWeek(BigDecimal b) { set("week", b); if (myChargeLines != null) myChargeLines.setWeek(b); }
	public BigDecimal getDay1() { return rate("day1"); }
	public BigDecimal getHr() { return rate("hr"); }
	public BigDecimal getHalfDay() { return rate("half_day"); }
	public BigDecimal getSame() { return rate("same"); }
	public BigDecimal getDiscount() { return rate("discount"); }
	public int getNotes() { return num("notes"); }
	public void setNotes(int n) { set("notes", n); }
	public String getPdesc() { String s = myRow.getString("pdesc"); return s == null ? null : s.trim(); }
	/**
	 * Dropping the cache makes the next getChargeLines rebuild it with the new pdesc and the row's
	 * current rates.
	 */
	public void setPdesc(String p) { set("pdesc", p); myChargeLines = null; }
	public String getReg() { String s = myRow.getString("reg"); return s == null ? null : s.trim(); }
	public Date getTimeOut() { return (Date) myRow.getColumnValue("time_out"); }
	public void setTimeOut(Date d) { set("time_out", d); }
	/**
	 * The start date and date_from are the same column here.
	 */
	public Date getDateStarted() { return getDateFrom(); }
	public void setDateStarted(Date d) { setDateFrom(d); }
	public Date getDateFrom() { return myRow.getDate("date_from"); }
	public void setDateFrom(Date d) { set("date_from", d); }
	public Date getDateDueBack() { return myRow.getDate("date_due_back"); }
	public void setDateDueBack(Date d) { set("date_due_back", d); }
	/**
	 * A quotation line has no time due back, days, credit or already-charged days, so these return
	 * null or 0 and their setters do nothing.
	 */
	public Date getTimeDueBack() { return null; }
	/**
	 * The int column value is narrowed to short.
	 */
	public short getLocation() { return (short) num("location"); }
	public int getDocumentNo() { return num("quote_number"); }
	public int getDocumentNumber() { return getDocumentNo(); }
	public short getLineNumber() { return (short) num("lin"); }
	public int getDayes() { return 0; }
	public short getVcode() { return (short) num("vcode"); }
	public short getCredit() { return 0; }
	public void setCredit(short c) { }
	public short getAlreadyCharged() { return 0; }
	public void setAlreadyCharged(short d) { }
	public void setDimensionsRequired(boolean b) { }
	public BusinessDocument getHead() { return myHead; }
	public CustomerLocationDAO getMyCustomerLocationDAO() { return null; }

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow r) { myRow = r; }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }

	/**
	 * handleNote runs before the row is written.
	 */
	public void save()
	{
		handleNote();
		myRow.save();
	}

	/**
	 * Equality and hash come from the wrapped row.
	 */
	public boolean equals(Object o) { return myRow.equals(o); }
	public int hashCode() { return myRow.hashCode(); }
}

package ie.galrirel.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** An accounting period: one calendar month, held as its first day. */
public class Period implements Comparable<Period>
{
	private final Date first;

	public Period(Date anyDayInMonth)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(anyDayInMonth);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		first = c.getTime();
	}

	public Date getDate() { return new Date(first.getTime()); }

	public java.sql.Date getSQLDate() { return new java.sql.Date(first.getTime()); }

	public Date getLastDayofMonth()
	{
		Calendar c = Calendar.getInstance();
		c.setTime(first);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	public Period subtractMonths(int n)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(first);
		c.add(Calendar.MONTH, -n);
		return new Period(c.getTime());
	}

	/** The period after this one (used by the accrual reversal and end of period). */
	public Period nextperiod() { return subtractMonths(-1); }

	/** The first day as yyyy-mm-dd, readable by the database whatever its date order. */
	public String dbformat() { return getSQLDate().toString(); }

	public int compareTo(Period o) { return first.compareTo(o.first); }

	public boolean equals(Object o) { return o instanceof Period && first.equals(((Period) o).first); }

	public int hashCode() { return first.hashCode(); }

	public String toString() { return new SimpleDateFormat("MM/yyyy").format(first); }
}

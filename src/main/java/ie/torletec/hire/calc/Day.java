/*
 * A date value whose equality is exact to the millisecond.
 */
package ie.torletec.hire.calc;

import java.util.Date;

/** One holiday date of a hire calendar. */
public class Day
{
	private final Date date;

	public Day(Date date) { this.date = date; }

	public Date getDate() { return date; }

	/**
	 * Matches Date.hashCode, which also comes from getTime; a Day holding a null date fails here.
	 */
	public boolean equals(Object o) { return o instanceof Day && ((Day) o).date.getTime() == date.getTime(); }
	public int hashCode() { return date.hashCode(); }
}

package ie.torletec.hire.calc;

import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.RentalLine;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Counts chargeable hire days under a hire policy and calendar.
 */
public interface Calculation
{
	int getDaysCharged(RentalLine line);
	/** The days charged for a hire started on start, charged from from, up to to. */
	int getDaysCharged(RentalLine line, Date start, Date from, Date to);
	void setPolicy(HirePolicy policy);
	HirePolicy getPolicy();
	void setReturn(boolean returning);
	void setCalendar(String name);
	GregorianCalendar getNextInvoiceDate(RentalLine line, Date date);
}

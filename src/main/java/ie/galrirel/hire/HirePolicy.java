/*
 * Wraps one hire_policy row in a RowObject, with one shared EntityTable used for lookups by the
 * nam key. The getters expose its columns as typed values: yes/no settings through flag, counts
 * and limits through num, and the two time columns cast straight from the row's column value.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.Date;

/**
 * A hire charging policy (table hire_policy, key nam). invoiceDay is 0-6 with 0 = Sunday;
 * invoiceWeeks over 4 means yearly.
 */
public class HirePolicy extends RowObject
{
	/**
	 * One EntityTable serves the whole class; getET and findbyPK both go through it.
	 */
	private static final EntityTable thisTable = new EntityTable("hire_policy", HirePolicy.class, new String[] {"nam"});

	public HirePolicy() { super(thisTable); }
	public HirePolicy(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static HirePolicy findbyPK(String nam) { return (HirePolicy) thisTable.loadbyPK(nam); }

	/** The NORMAL policy, or null when there is none. */
	public static HirePolicy getNormal()
	{
		try
		{
			// A missing NORMAL row surfaces as JDataNotFoundException and becomes null, so callers
			// must check for null; any other exception still propagates.
			return findbyPK("NORMAL");
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public String getNam() { return str("nam"); }
	public boolean ifSettingFromDateToDateAfterCalc() { return flag("from_to_after_calc"); }
	public boolean isUpToLastChargableDayOnly() { return flag("up_to_last_day_only"); }
	public boolean isSaturdayChargable() { return flag("saturday_chargable"); }
	public boolean isSundayChargable() { return flag("sunday_chargable"); }
	public boolean isReturnDayChargable() { return flag("return_day_chargable"); }
	public int getMaxCharge() { return num("max_charge"); }
	public boolean isStartDayOddness() { return flag("start_day_oddness"); }
	/**
	 * The value is cast to Date, so a null column gives null while a value of another type throws
	 * ClassCastException.
	 */
	public Date getTimeOutReset() { return (Date) myRow.getColumnValue("time_out_reset"); }
	public Date getFlexiTime() { return (Date) myRow.getColumnValue("flexi_time"); }
	public int getInvoiceWeeks() { return num("invoice_weeks"); }
	public int getInvoiceDay() { return num("invoice_day"); }
}

package ie.galrirel.accounts.common;

import java.util.Calendar;
import java.util.Date;

/** Session state: the logged-in operator, the depot, the operating (business) date, the bank account. */
public class SystemInfo
{
	public static short OPERATOR_LOGGED_IN;
	public static short DEPOT_LOGGED_IN;

	private static Operator operator;
	private static Depot depot;
	private static Date operatingDate;
	private static String bankAccount;

	public static Operator getOperator() { return operator; }

	/** Called by the login. */
	public static void setOperator(Operator o)
	{
		operator = o;
		OPERATOR_LOGGED_IN = o == null ? 0 : o.getCod();
	}

	public static Depot getDepot() { return depot; }

	/** Sets the depot alone (the login, and the web part before it builds a job process). */
	public static void setDepotOnly(Depot d)
	{
		depot = d;
		DEPOT_LOGGED_IN = d == null ? 0 : d.getCod();
	}

	/** The business date for new documents: the date set, else today (midnight). */
	public static Date getOperatingDate()
	{
		if (operatingDate != null)
			return operatingDate;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}


	public static String getBankAccount() { return bankAccount; }

}

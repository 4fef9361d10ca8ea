package ie.galrirel.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers (day/month/year).
 */
public class DCSUtils
{
	/** Today as dd/MM/yyyy */
	public static String getDate()
	{
		return getFormattedDate(new Date());
	}

	/** The date as dd/MM/yyyy; "" for null */
	public static String getFormattedDate(Date date)
	{
		return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(date);
	}
}

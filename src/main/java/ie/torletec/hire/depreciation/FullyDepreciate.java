package ie.torletec.hire.depreciation;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.Period;
import ie.galrirel.hire.plantHistoryType;

/**
 * Turns the period's "fully depreciated" history rows into normal depreciation rows (typ 4).
 * Runs inside the caller's depreciation transaction.
 */
public class FullyDepreciate
{
	public static void convertFullDepreciationHistoryRowToNormalDepreciationHistoryRow(Period period)
	{
		Helper.executeUpdate("update phistory set typ = " + plantHistoryType.DEPRECIATION.historyNumber()
				+ " where typ = " + plantHistoryType.FULLY_DEPRECIATED.historyNumber()
				+ " and sales_period = '" + period.getSQLDate() + "'");
	}
}

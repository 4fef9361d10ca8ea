/*
 * Maps rows of table sysconfig, keyed by nsuk, and reads numbered system options from them. Each
 * static reader calls opt with a fixed row number. opt loads that row by primary key and returns
 * its setting, or 0 when the row is absent. on turns that number into a flag that is true for any
 * non-zero setting. Each call goes through loadbyPK again; nothing in this class keeps a value
 * between calls.
 */
package ie.galrirel.accounts.common;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;

/**
 * A numbered system-option row of table sysconfig (nsuk, descr, setting). The static readers each
 * read their row; an option whose row is absent reads as 0 (off).
 */
public class SystemConfiguration extends RowObject
{
	/**
	 * The key column nsuk is what findbyPK, and so opt, looks the option number up by.
	 */
	private static final EntityTable thisTable = new EntityTable("sysconfig", SystemConfiguration.class, new String[] { "nsuk" });
		public SystemConfiguration()
	{
		super(thisTable);
	}

	public SystemConfiguration(JDataRow dr) { super(dr); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Throws JDataNotFoundException when no row has that nsuk; opt catches it.
	 */
	public static SystemConfiguration findbyPK(int id) throws JDataNotFoundException
	{
		return (SystemConfiguration) thisTable.loadbyPK(id);
	}

	public int getNsuk() { return myRow.getInt("nsuk"); }
	public String getDescr() { return myRow.getString("descr"); }
	public int getSet() { return myRow.getInt("setting"); }

	/**
	 * Returns the setting of option id, or 0 when its row is absent, so a missing option reads the
	 * same as an option set to 0. Only the not-found case is caught; any other failure passes to
	 * the caller.
	 */
	private static int opt(int id)
	{
		try
		{
			return findbyPK(id).getSet();
		}
		catch (JDataNotFoundException e)
		{
			return 0;
		}
	}

	/**
	 * True for any non-zero setting: a row holding 2 reads as on, while a row holding 0, or no row
	 * at all, reads as off.
	 */
	private static boolean on(int id) { return opt(id) != 0; }

	/** Stationery layout 0-3 of printed documents. */
	public static int getStationaryType() { return opt(101); }
	public static int BarcodeLength() { return opt(102); }
	/** Default workshop service location, 0 = none. */
	public static int defaultServiceLocation() { return opt(103); }
	public static int getNumberOfNonChargableDays() { return opt(104); }
	public static boolean isPODInUse() { return on(105); }
	public static boolean isPerformanceCacheEnabled() { return on(106); }
	public static boolean isSalesRepAnalysisBySite() { return on(107); }
	public static boolean isCombiningRecurringSalesWithRental() { return on(108); }
	public static boolean isDayToWeekRatioEnabled() { return on(109); }
	public static boolean isVatIncPricesOnContractsShown() { return on(110); }
	public static boolean isSearchNotRestricted() { return on(111); }
	public static boolean usingSimplePlantCode() { return on(112); }
	public static boolean usingSpecialJobCreation() { return on(113); }
	public static boolean usingTransactionManager() { return on(114); }
	public static boolean usingMultiplePeriods() { return on(115); }
	public static boolean useLocationInSaleLine() { return on(116); }
	public static boolean isOverrideNameAndAddressAllowed() { return on(117); }
	public static boolean isOnlinePaymentProviderConfigured() { return on(118); }
	public static boolean isLocationOfItemInUtilisation() { return on(119); }
	public static boolean isInvoiceDefaultCashCustomer() { return on(120); }
	public static boolean isExcludeCollectionsWhichHaveBeenPostHireInspectedFromPlantSearch() { return on(121); }
	public static boolean isEmailTemplatesEnabled() { return on(122); }
	public static boolean isUsingBccOnIfrmMailFormAdvanced() { return on(123); }
	public static boolean isSetEngineerToLoggedInOperatorOnJobEdit() { return on(124); }
	public static boolean isSpecialJobsNonResaleFiltering() { return on(125); }
	public static boolean isCapitalizeSerialNumberAndPlantNumberOnJob() { return on(126); }
	public static boolean isPreventAdditionalDocumentCreationForUnsignedContractsAndDeliverys() { return on(127); }
	public static boolean doNotAllowEditingOfInvoicesWithinTheCalculation() { return on(128); }
	public static boolean UseWorkStationPropertyForDocumentViewPrinter() { return on(129); }
}

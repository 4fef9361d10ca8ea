/*
 * Turns stored options into typed answers for callers. Each public static method passes one key
 * from ConfigurationConstants to the inherited getIntegerOption or getStringOption and converts
 * what comes back. One method returns an integer, one returns text, and the rest turn the stored
 * integer into a boolean. The class declares no fields, so it keeps no state between calls, and
 * the methods need no set order.
 */
package ie.torletec.configuration;

/**
 * Static typed getters over options fetched by key. Boolean flags are stored as integers: 0 means
 * false and any other value, negative included, means true.
 */
public class ConfigurationManager extends AbstractConfigurationManager {
    
	/**
	 * Returns the stored integer unchanged. The return type unboxes it, so a null from
	 * getIntegerOption would throw NullPointerException here.
	 */
	public static int getWebProductUploadBatchDelayInMinutes() {
		// No range check is applied: a stored 15 returns 15, and a stored 0 or negative number is
		// passed to the caller unchanged.
		return getIntegerOption(ConfigurationConstants.webproductUploadBatchDelayInMinutes);
	}
	
    public static boolean isRestrictDepotInCalculationToWorkstationDepot() {
    	Integer resultByte = getIntegerOption(ConfigurationConstants.isRestrictDepotInCalculationToWorkstationDepot);
    	// Comparing an Integer with an int literal unboxes it, so this compares values, not
    	// references, and a null result would throw NullPointerException. Every flag getter below
    	// follows this same rule.
    	if (resultByte == 0) {
    		// Worked case: a stored 0 returns false here, while a stored 1 or -1 skips this branch
    		// and returns true.
    		return false;
    	}
    	return true;
    }

    public static boolean isOrderReturnLinesBySiteDeptDeptGroup() {
    	Integer resultByte = getIntegerOption(ConfigurationConstants.isOrderReturnLinesBySiteDeptDeptGroup);
    	if (resultByte == 0) {
    		return false;
    	}
    	return true;
    }
    
    public static boolean isOrderingProductPriceListByName() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.isOrderingProductPriceListByName);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
    
    public static boolean isUsingExternalNoteOnInvoice() {
    	Integer resultByte = getIntegerOption(ConfigurationConstants.isUsingExternalNoteOnInvoice);
    	if (resultByte == 0) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * The name has no "is" prefix, but the method reads the key of the same spelling and follows
     * the same 0-is-false rule.
     */
    public static boolean useQuotationOrOrderDateForDelivery() {
    	Integer resultByte = getIntegerOption(ConfigurationConstants.useQuotationOrOrderDateForDelivery);
    	if (resultByte == 0) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Returns the stored text without any default applied.
     */
    public static String getDeleteButtonTextForReturn() {
    	// A String needs no unboxing, so unlike the integer getters, a null from getStringOption
    	// would reach the caller rather than throw here.
    	return getStringOption(ConfigurationConstants.deleteButtonTextForReturn);
    }

    public static boolean enableEmailInBackOfficeDialog() {
    	Integer resultByte = getIntegerOption(ConfigurationConstants.enableEmailInBackOfficeDialog);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}

	/**
	 * The method name adds an "is" prefix that the key lacks. Renaming the method leaves the key
	 * unchanged, but changing the constant changes which option is read.
	 */
	public static boolean isDefaultToFirstSiteInBusinessDocument() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.defaultToFirstSiteInBusinessDocument);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * The capital "IF" in both the method name and the key is part of the key string, so the
	 * constant must keep that spelling for the lookup to match.
	 */
	public static boolean sendByEmailIFAddressIsPresent() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.sendByEmailIFAddressIsPresent);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean addMultipleJobsToContract() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.addMultipleJobsToContract);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean defaultPlantStatusRepToDepot() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.defaultPlantStatusRepToDepot);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean defaultToSmartcardForPayment() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.defaultToSmartcardForPayment);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean remindToCheckSiteOnContract() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.remindToCheckSiteOnContract);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}

	public static boolean remindToCheckSiteOnDocket() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.remindToCheckSiteOnDocket);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean noTotalEditIfThereAreBundles() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.noTotalEditIfThereAreBundles);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean includeOverbookedInPlantStatus() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.includeOverbookedInPlantStatus);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean showUnitCostInPlantStatus() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.showUnitCostInPlantStatus);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * The flag is phrased negatively: a stored nonzero value returns true, which reads as "do not
	 * show", and a stored 0 returns false.
	 */
	public static boolean doNotShowPluOnJobReport() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.doNotShowPluOnJobReport);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the key spelled doNotShowsSuspendedDeliveries, even though this method name has no
	 * extra "s".
	 */
	public static boolean doNotShowSuspendedDeliveries() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.doNotShowsSuspendedDeliveries);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * This is also a negative flag: a stored 2 returns true here, the same as a stored 1.
	 */
	public static boolean doNotPrintCertLogos() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.doNotPrintCertLogos);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean doNotUseModalObjectJobReportStyle() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.doNotUseModalObjectJobReportStyle);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * The key is read as a flag like the others, even though its name does not start with is or
	 * do, so a stored 0 gives false.
	 */
	public static boolean plantStatusOrderChanged() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.plantStatusOrderChanged);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}

	/**
	 * This is the last flag getter, and it keeps the same pattern: one key lookup, and only a
	 * stored value of exactly 0 yields false.
	 */
	public static boolean isShowChangePlantStatusDialog() {
		Integer resultByte = getIntegerOption(ConfigurationConstants.isShowChangePlantStatusDialog);
		if (resultByte == 0) {
			return false;
		}
		return true;
	}
}

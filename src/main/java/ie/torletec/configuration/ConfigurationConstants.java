/*
 * Collects named string keys for configuration options, with each constant holding text identical
 * to its own name. Code can then refer to an option through the constant and have the compiler
 * check the name, instead of retyping the literal text.
 */
package ie.torletec.configuration;

/**
 * Fields declared in an interface are implicitly public, static and final, so each entry is a
 * compile-time constant that javac copies into any class using it. Changing one of these values
 * therefore takes effect in a using class only after that class is recompiled.
 */
public interface ConfigurationConstants {
	String isStrictSigningEnabled = "isStrictSigningEnabled";
	String isCourierOtherOptionDisabled = "isCourierOtherOptionDisabled";
	String webproductUploadBatchDelayInMinutes = "webproductUploadBatchDelayInMinutes";
	String isRestrictDepotInCalculationToWorkstationDepot = "isRestrictDepotInCalculationToWorkstationDepot";
	String isOrderReturnLinesBySiteDeptDeptGroup = "isOrderReturnLinesBySiteDeptDeptGroup";
	String isOrderingProductPriceListByName = "isOrderingProductPriceListByName";
	String isUsingExternalNoteOnInvoice = "isUsingExternalNoteOnInvoice";
	String deleteButtonTextForReturn = "deleteButtonTextForReturn";
	String enableEmailInBackOfficeDialog = "enableEmailInBackOfficeDialog";
	String useQuotationOrOrderDateForDelivery = "useQuotationOrOrderDateForDelivery";
	String defaultToFirstSiteInBusinessDocument = "defaultToFirstSiteInBusinessDocument";
	String sendByEmailIFAddressIsPresent = "sendByEmailIFAddressIsPresent";
	String addMultipleJobsToContract = "addMultipleJobsToContract";
	String defaultPlantStatusRepToDepot = "defaultPlantStatusRepToDepot";
	String defaultToSmartcardForPayment = "defaultToSmartcardForPayment";
	String remindToCheckSiteOnContract = "remindToCheckSiteOnContract";
	String remindToCheckSiteOnDocket = "remindToCheckSiteOnDocket";
	String noTotalEditIfThereAreBundles = "noTotalEditIfThereAreBundles";
	String includeOverbookedInPlantStatus = "includeOverbookedInPlantStatus";
	String showUnitCostInPlantStatus = "showUnitCostInPlantStatus";
	String doNotShowPluOnJobReport = "doNotShowPluOnJobReport";
	String doNotShowsSuspendedDeliveries = "doNotShowsSuspendedDeliveries";
	String doNotPrintCertLogos = "doNotPrintCertLogos";
	String plantStatusOrderChanged = "plantStatusOrderChanged";
	String doNotUseModalObjectJobReportStyle = "doNotUseModalObjectJobReportStyle";
	String isShowChangePlantStatusDialog = "isShowChangePlantStatusDialog";
}

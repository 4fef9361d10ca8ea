/*
 * Sets the DCSReportJasper parent's report file to SupplierDefaultNominal.jasper and its
 * abbreviation in the constructor, and supplies a fixed name.
 */
package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

public class SupplierDefaultNominalReport extends DCSReportJasper
{
	public SupplierDefaultNominalReport()
	{
		setReportFilename( "SupplierDefaultNominal.jasper" );
	    super.abbreviation = "SUPNOM";
	}
	
	public String getReportName() {
		return "Supplier Default Nominal Report";
	}
}

/*
 * Gives the DCSReportJasper parent the CustomerProductAnalysisReport.jasper file and abbreviation
 * at construction, and supplies the displayed report name.
 */
package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

public class CustomerProductAnalysisReport extends DCSReportJasper
{
	public CustomerProductAnalysisReport()
	{
		setReportFilename( "CustomerProductAnalysisReport.jasper" );
	    super.abbreviation = "CUSANA";
	}
	
	public String getReportName() {
		return "Customer Product Analysis";
	}
}

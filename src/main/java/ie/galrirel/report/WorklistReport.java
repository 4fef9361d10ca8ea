/*
 * Configures the DCSReportJasper parent with WorklistReport.jasper and its abbreviation, and
 * returns the report's display name.
 */
package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

public class WorklistReport extends DCSReportJasper
{
	public WorklistReport()
	{
		setReportFilename( "WorklistReport.jasper" );
	    super.abbreviation = "WORKLS";
	}
	
	public String getReportName() {
		return "Worklist";
	}
}

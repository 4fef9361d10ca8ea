/*
 * Configures the DCSReportJasper parent with the CrossHire.jasper file and its abbreviation, and
 * supplies the report title.
 */
package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

public class CrossHireReport extends DCSReportJasper
{
	public CrossHireReport()
	{
		setReportFilename( "CrossHire.jasper" );
	    super.abbreviation = "CRSHRE";
	}
	
	public String getReportName() {
		return "Cross Hire Report";
	}
}

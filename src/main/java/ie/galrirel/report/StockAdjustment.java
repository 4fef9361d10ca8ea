/*
 * Configures the DCSReportJasper parent with StockAdjustment.jasper and its abbreviation, and
 * supplies the report's display name.
 */
package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

public class StockAdjustment extends DCSReportJasper
{
	public StockAdjustment()
	{
		setReportFilename( "StockAdjustment.jasper" );
	    super.abbreviation = "STKADJ";
	}
	
	public String getReportName() {
		return "Stock Adjustment";
	}
}

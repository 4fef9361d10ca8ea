/*
 * Gives the DCSReportJasper parent the StockTransfer.jasper file and abbreviation when
 * constructed, and returns the report title.
 */
package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

public class StockTransfer extends DCSReportJasper
{
	public StockTransfer()
	{
		setReportFilename( "StockTransfer.jasper" );
	    super.abbreviation = "STKTRF";
	}
	
	public String getReportName() {
		return "Stock Transfer";
	}
}

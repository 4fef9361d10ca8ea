/*
 * Sets up the DCSReportJasper parent with the SalesPriceList.jasper file and abbreviation, and
 * returns a fixed report name.
 */
package ie.galrirel.report;

import ie.galrirel.common.DCSReportJasper;

public class SalesPriceListReport extends DCSReportJasper
{
	public SalesPriceListReport()
	{
		setReportFilename( "SalesPriceList.jasper" );
	    super.abbreviation = "PRCLST";
	}
	
	public String getReportName() {
		return "Sale Price List Report";
	}
}

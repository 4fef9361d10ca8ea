/*
 * Shows a scaffolding details enquiry panel in a frame and hands the panel's report icons a report
 * source that returns the enquiry's report as a Jasper report.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;

public class IfrmScaffoldingDetailsReport extends IfrmEnquiry 
{

	private Reportable reportable = new MyJasperReportable();

	private IfrmScaffoldingDetailsReport() 
	{
		super(new PnlScaffoldingDetailsEnquiry());
		// Field initializers run after super() returns, so reportable is already set here.
		super.panelReportIcons.setReportSource(reportable);

	}
	
	public static IfrmScaffoldingDetailsReport newIFrame()
	{
		return new IfrmScaffoldingDetailsReport();
	}

	public DCSReportJfree8 getReport()
	{
		return thisEnquiry.getReport();
	}
	
	private class MyJasperReportable extends AbstractReportable
	{

		public DCSReportJfree8 getReport() 
		{
			// Throws ClassCastException if the enquiry's report is not a DCSReportJasper.
			DCSReportJasper result = (DCSReportJasper) thisEnquiry.getReport();
			return result;

		}

	}


	private void initComponents() {//GEN-BEGIN:initComponents
		getContentPane().setLayout(null);


		setTitle("Sales Analysis");
		pack();
	}//GEN-END:initComponents

}

package ie.torletec.hire.equipment.ui;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.equipment.beans.PlantUtilisationBean;
import ie.torletec.jasper.DefaultReportProperties;

/**
 * Report to document plant utilisation for a selected parameters made up chiefly of date ranges and
 * percentage hire availability, split by (main) departmental group for the company. 
 * 
 * There are a number of parameters that filter the enquiry data.
 * 
 * 	Plant (register)
 * 	Item code
 * 	Date from
 * 	Date to
 * 	Group filter (department)
 * 	Subgroup filter
 * 	Item type
 */
public class PlantUtilisationIFrame extends AbstractEnquiryIFrame<PlantUtilisationBean>
{
	/**
	 * One width per column of PlantUtilisationEnquiry.getColumns, in the same order: 19 entries
	 * for 19 columns.
	 */
	private int[] widths =
	{
		30,50,50,50,40,150,30,60,40,40,50,50,50,40,40,40,40,40,40
	};
	
	/**
	 * Column positions to total; counted from zero they are Revenue, Expend. and Net.
	 */
	private int[] totals = 
	{
		13,14,15
	};
	
	public PlantUtilisationIFrame()
	{
		super(new PlantUtilisationPanel());

		// The enquiry is read only, so the create, edit and delete actions below do nothing.
		setNewAllowed(false);
		setEditAllowed(false);
		setDeleteAllowed(false);

		initMenu();
		initialiseSideButtons();

		setSize(700, 500);
		setPrintSelectedButtonVisible(false);

		JasperReportable reportable = (JasperReportable)getReportSource();
		
		reportable.setColumnTotals(totals);
		
		DefaultReportProperties properties = new DefaultReportProperties();
		properties.put("ReportTitle", Company.loadCompany().getNam() + " Plant Utilisation Report");
		properties.put("detail_row_height", 9);
		reportable.setProperties(properties);

		reportable.setWidths(widths);	
		
	}

	@Override
	public boolean resetRequired()
	{
		return(false);
	}
	@Override
	public void nw()
	{
	}

	@Override
	public void edit(PlantUtilisationBean obj)
	{
	}

	@Override
	public void delete(PlantUtilisationBean obj)
	{
	}


}

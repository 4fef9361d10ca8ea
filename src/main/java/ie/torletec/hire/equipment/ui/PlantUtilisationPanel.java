/*
 * Builds the plant utilisation enquiry frame. The constructor registers every filter, reusing the
 * choice and period combos of EquipmentEnquiries, so each combo starts with a null-valued
 * no-filter entry. prepareProcess readies the same process object before each run.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.GenericEnquiry;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.equipment.process.PlantUtilisationEnquiry;

import java.util.Date;

/**
 * The filters of the plant utilisation enquiry: register, location, periods or dates, group and
 * sub group, item type and code, and the detailed-status, sold and inactive switches.
 */
public class PlantUtilisationPanel extends GenericEnquiry
{
	public PlantUtilisationPanel()
	{
		super("Plant Utilisation", new PlantUtilisationEnquiry());
		addFilter(PlantUtilisationEnquiry.REGISTER, EquipmentEnquiries.choices(AssetRegister.getList(), o -> ((AssetRegister) o).getDescription(), o -> o));
		// Both a period pair and a date pair are offered; which pair counts is decided by the
		// process.
		addFilter(PlantUtilisationEnquiry.LOCATION, EquipmentEnquiries.choices(new java.util.ArrayList(Depot.listAllDepots()), o -> o.toString(), o -> o));
		addFilter(PlantUtilisationEnquiry.FROM_PERIOD, EquipmentEnquiries.periods());
		addFilter(PlantUtilisationEnquiry.TO_PERIOD, EquipmentEnquiries.periods());
		addFilter(PlantUtilisationEnquiry.FROM_DATE, Date.class);
		addFilter(PlantUtilisationEnquiry.TO_DATE, Date.class);
		addFilter(PlantUtilisationEnquiry.GROUP, EquipmentEnquiries.choices(HireDept.getET().listAll(), o -> ((HireDept) o).getDescr(), o -> o));
		addFilter(PlantUtilisationEnquiry.SUB_GROUP, EquipmentEnquiries.choices(HireDeptGroup.getET().listAll(), o -> ((HireDeptGroup) o).getDescr(), o -> o));
		addFilter(PlantUtilisationEnquiry.ITEM_TYPE, String.class);
		// Item codes are labelled as code plus description and pass the PlantDesc object itself.
		addFilter(PlantUtilisationEnquiry.CODE, EquipmentEnquiries.choices(PlantDesc.getET().listAll(), o -> ((PlantDesc) o).getCod() + " " + ((PlantDesc) o).getDescription(), o -> o));
		addFilter(PlantUtilisationEnquiry.DETAILEDSTATUS, Boolean.class);
		addFilter(PlantUtilisationEnquiry.DONOTSHOWSOLD, Boolean.class);
		addFilter(PlantUtilisationEnquiry.INACTIVE, Boolean.class);
	}

	/** The enquiry reads its switches in prepare(), before it builds its SQL and columns. */
	@Override
	public void prepareProcess()
	{
		// Order matters: reset first, then the base class applies the filter values, then
		// prepare() reads them. Calling prepare() before the base step would read switches not yet
		// applied.
		getEnquiryProcess().reset();
		super.prepareProcess();
		((PlantUtilisationEnquiry) getEnquiryProcess()).prepare();
	}
}

package ie.torletec.hire.equipment.ui;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.GenericEnquiry;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.equipment.process.PlantUtilisationEnquiry;

import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * The filters of the plant utilisation enquiry: register, location, periods or dates, group and
 * sub group, item type and code, and the detailed-status, sold and inactive switches.
 */
public class PlantUtilisationPanel extends GenericEnquiry
{
	public PlantUtilisationPanel()
	{
		super("Plant Utilisation", new PlantUtilisationEnquiry());
		addFilter(PlantUtilisationEnquiry.REGISTER, choices(AssetRegister.getList(), o -> ((AssetRegister) o).getDescription()));
		addFilter(PlantUtilisationEnquiry.LOCATION, choices(new java.util.ArrayList(Depot.listAllDepots()), o -> o.toString()));
		addFilter(PlantUtilisationEnquiry.FROM_PERIOD, periods());
		addFilter(PlantUtilisationEnquiry.TO_PERIOD, periods());
		addFilter(PlantUtilisationEnquiry.FROM_DATE, Date.class);
		addFilter(PlantUtilisationEnquiry.TO_DATE, Date.class);
		addFilter(PlantUtilisationEnquiry.GROUP, choices(HireDept.getET().listAll(), o -> ((HireDept) o).getDescr()));
		addFilter(PlantUtilisationEnquiry.SUB_GROUP, choices(HireDeptGroup.getET().listAll(), o -> ((HireDeptGroup) o).getDescr()));
		addFilter(PlantUtilisationEnquiry.ITEM_TYPE, String.class);
		addFilter(PlantUtilisationEnquiry.CODE, choices(PlantDesc.getET().listAll(), o -> ((PlantDesc) o).getCod() + " " + ((PlantDesc) o).getDescription()));
		addFilter(PlantUtilisationEnquiry.DETAILEDSTATUS, Boolean.class);
		addFilter(PlantUtilisationEnquiry.DONOTSHOWSOLD, Boolean.class);
		addFilter(PlantUtilisationEnquiry.INACTIVE, Boolean.class);
	}

	/** "All" (no filter) and then one entry per object. */
	private static DCSComboBoxModel choices(List list, Function<Object, String> label)
	{
		DCSComboBoxModel m = new DCSComboBoxModel();
		m.addElement("All", null);
		for (Object o : list)
			m.addElement(label.apply(o), o);
		return m;
	}

	/** None, then the current sales period and the 23 before it. */
	private static DCSComboBoxModel periods()
	{
		DCSComboBoxModel m = new DCSComboBoxModel();
		m.addElement("", null);
		Period p = Dparams.getCurrentPeriod();
		for (int i = 0; i < 24; i++, p = p.subtractMonths(1))
			m.addElement(new java.text.SimpleDateFormat("MMM yyyy").format(p.getDate()), p);
		return m;
	}

	/** The enquiry reads its switches in prepare(), before it builds its SQL and columns. */
	@Override
	public void prepareProcess()
	{
		getEnquiryProcess().reset();
		super.prepareProcess();
		((PlantUtilisationEnquiry) getEnquiryProcess()).prepare();
	}
}

/*
 * Each public method builds a GenericEnquiry around one enquiry process, registers the named
 * filters that process reads, and opens it, except depreciation, which asks for confirmation and
 * then starts ProcessDepreciate. A filter is either a typed entry field or a DCSComboBoxModel, and
 * the hidden value of the chosen combo entry is what reaches the process. The helpers choices and
 * periods build these models for this class and for PlantUtilisationPanel. Both helpers put a
 * null-valued first entry that stands for no filter. The status and extended utilisation enquiries
 * override prepareProcess to give the process state the filters alone do not carry.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.PanelPlantStatus;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.GenericEnquiry;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.ProcessDepreciate;
import ie.torletec.hire.ProcessPlantHistoryEnquiry;
import ie.torletec.hire.ProcessPlantStatusEnquiry;
import ie.torletec.hire.ProcessPlantStatusEnquiryI;
import ie.torletec.hire.contract.report.process.OutstandingContractsEnquiry;
import ie.torletec.hire.equipment.process.PlantStatusHistoryEnquiry;
import ie.torletec.hire.equipment.process.PlantUtilisationExtEnquiry;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Opens the plant enquiries that have no frame of their own in the generic enquiry frame, with
 * the filters their processes read, and starts the depreciation run.
 */
public class EquipmentEnquiries
{
	public static void plantStatus()
	{
		// The status panel is filled before the frame opens. prepareProcess below reads it again
		// on every run, so its selection is state shared between the panel and the process.
		final PanelPlantStatus statuses = new PanelPlantStatus();
		statuses.loadData();
		GenericEnquiry g = new GenericEnquiry("Plant Status", new ProcessPlantStatusEnquiry())
		{
			public void prepareProcess()
			{
				// The base preparation runs first. After it, the status panel and the
				// group_by_customer and hide_sold switches are copied onto the process through its
				// own setters.
				super.prepareProcess();
				// Only the first selected status is passed on; with none selected, no status is
				// set here.
				List selected = statuses.getSelectedStatusList();
				if (selected != null && !selected.isEmpty())
					getEnquiryProcess().setObject(ProcessPlantStatusEnquiryI.PROPERTY_STATUS, selected.get(0));
				((ProcessPlantStatusEnquiry) getEnquiryProcess()).setGroupByCustomer(getEnquiryProcess().isValueSet("group_by_customer"));
				((ProcessPlantStatusEnquiry) getEnquiryProcess()).setHideSoldItems(getEnquiryProcess().isValueSet("hide_sold"));
			}
		};
		// These combos give the process codes rather than objects: the register's cod, the group's
		// nsuk and the depot code cast to int. The other enquiries in this class pass the chosen
		// object itself.
		g.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_REGISTER, choices(AssetRegister.getList(), o -> ((AssetRegister) o).getDescription(), o -> ((AssetRegister) o).getCod()))
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_DEPT_GROUP, choices(HireDeptGroup.getET().listAll(), o -> ((HireDeptGroup) o).getDescr(), o -> ((HireDeptGroup) o).getNsuk()))
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_LOCATION, choices(new ArrayList(Depot.listAllDepots()), Object::toString, o -> (int) ((Depot) o).getCod()))
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_CUST_DEPOT, Short.class)
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_CUST_COD, String.class)
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_COD, String.class)
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_SERIAL_NO, String.class)
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_EQUIP_TYPE, String.class)
				.addFilter(ProcessPlantStatusEnquiryI.PROPERTY_ACCOUNT_TYPE, String.class)
				.addFilter("group_by_customer", Boolean.class)
				.addFilter("hide_sold", Boolean.class)
				.addFilter("hide_cross_hire", Boolean.class);
		// The status panel is laid out in the enquiry's grid with its own constraints instead of
		// being registered as a filter, which is why prepareProcess reads it directly.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.gridheight = 12;
		g.add(statuses, c);
		g.open(false);
	}

	public static void plantHistory()
	{
		// Every filter here is a typed entry field except the two period combos, whose values are
		// Period objects or null.
		new GenericEnquiry("Plant History", new ProcessPlantHistoryEnquiry())
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_REGISTER, String.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_PDESC, String.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_ITEM_NUMBER, String.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_TYPE, Short.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_DEPT_GROUP, Integer.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_DATE_FROM, Date.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_DATE_TO, Date.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_FROM_PERIOD, periods())
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_TO_PERIOD, periods())
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_NOMINAL_PERIOD, Boolean.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_CUST_DEPOT, Short.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_CUST_COD, String.class)
				.addFilter(ProcessPlantHistoryEnquiry.PROPERTY_SUPPLIER, String.class)
				.open(false);
	}

	public static void onOffHireHistory()
	{
		// Each combo here passes the chosen AssetRegister, HireDeptGroup, Depot or Customer object
		// to the process. Customers are labelled as depot/code followed by the name.
		new GenericEnquiry("Plant On/Off-Hire History", new PlantStatusHistoryEnquiry())
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_REGISTER, choices(AssetRegister.getList(), o -> ((AssetRegister) o).getDescription(), o -> o))
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_DEPT_GROUP, choices(HireDeptGroup.getET().listAll(), o -> ((HireDeptGroup) o).getDescr(), o -> o))
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_LOCATION, choices(new ArrayList(Depot.listAllDepots()), Object::toString, o -> o))
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_CUST, choices(Customer.getET().listAll(), o -> ((Customer) o).getDepot() + "/" + ((Customer) o).getCod() + " " + ((Customer) o).getNam(), o -> o))
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_PDESC, String.class)
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_FROM, Date.class)
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_TO, Date.class)
				.addFilter(PlantStatusHistoryEnquiry.PROPERTY_EQUIP_TYPE, String.class)
				.open(false);
	}

	public static void outstandingContracts()
	{
		// Cash carries "C", Account carries "A", and Both carries null, the same value as the All
		// entry that choices adds.
		DCSComboBoxModel cash = new DCSComboBoxModel();
		cash.addElement("Cash", "C");
		cash.addElement("Account", "A");
		cash.addElement("Both", null);
		new GenericEnquiry("Outstanding Contracts", new OutstandingContractsEnquiry())
				.addFilter(OutstandingContractsEnquiry.LOCATION, choices(new ArrayList(Depot.listAllDepots()), Object::toString, o -> o))
				.addFilter(OutstandingContractsEnquiry.OLDER_THAN, Date.class)
				.addFilter(OutstandingContractsEnquiry.DUE_BACK_BEFORE, Date.class)
				.addFilter(OutstandingContractsEnquiry.CASH_OR_ACCOUNT, cash)
				.open(false);
	}

	public static void plantUtilisationExt()
	{
		new GenericEnquiry("Plant Utilisation Month/Year/Life to Date", new PlantUtilisationExtEnquiry())
		{
			// The process is reset before the filter values are applied, and prepare() is called
			// after them, in the same order as PlantUtilisationPanel.prepareProcess.
			public void prepareProcess()
			{
				getEnquiryProcess().reset();
				super.prepareProcess();
				((PlantUtilisationExtEnquiry) getEnquiryProcess()).prepare();
			}
		}
				.addFilter(PlantUtilisationExtEnquiry.PERIOD, periods())
				.addFilter(PlantUtilisationExtEnquiry.LOCATION, choices(new ArrayList(Depot.listAllDepots()), Object::toString, o -> o))
				.addFilter(PlantUtilisationExtEnquiry.REGISTER, choices(AssetRegister.getList(), o -> ((AssetRegister) o).getDescription(), o -> o))
				.addFilter(PlantUtilisationExtEnquiry.GROUP, choices(HireDept.getET().listAll(), o -> ((HireDept) o).getDescr(), o -> o))
				.addFilter(PlantUtilisationExtEnquiry.SUB_GROUP, choices(HireDeptGroup.getET().listAll(), o -> ((HireDeptGroup) o).getDescr(), o -> o))
				.addFilter(PlantUtilisationExtEnquiry.ITEM_TYPE, String.class)
				.addFilter(PlantUtilisationExtEnquiry.INACTIVE, Boolean.class)
				.open(false);
	}

	/** Depreciates the current sales period after the user confirms. */
	public static void depreciation()
	{
		Period p = Dparams.getCurrentPeriod();
		// The prompt names the current period by full month name and year. Answering Cancel starts
		// nothing.
		if (Helper.msgBoxOKCancel(Helper.getMasterFrame(), "Run the depreciation for " + new java.text.SimpleDateFormat("MMMM yyyy").format(p.getDate()) + "?", "Depreciation"))
			new ProcessDepreciate(true).start("Depreciation");
	}

	/** "All" (no filter), then each object shown by label with the value given to the process. */
	static DCSComboBoxModel choices(List list, Function<Object, String> label, Function<Object, Object> value)
	{
		DCSComboBoxModel m = new DCSComboBoxModel();
		// The null-valued All entry comes first, then one entry per list element in list order, so
		// an element's entry index is its list index plus one.
		m.addElement("All", null);
		for (Object o : list)
			m.addElement(label.apply(o), value.apply(o));
		return m;
	}

	/** None, then the current sales period and the 23 before it. */
	static DCSComboBoxModel periods()
	{
		DCSComboBoxModel m = new DCSComboBoxModel();
		m.addElement("", null);
		Period p = Dparams.getCurrentPeriod();
		// Pass 0 adds the current period, pass 1 the month before it, and pass 23 the period 23
		// months back. With the blank entry, the model holds 25 entries, each valued by the Period
		// object and labelled by short month and year.
		for (int i = 0; i < 24; i++, p = p.subtractMonths(1))
			m.addElement(new java.text.SimpleDateFormat("MMM yyyy").format(p.getDate()), p);
		return m;
	}
}

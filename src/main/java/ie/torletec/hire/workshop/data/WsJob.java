/*
 * Maps a row of ws_job, keyed on nsuk, and derives what the screens show from linked records. The
 * item is either a single item found by asset_reg, pdesc and cod, or a customer serial found by
 * its key. The customer serial takes precedence for serial number and product type. The
 * description falls back from the override text to the single item and then to the product type.
 * Most links are stored as keys, with 0 or null meaning none, and are looked up again on each get.
 * The task list is loaded once and kept in the object, and save turns a JDataUserException into an
 * unchecked WrappedException.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.RowObject;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.Serviceable;

import java.util.Date;
import java.util.List;

/**
 * A workshop or service job (table ws_job) on a single item (asset_reg, pdesc, cod) or on a
 * customer's own item (customer_serial, of product_type). Its tasks are held in getTaskList() and
 * written with the job by ProcessWsJob.
 */
public class WsJob extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_job", WsJob.class, new String[] { "nsuk" });
	/**
	 * Null until first asked for; getTaskList fills it and setTaskList replaces it.
	 */
	private List<WsJobTasks> taskList;

	public WsJob() { super(thisTable); }
	public WsJob(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static WsJob findbyPK(Integer nsuk) throws JDataNotFoundException { return (WsJob) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	/**
	 * The job number is the key shown as text, so key 42 gives "42".
	 */
	public String getJobNumber() { return String.valueOf(getNsuk()); }
	/**
	 * Only "Y" counts as a project; "N", null or any other value gives false.
	 */
	public boolean isProject() { return "Y".equals(str("project")); }
	public void setProject(boolean b) { set("project", b ? "Y" : "N"); }

	public String getOverrideDescription() { return str("override_description"); }

	/** The override description, else that of the single item or of the product type. */
	public String getItemDescription()
	{
		String s = getOverrideDescription();
		// An empty override is treated like a missing one.
		if (s != null && !s.isEmpty())
			return s;
		if (getSingleItem() != null)
			return getSingleItem().getDescription();
		return getProductType() == null ? "" : getProductType().getDescription();
	}

	public String getDescription() { return getItemDescription(); }

	public SingleItem getSingleItem()
	{
		// pdesc and cod are required for the lookup; asset_reg may be null and is passed as it is.
		if (str("pdesc") == null || str("cod") == null)
			return null;
		try
		{
			return SingleItem.findbyRegPdescCod(str("asset_reg"), str("pdesc"), str("cod"));
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public void setSingleItem(SingleItem s)
	{
		set("asset_reg", s == null ? null : s.getAssetReg());
		set("pdesc", s == null ? null : s.getPdesc());
		set("cod", s == null ? null : s.getCod());
	}

	public ProductType getProductType()
	{
		Serviceable s = getServiceable();
		// A customer serial's product type wins; the job's own product_type column is used only
		// when there is no serial or the serial has no type.
		if (s != null && s.getProductTypeObj() != null)
			return s.getProductTypeObj();
		return myRow.getColumnValue("product_type") == null ? null : ProductType.findbyPK(num("product_type"));
	}

	public void setProductType(ProductType pt) { set("product_type", pt == null ? null : pt.getNsuk()); }

	public String getSerialNo()
	{
		// The serial comes from the customer serial when one is set, else from the single item,
		// else it is an empty string.
		if (getServiceable() != null)
			return getServiceable().getSerialNo();
		SingleItem s = getSingleItem();
		return s == null || s.getSerialNo() == null ? "" : s.getSerialNo();
	}

	public Serviceable getServiceable()
	{
		// A customer_serial of 0 means the job is not on a customer's own item.
		return num("customer_serial") == 0 ? null : CustomerSerial.findbyPK(num("customer_serial"));
	}

	/** A customer serial also sets the job's product type. */
	public void setServiceable(Serviceable s)
	{
		set("customer_serial", s == null ? null : ((CustomerSerial) s).getNsuk());
		// The job's product type changes only when the serial has one, so a serial without a type
		// keeps the current value. The object passed must be a CustomerSerial, since its key is
		// read through that cast.
		if (s != null && s.getProductTypeObj() != null)
			setProductType(s.getProductTypeObj());
	}

	public String getCod() { return str("cod"); }
	public void setCod(String s) { set("cod", s); }
	public String getFuelText() { return str("fuel_text"); }
	public void setFuelText(String s) { set("fuel_text", s); }
	public String getNoteText() { return myRow.getString("note_text"); }
	public void setNoteText(String s) { set("note_text", s); }

	public Customer getCustomer()
	{
		// Customers are found by depot and code together, so both columns must be set.
		return str("cust") == null ? null : Customer.findbyDepotCust((short) num("depot"), str("cust"));
	}

	public void setCustomer(Customer c)
	{
		set("depot", c == null ? null : c.getDepot());
		set("cust", c == null ? null : c.getCod());
	}

	public int getSite() { return num("site"); }

	public CustomerSite getMyCustomerSite()
	{
		// Site 0 means no site; the lookup also uses the job's depot and customer.
		return getSite() == 0 ? null : CustomerSite.findbyDepotCustSite((short) num("depot"), str("cust"), (short) getSite());
	}

	/**
	 * Clearing the site stores 0, not null, to match the check in getMyCustomerSite.
	 */
	public void setMyCustomerSite(CustomerSite s) { set("site", (short) (s == null ? 0 : s.getSite())); }

	public CustomerContact getMyCustomerContact()
	{
		return num("contact") == 0 ? null : CustomerContact.findbyPK(num("contact"));
	}

	public void setMyCustomerContact(CustomerContact c) { set("contact", c == null ? null : c.getNsuk()); }

	public WsJobType getMyJobType() { return num("job_type") == 0 ? null : WsJobType.findbyPK(num("job_type")); }
	public WsJobType getJobTypeObject() { return getMyJobType(); }
	public void setJobType(int t) { set("job_type", t); }

	public short getStatus() { return (short) num("status"); }
	public void setStatus(short s) { set("status", s); }

	public String getStatusDescription()
	{
		try
		{
			// A status code with no WsTaskStatus row gives a null description.
			return WsTaskStatus.findbyPK(getStatus()).getDescription();
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public Worker getMyEngineer() { return num("engineer") == 0 ? null : Worker.findbyPK(num("engineer")); }
	public void setMyEngineer(Worker w) { set("engineer", w == null ? null : w.getNsuk()); }

	public Depot getMyLocation()
	{
		try
		{
			return num("location") == 0 ? null : Depot.findbyPK(num("location"));
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public void setLocation(short l) { set("location", l); }

	/**
	 * Wraps the same instant as java.sql.Time for the time columns; null stays null, which clears
	 * the column.
	 */
	private static java.sql.Time time(Date d) { return d == null ? null : new java.sql.Time(d.getTime()); }

	public Date getScheduledDate() { return date("scheduled_date"); }
	public void setScheduledDate(Date d) { set("scheduled_date", d); }
	public void setScheduledTime(Date d) { set("scheduled_time", time(d)); }
	public Date getStartDate() { return date("start_date"); }
	public void setStartDate(Date d) { set("start_date", d); }
	public void setStartTime(Date d) { set("start_time", time(d)); }
	public Date getCompletedDate() { return date("completed_date"); }
	public void setCompletedDate(Date d) { set("completed_date", d); }
	public void setCompletedTime(Date d) { set("completed_time", time(d)); }

	/**
	 * An unset flag reads as "N".
	 */
	public String getChargeable() { String s = str("chargeable"); return s == null ? "N" : s; }
	public void setChargeable(String s) { set("chargeable", s); }
	public String getInvoiced() { String s = str("invoiced"); return s == null ? "N" : s; }
	public void setInvoiced(String s) { set("invoiced", s); }
	public int getManualRef() { return num("manual_ref"); }
	public void setManualRef(int i) { set("manual_ref", i); }

	/** The job's tasks, loaded on first use; ProcessWsJob replaces and saves them. */
	public List<WsJobTasks> getTaskList()
	{
		// A stored job loads its tasks by key the first time; a job not yet stored starts with an
		// empty list. Later calls return the same list, so tasks written elsewhere afterwards are
		// not seen.
		if (taskList == null)
			taskList = isPersistent() ? WsJobTasks.listForJob(getNsuk()) : new java.util.ArrayList<WsJobTasks>();
		return taskList;
	}

	public void setTaskList(List<WsJobTasks> l) { taskList = l; }

	/** Saves the row; errors come back unchecked, as the callers expect no checked exception. */
	@Override
	public void save()
	{
		try
		{
			super.save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
	}
}

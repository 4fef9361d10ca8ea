/*
 * Represents a row of the cust table, found by its two-part key or by its id column, and links it
 * to the customer's contacts and sites. Contacts and sites are fetched again by depot and code on
 * each call. The static block registers the id query under the name that findbyId passes to the
 * EntityTable; it runs when the class initialises, before any finder body runs.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Depot;
import ie.torletec.hire.RowObject;

import java.util.Collection;
import java.util.List;
import java.util.HashMap;

/**
 * The business object of the cust table (key depot, cod).
 */
public class Customer extends RowObject implements ie.galrirel.accounts.common.Contactable
{
	private static final EntityTable thisTable = new EntityTable("cust", Customer.class, new String[] {"depot", "cod"});

	static
	{
		MappedStatement.registerMS("cust.SELECT_ID", "select * from cust where id = :id");
	}

	public Customer() { super(thisTable); }
	public Customer(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * The key has two columns, so both go into a map, which loadbyPK takes in place of a single
	 * key value.
	 */
	public static Customer findbyDepotCust(short depot, String cod)
	{
		HashMap key = new HashMap();
		key.put("depot", depot);
		key.put("cod", cod);
		return (Customer) thisTable.loadbyPK(key);
	}

	/** The location a contract is kept at is the customer's depot. */
	public static Customer findbyLocationCust(short depot, String cod) { return findbyDepotCust(depot, cod); }

	/**
	 * Goes through the registered cust.SELECT_ID statement because id is not the table's key.
	 */
	public static Customer findbyId(Integer id)
	{
		HashMap key = new HashMap();
		key.put("id", id);
		return (Customer) thisTable.loadbyHashMap(key, "cust.SELECT_ID");
	}

	public short getDepot() { return (short) num("depot"); }
	public String getCod() { return str("cod"); }
	public Integer getId() { return myRow.getInteger("id"); }
	public String getNam() { return str("nam"); }
	public String getName() { return getNam(); }
	public String getAdd1() { return str("add1"); }
	public String getAdd2() { return str("add2"); }
	public String getAdd3() { return str("add3"); }
	public String getAdd4() { return str("add4"); }

	/**
	 * Joins the address lines with newlines, skipping null or empty ones so that no blank lines
	 * appear. For example, add1 "Main St", add2 empty and add3 "Cork" give "Main St\nCork"; four
	 * empty lines give an empty string.
	 */
	public String getAddress()
	{
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] {getAdd1(), getAdd2(), getAdd3(), getAdd4()})
			if (s != null && !s.isEmpty())
				sb.append(sb.length() == 0 ? "" : "\n").append(s);
		return sb.toString();
	}

	public String descDepot() { return Depot.getDescription(getDepot()); }
	public String getAccountType() { return str("account_type"); }
	/**
	 * Only an account type of exactly "C" counts. A null type gives false because equals is called
	 * on the literal.
	 */
	public boolean isCashCustomer() { return "C".equals(getAccountType()); }
	public String getCalendar() { return str("calendar"); }
	public String getPolicy() { return str("policy"); }
	/**
	 * Reads the raw column, so callers can tell a missing vat_code apart before getVatCode narrows
	 * the value to short.
	 */
	public boolean isnullVatCode() { return myRow.getColumnValue("vat_code") == null; }
	public short getVatCode() { return (short) num("vat_code"); }
	public void setCreditController(short operator) { set("credit_controller", operator); }

	/** The customer's live contacts, as a fresh changeable list. */
	public List<CustomerContact> getContacts() { return CustomerContact.listForCustomer(getDepot(), getCod()); }
	/**
	 * Untyped alias that returns the list getContacts builds.
	 */
	public List childContacts() { return getContacts(); }

	/**
	 * Runs a new query on each call; the registered statement returns the sites ordered by site
	 * number.
	 */
	public Collection getSites() { return CustomerSite.findbyDepotCust(getDepot(), getCod()); }

	/**
	 * Saves the customer row alone; contacts and sites are not written here.
	 */
	public void saveAllDetails() throws JDataUserException { save(); }
}

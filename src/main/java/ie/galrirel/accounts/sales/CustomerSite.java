/*
 * Maps custsite rows and finds them three ways: by the full three-column key, by id through a
 * registered query, or as all sites of one customer ordered by site number. The static block
 * registers both named queries when the class initialises, before any finder runs. Each instance
 * also works as a Comparator on site number, so any CustomerSite can be used to sort a list of
 * sites.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The business object of the custsite table (key depot, cust, site). As a Comparator it orders
 * sites by their number.
 */
public class CustomerSite extends RowObject implements Comparator<CustomerSite>
{
	private static final EntityTable thisTable = new EntityTable("custsite", CustomerSite.class, new String[] {"depot", "cust", "site"});

	static
	{
		MappedStatement.registerMS("custsite.SELECT_DEPOT_CUST", "select * from custsite where depot = :depot and cust = :cust order by site");
		MappedStatement.registerMS("custsite.SELECT_ID", "select * from custsite where id = :id");
	}

	public CustomerSite() { super(thisTable); }
	public CustomerSite(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * All three key columns go into one map for loadbyPK; site is passed as a short, the type
	 * setSite stores.
	 */
	public static CustomerSite findbyDepotCustSite(short depot, String cust, short site)
	{
		HashMap key = new HashMap();
		key.put("depot", depot);
		key.put("cust", cust);
		key.put("site", site);
		return (CustomerSite) thisTable.loadbyPK(key);
	}

	/**
	 * Returns every site of the customer, active or not, in site order.
	 */
	public static Collection findbyDepotCust(short depot, String cust)
	{
		HashMap key = new HashMap();
		key.put("depot", depot);
		key.put("cust", cust);
		return thisTable.buildList(key, "custsite.SELECT_DEPOT_CUST");
	}

	public static CustomerSite findbyId(Integer id)
	{
		HashMap key = new HashMap();
		key.put("id", id);
		return (CustomerSite) thisTable.loadbyHashMap(key, "custsite.SELECT_ID");
	}

	public short getDepot() { return (short) num("depot"); }
	public String getCust() { return str("cust"); }
	public int getSite() { return num("site"); }
	/**
	 * Narrows to short before storing, so a value above 32767 wraps; for example, 32768 is stored
	 * as -32768.
	 */
	public void setSite(int site) { set("site", (short) site); }
	public int getID() { return num("id"); }
	public String getDescription() { return str("description"); }
	public void setDescription(String d) { set("description", d); }
	public String getName() { return getDescription(); }
	public String getAdd1() { return str("add1"); }
	public void setAdd1(String a) { set("add1", a); }
	public String getActive() { return str("active"); }
	public void setActive(String a) { set("active", a); }
	public String getCalendar() { return str("calendar"); }

	/**
	 * Integer.compare avoids the overflow that subtraction could cause; sites with equal numbers
	 * compare as 0.
	 */
	public int compare(CustomerSite a, CustomerSite b) { return Integer.compare(a.getSite(), b.getSite()); }
}

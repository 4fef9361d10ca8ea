/*
 * Maps one customer_location row to typed getters and setters through a single shared EntityTable.
 * It can look a location up by its id, and it uses the description as its display text.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A customer's location that hire lines can be tied to through ChdetailLocationDAO (table customer_location). */
public class CustomerLocationDAO extends RowObject
{
	/**
	 * One table mapping is shared by every instance, and id is its only key column, which findbyPK
	 * relies on.
	 */
	private static final EntityTable thisTable = new EntityTable("customer_location", CustomerLocationDAO.class, new String[] {"id"});

	public CustomerLocationDAO() { super(thisTable); }
	public CustomerLocationDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	/**
	 * Loads the row by id through the shared table and casts the result to this class.
	 */
	public static CustomerLocationDAO findbyPK(int id) { return (CustomerLocationDAO) thisTable.loadbyPK(id); }

	public int getId() { return num("id"); }
	/**
	 * The depot is read as a number and narrowed to short, to match the type setDepot takes.
	 */
	public short getDepot() { return (short) num("depot"); }
	public void setDepot(short d) { set("depot", d); }
	public String getCust() { return str("cust"); }
	public void setCust(String c) { set("cust", c); }
	public String getDescription() { return str("description"); }
	public void setDescription(String d) { set("description", d); }
	/**
	 * Returns the description, so lists and pickers show the location by that text.
	 */
	public String toString() { return getDescription(); }
}

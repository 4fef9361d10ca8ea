/*
 * Maps rows of the contact table and reads them three ways: by the nsuk key, as the live contacts
 * of one customer, or as all deleted contacts. Both list queries are registered by name in the
 * static block and run through the EntityTable's buildList with a map of named parameters. A
 * contact counts as deleted only when its deleted flag is exactly Y; coalesce treats a null flag
 * as N, so such contacts are listed as live.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Contactee;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/** A contact person of a customer (table contact: nsuk, depot, cod, nam, email, phone, typ "A" = account contact). */
public class CustomerContact extends RowObject implements Contactee
{
	private static final EntityTable thisTable = new EntityTable("contact", CustomerContact.class, new String[] {"nsuk"});

	static
	{
		// Results are ordered by nam, so callers receive a customer's contacts in name order.
		MappedStatement.registerMS("contact.BY_CUST", "select * from contact where depot = :depot and cod = :cod and coalesce(deleted, 'N') <> 'Y' order by nam");
		MappedStatement.registerMS("contact.DELETED", "select * from contact where deleted = 'Y'");
	}

	public CustomerContact() { super(thisTable); }
	public CustomerContact(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static CustomerContact findbyPK(Integer nsuk) { return (CustomerContact) thisTable.loadbyPK(nsuk); }
	public static CustomerContact findbyId(Integer nsuk) { return findbyPK(nsuk); }
	/**
	 * The DELETED statement has no parameters, so an empty map is passed.
	 */
	public static List listDeletedContacts() { return thisTable.buildList(new HashMap(), "contact.DELETED"); }

	/** The live contacts of customer (depot, cod), as a fresh list. */
	public static List<CustomerContact> listForCustomer(short depot, String cod)
	{
		HashMap key = new HashMap();
		key.put("depot", depot);
		key.put("cod", cod);
		// The map keys must match the :depot and :cod names in contact.BY_CUST.
		return thisTable.buildList(key, "contact.BY_CUST");
	}

	public int getNsuk() { return num("nsuk"); }
	public short getDepot() { return (short) num("depot"); }
	public void setDepot(short d) { set("depot", d); }
	public String getCod() { return str("cod"); }
	public void setCod(String c) { set("cod", c); }
	public String getNam() { return str("nam"); }
	public void setNam(String n) { set("nam", n); }
	public String getEmail() { return str("email"); }
	public void setEmail(String e) { set("email", e); }
	public String getPhone() { return str("phone"); }
	public void setPhone(String p) { set("phone", p); }
	public String getTyp() { return str("typ"); }
	public void setTyp(String t) { set("typ", t); }
	/**
	 * Returns an empty string for a contact with no name, so a nameless contact displays as blank
	 * rather than as null.
	 */
	public String toString() { return getNam() == null ? "" : getNam(); }
}

/*
 * Maps one chdetail_location row, keyed on contract, lin and location, to typed getters and
 * setters for its customer location id.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;

/** Links a hire charge line (chdetail key) to a customer location (table chdetail_location). */
public class ChdetailLocationDAO extends RowObject
{
	/**
	 * The three key columns form the primary key, so findbyPK needs all three in its map, in any
	 * order.
	 */
	private static final EntityTable thisTable = new EntityTable("chdetail_location", ChdetailLocationDAO.class,
			new String[] {"contract", "lin", "location"});

	public ChdetailLocationDAO() { super(thisTable); }
	public ChdetailLocationDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** key: "location", "contract", "lin". */
	public static ChdetailLocationDAO findbyPK(HashMap key) { return (ChdetailLocationDAO) thisTable.loadbyPK(key); }

	public int getCustomerLocationId() { return num("customer_location_id"); }
	public void setCustomerLocationId(int id) { set("customer_location_id", id); }
	public int getContract() { return num("contract"); }
	public void setContract(int c) { set("contract", c); }
	/**
	 * The cast to short keeps only the low 16 bits, so a stored 40000 would read back as -25536.
	 */
	public short getLin() { return (short) num("lin"); }
	public void setLin(short l) { set("lin", l); }
	public short getLocation() { return (short) num("location"); }
	public void setLocation(short l) { set("location", l); }
}

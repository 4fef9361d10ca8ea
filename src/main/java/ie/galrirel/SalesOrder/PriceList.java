/*
 * Row object over the price_list table, keyed by cod. It reads the code and description, and its
 * text form is the description.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.List;

/** A named price list (table price_list, key cod). */
public class PriceList extends RowObject
{
	/**
	 * One shared table mapping for all instances; the key columns identify a row for loads.
	 */
	private static final EntityTable thisTable = new EntityTable("price_list", PriceList.class, new String[] {"cod"});

	public PriceList() { super(thisTable); }
	public PriceList(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static List<PriceList> listAll() { return thisTable.listAll(); }

	public int getCod() { return num("cod"); }
	public String getDescription() { return str("description"); }
	public String toString() { return getDescription(); }
}

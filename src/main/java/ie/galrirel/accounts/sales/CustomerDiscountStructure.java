/*
 * Maps one cust_disc_structure row, keyed on its nsuk column. It exposes the depot and customer
 * code that tie the row to a customer, narrowing depot from the row's numeric value to short.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A customer's discount structure (table cust_disc_structure, keyed depot and customer code). */
public class CustomerDiscountStructure extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("cust_disc_structure", CustomerDiscountStructure.class, new String[] {"nsuk"});

	public CustomerDiscountStructure() { super(thisTable); }
	public CustomerDiscountStructure(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public short getDepot() { return (short) num("depot"); }
	public String getCod() { return str("cod"); }
}

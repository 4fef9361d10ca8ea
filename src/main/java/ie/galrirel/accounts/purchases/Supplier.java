/*
 * Binds the supplier table, keyed on cod, to RowObject so that a row can be loaded by its code or
 * by a registered mapped statement, then read or changed through accessors that go to the row by
 * column name. Both finders pass the lookup to the static EntityTable and cast its result to
 * Supplier.
 */
package ie.galrirel.accounts.purchases;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.math.BigDecimal;
import java.util.HashMap;

/** A supplier account (table supplier). */
public class Supplier extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("supplier", Supplier.class, new String[] { "cod" });

	public Supplier()
	{
		super(thisTable);
	}

	public Supplier(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static Supplier findbyPK(String cod)
	{
		return (Supplier) thisTable.loadbyPK(cod);
	}

	/**
	 * The mapped statement must already be registered under the given name; the map supplies its
	 * named parameters.
	 */
	public static Supplier findbyHashMap(HashMap fields, String mappedstatement)
	{
		return (Supplier) thisTable.loadbyHashMap(fields, mappedstatement);
	}

	public String getCod()
	{
		return myRow.getString("cod");
	}

	public void setCod(String fld)
	{
		myRow.setString("cod", fld);
	}

	public String getNam()
	{
		return myRow.getString("nam");
	}

	public void setNam(String fld)
	{
		myRow.setString("nam", fld);
	}

	public BigDecimal getBalance()
	{
		return myRow.getBigDecimal("balance");
	}

	/**
	 * Joins code and name with one space; a null name appears as the text null, as Java string
	 * concatenation does.
	 */
	public String toString()
	{
		return getCod() + " " + getNam();
	}
}

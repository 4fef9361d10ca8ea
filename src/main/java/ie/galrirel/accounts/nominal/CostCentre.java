/*
 * Maps rows of table ccentre, keyed by code, to a cost centre with a code and a description. A
 * cost centre can be loaded by key, through a named mapped statement, or all at once.
 */
package ie.galrirel.accounts.nominal;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.Collection;
import java.util.HashMap;

/** A cost centre (table ccentre). */
public class CostCentre extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ccentre", CostCentre.class, new String[] { "cod" });

	public CostCentre()
	{
		super(thisTable);
	}

	public CostCentre(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static CostCentre findbyPK(String cod)
	{
		return (CostCentre) thisTable.loadbyPK(cod);
	}

	/**
	 * Passes the field values and the statement name to the table's loadbyHashMap and casts what
	 * it returns.
	 */
	public static CostCentre findbyHashMap(HashMap fields, String mappedstatement)
	{
		return (CostCentre) thisTable.loadbyHashMap(fields, mappedstatement);
	}

	public static Collection listCCs()
	{
		return thisTable.listAll();
	}

	public String getCod()
	{
		return myRow.getString("cod");
	}

	public void setCod(String fld)
	{
		myRow.setString("cod", fld);
	}

	public String getDescription()
	{
		return myRow.getString("description");
	}

	public void setDescription(String fld)
	{
		myRow.setString("description", fld);
	}

	/**
	 * Shown as "code description"; a null description shows as the text null.
	 */
	public String toString()
	{
		return getCod() + " " + getDescription();
	}
}

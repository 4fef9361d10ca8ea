package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Collection;
import java.util.HashMap;

/** A cost centre (table ccentre). */
public class CostCentre implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("ccentre", CostCentre.class, new String[] { "cod" });

	private JDataRow myRow;

	public CostCentre()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public CostCentre(JDataRow dr)
	{
		myRow = dr;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static CostCentre findbyPK(String cod)
	{
		return (CostCentre) thisTable.loadbyPK(cod);
	}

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

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow dr)
	{
		myRow = dr;
	}

	public boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setDeleted()
	{
		myRow.setDeleted();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public String toString()
	{
		return getCod() + " " + getDescription();
	}
}

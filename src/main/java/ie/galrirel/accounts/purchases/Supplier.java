package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/** A supplier account (table supplier). */
public class Supplier implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("supplier", Supplier.class, new String[] { "cod" });

	private JDataRow myRow;

	public Supplier()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Supplier(JDataRow dr)
	{
		myRow = dr;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static Supplier findbyPK(String cod)
	{
		return (Supplier) thisTable.loadbyPK(cod);
	}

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
		return getCod() + " " + getNam();
	}
}

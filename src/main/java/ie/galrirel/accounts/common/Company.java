package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import ie.galrirel.JData.JDataNotFoundException;
import java.util.List;

/**
 * The company running the system (table company, one row).
 */
public class Company implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("company", Company.class, new String[] { "cod" });

	private JDataRow myRow;

	public Company()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	/** Called by EntityTable to create an object from a database row */
	public Company(JDataRow dr)
	{
		myRow = dr;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/** The company row (the lowest code) */
	public static Company loadCompany()
	{
		List list = thisTable.listAll();
		if (list.isEmpty())
			throw new JDataNotFoundException("No company row");
		return (Company) list.get(0);
	}

	public short getCod() { return myRow.getshort("cod"); }
	public String getNam() { return myRow.getString("nam"); }
	public void setNam(String nam) { myRow.setString("nam", nam); }
	public String toString() { return getNam(); }
	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow dr) { myRow = dr; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }
	public boolean equals(Object o) { return myRow.equals(o); }
}

package ie.galrirel.accounts.common;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import ie.galrirel.JData.JDataNotFoundException;
import java.util.List;

/**
 * The company running the system (table company, one row).
 */
public class Company extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("company", Company.class, new String[] { "cod" });

	public Company()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public Company(JDataRow dr)
	{
		super(dr);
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
}

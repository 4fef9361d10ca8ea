package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * This is a BO over one driver row (nsuk, name): a delivery driver.
 */
public class Driver implements BusinessObject
{
	private static EntityTable thisTable = null;
	static
	{
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("driver", Driver.class, pks);
	}

	private JDataRow myRow = null;

	public Driver()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Driver(JDataRow dr)
	{
		myRow = dr;
	}

	/** Throws JDataNotFoundException when there is no such driver. */
	public static final Driver findbyPK(Integer key)
	{
		return (Driver) thisTable.loadbyPK(key);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getName()
	{
		String name = myRow.getString("name");
		return name == null ? null : name.trim();
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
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

	public boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	/** The name, as the pick list editor's driver list shows it. */
	public String toString()
	{
		return getName();
	}
}

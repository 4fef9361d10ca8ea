package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

/**
 * This is a BO over one driver row (nsuk, name): a delivery driver.
 */
public class Driver extends RowObject
{
	private static EntityTable thisTable = null;
	static
	{
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("driver", Driver.class, pks);
	}

	public Driver()
	{
		super(thisTable);
	}

	public Driver(JDataRow dr)
	{
		super(dr);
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

	/** The name, as the pick list editor's driver list shows it. */
	public String toString()
	{
		return getName();
	}
}

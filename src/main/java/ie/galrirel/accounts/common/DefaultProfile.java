package ie.galrirel.accounts.common;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.List;

/**
 * One key/value row of the default workstation profile (table default_profile).
 */
public class DefaultProfile extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("default_profile", DefaultProfile.class, new String[] { "key_name" });

	public DefaultProfile()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public DefaultProfile(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static List<DefaultProfile> getAllKeys()
	{
		return thisTable.listAll();
	}

	public String getKeyName() { return myRow.getString("key_name"); }
	public String getKeyValue() { return myRow.getString("key_value"); }
	public String toString() { return getKeyName() + "=" + getKeyValue(); }
}

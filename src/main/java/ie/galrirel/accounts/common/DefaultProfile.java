package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.List;

/**
 * One key/value row of the default workstation profile (table default_profile).
 */
public class DefaultProfile implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("default_profile", DefaultProfile.class, new String[] { "key_name" });

	private JDataRow myRow;

	public DefaultProfile()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	/** Called by EntityTable to create an object from a database row */
	public DefaultProfile(JDataRow dr)
	{
		myRow = dr;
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
	public void setKeyName(String s) { myRow.setString("key_name", s); }
	public String getKeyValue() { return myRow.getString("key_value"); }
	public void setKeyValue(String s) { myRow.setString("key_value", s); }
	public String toString() { return getKeyName() + "=" + getKeyValue(); }
	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow dr) { myRow = dr; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }
	public boolean equals(Object o) { return myRow.equals(o); }
}

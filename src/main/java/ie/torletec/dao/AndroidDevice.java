package ie.torletec.dao;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import ie.galrirel.JData.JDataNotFoundException;
import java.util.List;

/**
 * A registered signature-capture (POD) device (table android_device).
 */
public class AndroidDevice extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("android_device", AndroidDevice.class, new String[] { "id" });

	public AndroidDevice()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public AndroidDevice(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/** @throws JDataNotFoundException when absent */
	public static AndroidDevice findbyPK(int id) throws JDataNotFoundException
	{
		return (AndroidDevice) thisTable.loadbyPK(Integer.valueOf(id));
	}

	public static List<AndroidDevice> listAll()
	{
		return thisTable.listAll();
	}

	public int getId() { return myRow.getInt("id"); }
	public String getName() { return myRow.getString("name"); }
	public void setName(String s) { myRow.setString("name", s); }
	public String toString() { return getId() + " " + getName(); }
}

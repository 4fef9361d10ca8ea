package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import ie.galrirel.JData.JDataNotFoundException;
import java.util.List;

/**
 * A registered signature-capture (POD) device (table android_device).
 */
public class AndroidDevice implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("android_device", AndroidDevice.class, new String[] { "id" });

	private JDataRow myRow;

	public AndroidDevice()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	/** Called by EntityTable to create an object from a database row */
	public AndroidDevice(JDataRow dr)
	{
		myRow = dr;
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
	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow dr) { myRow = dr; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }
	public boolean equals(Object o) { return myRow.equals(o); }
}

package ie.galrirel.accounts.common;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.List;

/**
 * A printer definition (table printer): code, device name and model.
 */
public class Prynter extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("printer", Prynter.class, new String[] { "cod" });

	public Prynter()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public Prynter(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/** @throws ie.galrirel.JData.JDataNotFoundException when absent */
	public static Prynter findbyPK(Short cod)
	{
		return (Prynter) thisTable.loadbyPK(Integer.valueOf(cod));
	}

	public static List<Prynter> listAll()
	{
		return thisTable.listAll();
	}

	public short getCod() { return myRow.getshort("cod"); }
	public void setCod(short cod) { myRow.setshort("cod", cod); }
	public String getDevice() { return myRow.getString("device"); }
	public void setDevice(String s) { myRow.setString("device", s); }
	public String getModel() { return myRow.getString("model"); }
	public void setModel(String s) { myRow.setString("model", s); }
	public String toString() { return getCod() == 0 ? getDevice() : getCod() + " " + getDevice(); }
}

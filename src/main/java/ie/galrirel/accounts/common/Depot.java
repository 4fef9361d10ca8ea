package ie.galrirel.accounts.common;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.Collection;
import java.util.Iterator;

/**
 * A depot (location) row of table depot.
 */
public class Depot extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("depot", Depot.class, new String[] { "cod" });

	public Depot()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public Depot(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/** @throws ie.galrirel.JData.JDataNotFoundException when there is no such depot */
	public static Depot findbyPK(int cod)
	{
		return (Depot) thisTable.loadbyPK(Integer.valueOf(cod));
	}

	public static Collection listAllDepots()
	{
		return thisTable.listAll();
	}

	/** Every depot, shown as "cod descr", with the Depot as shadow value */
	public static DCSComboBoxModel getCBM()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		for (Iterator it = listAllDepots().iterator(); it.hasNext();)
		{
			Depot d = (Depot) it.next();
			model.addElement(d.toString(), d);
		}
		return model;
	}

	public static String getDescription(int cod)
	{
		return findbyPK(cod).getDescr();
	}

	public short getCod() { return myRow.getshort("cod"); }
	public void setCod(short cod) { myRow.setshort("cod", cod); }
	public String getDescr() { String s = myRow.getString("descr"); return s == null ? "" : s.trim(); }
	public String getName() { return getDescr(); }
	public String getCostCentre() { return myRow.getString("cost_centre"); }

	public String toString() { return getCod() + " " + getDescr(); }
}

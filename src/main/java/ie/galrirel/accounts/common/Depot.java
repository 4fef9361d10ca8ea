package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.Collection;
import java.util.Iterator;

/**
 * A depot (location) row of table depot.
 */
public class Depot implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("depot", Depot.class, new String[] { "cod" });

	private JDataRow myRow;

	public Depot()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	/** Called by EntityTable to create an object from a database row */
	public Depot(JDataRow dr)
	{
		myRow = dr;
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
	public void setDescr(String descr) { myRow.setString("descr", descr); }
	public String getName() { return getDescr(); }
	public String getCostCentre() { return myRow.getString("cost_centre"); }
	public void setCostCentre(String cc) { myRow.setString("cost_centre", cc); }

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow dr) { myRow = dr; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }
	public boolean equals(Object o) { return myRow.equals(o); }
	public int hashCode() { return getCod(); }
	public String toString() { return getCod() + " " + getDescr(); }
}

package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.Collection;

/** A depot (location) row of table depot (cod, descr, cost_centre, ...). */
public class Depot implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("depot", Depot.class, new String[] { "cod" });
	private JDataRow myRow;

	public Depot()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Depot(JDataRow dr) { myRow = dr; }

	public static EntityTable getET() { return thisTable; }

	public static Depot findbyPK(int cod) throws JDataNotFoundException
	{
		return (Depot) thisTable.loadbyPK((short) cod);
	}

	public static Collection listAllDepots() { return thisTable.listAll(); }

	public static String getDescription(int cod) throws JDataNotFoundException
	{
		return findbyPK(cod).getDescr();
	}

	/** Every depot, shown as "cod descr", with the Depot as shadow. */
	public static DCSComboBoxModel getCBM()
	{
		DCSComboBoxModel m = new DCSComboBoxModel();
		for (Object o : listAllDepots())
			m.addElement(((Depot) o).getCod() + " " + ((Depot) o).getDescr(), o);
		return m;
	}

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow row) { myRow = row; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }

	public short getCod() { return myRow.getshort("cod"); }
	public void setCod(short s) { myRow.setshort("cod", s); }
	public String getDescr() { String s = myRow.getString("descr"); return s == null ? "" : s.trim(); }
	public void setDescr(String s) { myRow.setString("descr", s); }
	public String getName() { return getDescr(); }
	public String getCostCentre() { return myRow.getString("cost_centre"); }

	public boolean equals(Object o) { return myRow.equals(o); }
	public int hashCode() { return getCod(); }
	public String toString() { return getDescr(); }
}

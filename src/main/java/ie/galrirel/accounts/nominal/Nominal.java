package ie.galrirel.accounts.nominal;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import ie.galrirel.common.DCSComboBoxModel;

/**
 * A nominal account (table nominal).
 */
public class Nominal extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("nominal", Nominal.class, new String[] { "cod" });

	public Nominal()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public Nominal(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/** @throws ie.galrirel.JData.JDataNotFoundException when absent */
	public static Nominal findbyPK(String cod)
	{
		return (Nominal) thisTable.loadbyPK(cod);
	}

	/** The cash accounts (cash = Y), shown as "cod description" with the code as shadow value */
	public static DCSComboBoxModel getCashAccounts()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		for (Object o : thisTable.listAll())
		{
			Nominal n = (Nominal) o;
			if (n.isCash())
				model.addElement(n.toString(), n.getCod());
		}
		return model;
	}

	public String getCod() { return myRow.getString("cod"); }
	public void setCod(String s) { myRow.setString("cod", s); }
	public String getDescription() { return myRow.getString("description"); }
	public void setDescription(String s) { myRow.setString("description", s); }
	public boolean isTrading() { return "Y".equals(myRow.getString("trading")); }
	public void setTrading(boolean b) { myRow.setString("trading", b ? "Y" : "N"); }
	public boolean isCash() { return "Y".equals(myRow.getString("cash")); }
	public void setCash(boolean b) { myRow.setString("cash", b ? "Y" : "N"); }
	public String toString() { return getCod() + " " + getDescription(); }
}

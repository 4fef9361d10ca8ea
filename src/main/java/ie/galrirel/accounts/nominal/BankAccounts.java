package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.List;

/**
 * A bank account (table bank_accounts); its code is a nominal code.
 */
public class BankAccounts implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("bank_accounts", BankAccounts.class, new String[] { "cod" });

	private JDataRow myRow;

	public BankAccounts()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	/** Called by EntityTable to create an object from a database row */
	public BankAccounts(JDataRow dr)
	{
		myRow = dr;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/** @throws ie.galrirel.JData.JDataNotFoundException when absent */
	public static BankAccounts findbyPK(String cod)
	{
		return (BankAccounts) thisTable.loadbyPK(cod);
	}

	public static List<BankAccounts> listAll()
	{
		return thisTable.listAll();
	}

	public String getCod() { return myRow.getString("cod"); }
	public void setCod(String s) { myRow.setString("cod", s); }
	public String getDescription() { return myRow.getString("description"); }
	public void setDescription(String s) { myRow.setString("description", s); }
	public String toString() { return getCod() + " " + getDescription(); }
	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow dr) { myRow = dr; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }
	public boolean equals(Object o) { return myRow.equals(o); }
}

package ie.galrirel.accounts.nominal;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.List;

/**
 * A bank account (table bank_accounts); its code is a nominal code.
 */
public class BankAccounts extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("bank_accounts", BankAccounts.class, new String[] { "cod" });

	public BankAccounts()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public BankAccounts(JDataRow dr)
	{
		super(dr);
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
}

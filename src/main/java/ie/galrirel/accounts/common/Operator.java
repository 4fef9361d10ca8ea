package ie.galrirel.accounts.common;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;

import java.util.HashMap;

/**
 * A user of the system (table operator): login name, password, name, e-mail and home depot.
 */
public class Operator extends RowObject
{
	public static final String MS_FIND_BY_USERNAME = "OPERATOR.FIND_BY_USERNAME";
	private static final EntityTable thisTable = new EntityTable("operator", Operator.class, new String[] { "cod" });
	static
	{
		thisTable.generateMSfromArray(MS_FIND_BY_USERNAME, new Object[] { "username" }, null, null);
	}

	public Operator()
	{
		super(thisTable);
	}

	/** Called by EntityTable to create an object from a database row */
	public Operator(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static Operator findbyPK(short cod)
	{
		return (Operator) thisTable.loadbyPK(Integer.valueOf(cod));
	}

	/** @throws JDataNotFoundException when no operator has that login name */
	public static Operator findbyUsername(String username)
	{
		HashMap map = new HashMap();
		map.put("username", username);
		return (Operator) thisTable.loadbyHashMap(map, MS_FIND_BY_USERNAME);
	}

	/** The operator's name, or the code itself when there is no such operator */
	public static String getOperatorName(int cod)
	{
		try
		{
			return findbyPK((short) cod).toString();
		}
		catch (JDataNotFoundException e)
		{
			return String.valueOf(cod);
		}
	}

	public short getCod() { return myRow.getshort("cod"); }
	public void setCod(short cod) { myRow.setshort("cod", cod); }
	public String getUsername() { return myRow.getString("username"); }
	public String getNam() { return myRow.getString("nam"); }
	public void setNam(String s) { myRow.setString("nam", s); }
	public String getEmail() { return myRow.getString("email"); }
	public String getPassword() { return myRow.getString("password"); }
	public short getDepot() { return myRow.getshort("depot"); }
	public void setDepot(short depot) { myRow.setshort("depot", depot); }

	/** The name, so an Operator in a table cell reads like getOperatorName */
	public String toString()
	{
		String name = getNam();
		return name == null || name.isEmpty() ? getUsername() : name;
	}
}

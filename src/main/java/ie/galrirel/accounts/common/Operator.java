package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/** An operator (user) row of table operator (cod, username, email). */
public class Operator implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("operator", Operator.class, new String[] { "cod" });
	private JDataRow myRow;

	public Operator()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Operator(JDataRow dr) { myRow = dr; }

	public static EntityTable getET() { return thisTable; }

	public static Operator findbyPK(short cod) throws JDataNotFoundException
	{
		return (Operator) thisTable.loadbyPK(cod);
	}

	public static String getOperatorName(int cod)
	{
		return findbyPK((short) cod).toString();
	}

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow row) { myRow = row; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }

	public short getCod() { return myRow.getshort("cod"); }
	public void setCod(short s) { myRow.setshort("cod", s); }
	public String getUsername() { return myRow.getString("username"); }
	public void setUsername(String s) { myRow.setString("username", s); }
	public String getEmail() { return myRow.getString("email"); }
	public void setEmail(String s) { myRow.setString("email", s); }

	public boolean equals(Object o) { return myRow.equals(o); }
	public int hashCode() { return getCod(); }

	/** The operator's name. */
	public String toString() { return getUsername() == null ? "" : getUsername().trim(); }
}

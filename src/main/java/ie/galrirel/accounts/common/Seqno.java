package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/** A named next-number counter row of table seqno (name, next_seq). */
public class Seqno implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("seqno", Seqno.class, new String[] { "name" });
	private JDataRow myRow;

	public Seqno()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Seqno(JDataRow dr) { myRow = dr; }

	public static EntityTable getET() { return thisTable; }

	public static Seqno findbyPK(String name) throws JDataNotFoundException
	{
		return (Seqno) thisTable.loadbyPK(name);
	}

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow row) { myRow = row; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }

	public String getName() { return myRow.getString("name"); }
	public void setName(String s) { myRow.setString("name", s); }
	public int getNextSeq() { return myRow.getInt("next_seq"); }
	public void setNextSeq(int i) { myRow.setInt("next_seq", i); }

	public boolean equals(Object o) { return myRow.equals(o); }
	public String toString() { return myRow.toString(); }
}

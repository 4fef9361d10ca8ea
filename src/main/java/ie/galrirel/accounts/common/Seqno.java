/*
 * Maps one named counter row of seqno, keyed by name, holding the next number to hand out;
 * findbyPK loads a counter by name and getNextSeq and setNextSeq read and change its next_seq
 * column.
 */
package ie.galrirel.accounts.common;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;

/** A named next-number counter row of table seqno (name, next_seq). */
public class Seqno extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("seqno", Seqno.class, new String[] { "name" });
		public Seqno()
	{
		super(thisTable);
	}

	public Seqno(JDataRow dr) { super(dr); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Throws JDataNotFoundException when no counter has that name.
	 */
	public static Seqno findbyPK(String name) throws JDataNotFoundException
	{
		return (Seqno) thisTable.loadbyPK(name);
	}

	public String getName() { return myRow.getString("name"); }
	public void setName(String s) { myRow.setString("name", s); }
	public int getNextSeq() { return myRow.getInt("next_seq"); }
	public void setNextSeq(int i) { myRow.setInt("next_seq", i); }
}

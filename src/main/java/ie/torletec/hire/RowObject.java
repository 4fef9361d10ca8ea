/*
 * Holds one JDataRow and passes state, save, equality and text through to it. It also gives
 * subclasses typed column readers that return a trimmed string, 0 for a null number, and a
 * non-zero test as a flag. A new object gets a row marked in creation, and a loaded one wraps the
 * row it is given.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The common part of a business object over one JDataRow: a new object holds a row in creation,
 * EntityTable builds loaded ones through the subclass's (JDataRow) constructor.
 */
public abstract class RowObject implements BusinessObject
{
	protected JDataRow myRow;

	/**
	 * The row is marked in creation so it reads as new until it is saved.
	 */
	protected RowObject(EntityTable table)
	{
		myRow = new JDataRow(table);
		myRow.setInCreation(true);
	}

	protected RowObject(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow row) { myRow = row; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public boolean isInCreation() { return myRow.isInCreation(); }
	public void save() throws JDataUserException { myRow.save(); }
	public boolean equals(Object o) { return myRow.equals(o); }
	public int hashCode() { return myRow.hashCode(); }
	public String toString() { return myRow.toString(); }

	/**
	 * Trailing and leading spaces are removed; a null column stays null.
	 */
	protected String str(String col)
	{
		String s = myRow.getString(col);
		return s == null ? null : s.trim();
	}

	/**
	 * A null column reads as 0; any Number is truncated to int, so 2.7 gives 2.
	 */
	protected int num(String col)
	{
		Object v = myRow.getColumnValue(col);
		return v == null ? 0 : ((Number) v).intValue();
	}

	/**
	 * A null column counts as false, since num gives 0.
	 */
	protected boolean flag(String col) { return num(col) != 0; }
	protected Date date(String col) { return myRow.getDate(col); }
	protected BigDecimal dec(String col) { return myRow.getBigDecimal(col); }
	protected void set(String col, Object v) { myRow.setColumnValue(col, v); }
}

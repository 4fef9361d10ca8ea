/*
 * Holds one row of an EntityTable as lowercase column names mapped to their original and current
 * values, with deleted, persistent and in-creation flags. Setters change only current values and
 * notify DirtyObserver listeners of real changes. save picks DELETE, INSERT or UPDATE from the
 * flags, runs it over DBConnection and then snapshots current values as original. Numbers are
 * compared by value across Number types, so Integer 5 replaced by Long 5 is not dirty. Key columns
 * are matched by their original values, so a key edited in memory still finds the stored row.
 */
package ie.galrirel.JData;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One row of an EntityTable: current values plus the original snapshot. A row in creation (never
 * written) is inserted by save(); a persistent row is updated, or deleted when flagged deleted.
 */
public class JDataRow
{
	/** A column of the table. */
	public static class ColumnInfo
	{
		final String name;

		ColumnInfo(String name) { this.name = name; }

		public String getName() { return name; }
	}

	/** One column's value in this row. */
	public static class ColumnData
	{
		public ColumnInfo colInfo;
		/**
		 * The value last loaded or snapshotted; save's UPDATE includes just the columns where this
		 * differs from currentValue.
		 */
		public Object originalValue;
		public Object currentValue;
	}

	private final EntityTable table;
	/**
	 * Keyed by lowercase column name in the table's column order, which is also the order of
	 * INSERT columns and of toString.
	 */
	private final Map<String, ColumnData> columns = new LinkedHashMap<>();
	/**
	 * save chooses between insert and update by persistent; inCreation is only read and set
	 * through its accessors.
	 */
	private boolean inCreation, deleted, persistent, debug;
	private final List<DirtyObserver> observers = new ArrayList<>();

	public JDataRow(EntityTable table)
	{
		this.table = table;
		// Every column starts with null original and current values, so a new row stays clean
		// until a setter changes something.
		for (ColumnInfo ci : table.getColumnInfo())
		{
			ColumnData cd = new ColumnData();
			cd.colInfo = ci;
			columns.put(ci.name, cd);
		}
	}

	public EntityTable getEntityTable() { return table; }

	public Map getColumns() { return columns; }

	private ColumnData col(String col)
	{
		// Lookups ignore case because names are stored lowercased. An unknown column throws
		// instead of reading as null.
		ColumnData cd = columns.get(col.toLowerCase());
		if (cd == null)
			throw new JDataRuntimeException("No column " + col + " in " + table.getTableName());
		return cd;
	}

	public Object getColumnValue(String col) { return col(col).currentValue; }

	public void setColumnValue(String col, Object v)
	{
		ColumnData cd = col(col);
		// The new value is always stored, but observers hear only of real changes: a BigDecimal
		// 2.00 set over an Integer 2 replaces the value and fires nothing.
		boolean changed = !same(cd.currentValue, v);
		cd.currentValue = v;
		if (changed)
		{
			if (debug)
				System.out.println(table.getTableName() + "." + cd.colInfo.name + " := " + v);
			fire(true);
		}
	}

	/** Loads a value read from the database as both current and original. */
	void load(String col, Object v)
	{
		ColumnData cd = col(col);
		// Original and current are set together, so a loaded value does not make the row dirty and
		// no observer is told.
		cd.currentValue = cd.originalValue = v;
	}

	static boolean same(Object a, Object b)
	{
		// Numbers are compared as BigDecimal built from their text, and compareTo ignores scale
		// and type, so Integer 2, Long 2 and BigDecimal 2.00 count as the same. Anything else uses
		// equals, where null matches only null.
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		return Objects.equals(a, b);
	}

	private Number num(String col)
	{
		Object v = getColumnValue(col);
		if (v == null || v instanceof Number)
			return (Number) v;
		// A non-number, such as the String " 12 ", is trimmed and parsed as BigDecimal; text that
		// is not a number throws NumberFormatException.
		return new BigDecimal(v.toString().trim());
	}

	public String getString(String col)
	{
		Object v = getColumnValue(col);
		return v == null ? null : v.toString();
	}

	public void setString(String col, String v) { setColumnValue(col, v); }

	public int getInt(String col)
	{
		// Null reads as 0 and any fraction is cut, so BigDecimal 3.9 gives 3.
		Number n = num(col);
		return n == null ? 0 : n.intValue();
	}

	public void setInt(String col, int v) { setColumnValue(col, v); }

	public Integer getInteger(String col)
	{
		Number n = num(col);
		return n == null ? null : n.intValue();
	}

	public void setInteger(String col, Integer v) { setColumnValue(col, v); }

	public short getshort(String col)
	{
		Number n = num(col);
		return n == null ? 0 : n.shortValue();
	}

	public void setshort(String col, short v) { setColumnValue(col, v); }

	public void setShort(String col, Short v) { setColumnValue(col, v); }

	/**
	 * The value must be null or a java.util.Date (the java.sql date types are subclasses);
	 * anything else fails the cast.
	 */
	public Date getDate(String col) { return (Date) getColumnValue(col); }

	public void setDate(String col, Date v) { setColumnValue(col, v); }

	public BigDecimal getBigDecimal(String col)
	{
		Number n = num(col);
		// A BigDecimal is returned as is; any other Number goes through its text, so Integer 7
		// becomes BigDecimal 7.
		return n == null || n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
	}

	public void setBigDecimal(String col, BigDecimal v) { setColumnValue(col, v); }

	public boolean isColChanged(String col)
	{
		ColumnData cd = col(col);
		return !same(cd.originalValue, cd.currentValue);
	}

	/** The child objects whose columns match this row's values, as registered by addRelationship. */
	public List getRelations(Class childClass)
	{
		return table.loadRelations(this, childClass);
	}

	/** A column differs from its snapshot, or the row is flagged deleted. */
	public boolean isDirty()
	{
		for (ColumnData cd : columns.values())
			if (!same(cd.originalValue, cd.currentValue))
				return true;
		// A row flagged deleted counts as dirty even when no value changed.
		return deleted;
	}

	public boolean isInCreation() { return inCreation; }
	public void setInCreation(boolean b) { inCreation = b; }
	public boolean isDeleted() { return deleted; }
	public void setDeleted() { deleted = true; fire(true); }
	/**
	 * Clears the flag without notifying observers, unlike setDeleted and revert.
	 */
	public void unDelete() { deleted = false; }
	public boolean isPersistent() { return persistent; }
	void setPersistent(boolean b) { persistent = b; }

	/**
	 * Writes the row: delete if flagged deleted; insert the non-null columns (database defaults and serial keys
	 * fill the rest, read back) if not yet in the database; else update the changed columns.
	 */
	public void save()
	{
		try
		{
			if (deleted)
			{
				// A deleted row that was never written only loses its persistent flag. A stored
				// one is deleted by its original key values.
				if (persistent)
					exec("DELETE FROM " + table.getTableName() + " WHERE " + keyWhere(), keyValues(), false);
				persistent = false;
			}
			else if (!persistent)
			{
				StringBuilder cols = new StringBuilder(), qs = new StringBuilder();
				List<Object> vals = new ArrayList<>();
				// Null columns are left out so that database defaults and serial keys fill them;
				// when every column is null, DEFAULT VALUES is used instead.
				for (ColumnData cd : columns.values())
					if (cd.currentValue != null)
					{
						cols.append(cols.length() == 0 ? "" : ", ").append(EntityTable.quote(cd.colInfo.name));
						qs.append(qs.length() == 0 ? "?" : ", ?");
						vals.add(cd.currentValue);
					}
				exec("INSERT INTO " + table.getTableName() + (vals.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + qs + ")")
					+ " RETURNING *", vals, true);
				persistent = true;
			}
			else
			{
				StringBuilder set = new StringBuilder();
				List<Object> vals = new ArrayList<>();
				// Only changed columns are set. For example, one changed price gives UPDATE t SET
				// "price" = ? WHERE "id" = ?, bound to the new price and then the original id.
				// With no change the statement is skipped; an update count other than 1 throws.
				for (ColumnData cd : columns.values())
					if (!same(cd.originalValue, cd.currentValue))
					{
						set.append(set.length() == 0 ? "" : ", ").append(EntityTable.quote(cd.colInfo.name)).append(" = ?");
						vals.add(cd.currentValue);
					}
				if (set.length() > 0)
				{
					vals.addAll(keyValues());
					if (exec("UPDATE " + table.getTableName() + " SET " + set + " WHERE " + keyWhere(), vals, false) != 1)
						throw new JDataRuntimeException("Row of " + table.getTableName() + " not found for update: " + this);
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error saving " + table.getTableName() + ": " + e.getMessage(), e);
		}
		// Reached only when no exception escaped, after a delete, insert, update or no-op alike.
		// The written values become the originals and observers are told the row is clean.
		snapShot();
	}

	private int exec(String sql, List<Object> vals, boolean reload) throws SQLException
	{
		if (debug)
			System.out.println(sql + " " + vals);
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			for (int i = 0; i < vals.size(); i++)
				Helper.setObject(ps, i + 1, vals.get(i));
			// With reload, the statement is run as a query and fill copies the first returned row
			// into both current and original values.
			if (!reload)
				return ps.executeUpdate();
			try (ResultSet rs = ps.executeQuery())
			{
				rs.next();
				table.fill(this, rs, null);
				return 1;
			}
		}
	}

	private String keyWhere()
	{
		StringBuilder sb = new StringBuilder();
		for (String pk : table.getPks())
			sb.append(sb.length() == 0 ? "" : " AND ").append(EntityTable.quote(pk.toLowerCase())).append(" = ?");
		return sb.toString();
	}

	private List<Object> keyValues()
	{
		List<Object> l = new ArrayList<>();
		// Original values are used, so a key changed in memory still addresses the stored row.
		for (String pk : table.getPks())
			l.add(col(pk).originalValue);
		return l;
	}

	/** Returns to the last snapshot and clears the deleted flag. */
	public void revert()
	{
		for (ColumnData cd : columns.values())
			cd.currentValue = cd.originalValue;
		deleted = false;
		// Observers are told dirty=false even when nothing had changed.
		fire(false);
	}

	/** Makes the current values the new original ones. */
	public void snapShot()
	{
		for (ColumnData cd : columns.values())
			cd.originalValue = cd.currentValue;
		fire(false);
	}

	public void addDirtyObserver(DirtyObserver o) { if (!observers.contains(o)) observers.add(o); }
	public void removeDirtyObserver(DirtyObserver o) { observers.remove(o); }
	public void setDebug(boolean b) { debug = b; }

	private void fire(boolean dirty)
	{
		// Iterates over a copy, so an observer may add or remove observers while being notified.
		for (DirtyObserver o : new ArrayList<>(observers))
			o.nowDirty(this, dirty);
	}

	/** Same row: the same object, or both persistent rows of one table with equal keys. Accepts a BusinessObject too. */
	public boolean equals(Object o)
	{
		// A BusinessObject argument is unwrapped to its row first. Two distinct rows are equal
		// only when both are persistent, share the same EntityTable instance and have the same
		// original key values by same(), so Integer 5 matches Long 5. An unsaved row equals only
		// itself.
		if (o instanceof BusinessObject)
			o = ((BusinessObject) o).getRow();
		if (o == this)
			return true;
		if (!(o instanceof JDataRow))
			return false;
		JDataRow r = (JDataRow) o;
		if (r.table != table || !persistent || !r.persistent)
			return false;
		for (String pk : table.getPks())
			if (!same(col(pk).originalValue, r.col(pk).originalValue))
				return false;
		return true;
	}

	/**
	 * Uses the table name only, which agrees with equals since equal rows share one table.
	 */
	public int hashCode() { return table.getTableName().hashCode(); }

	public String toString()
	{
		// Lists only non-null current values, for example plant[id=3, name=Cork]; no separator is
		// added right after '['.
		StringBuilder sb = new StringBuilder(table.getTableName()).append('[');
		for (ColumnData cd : columns.values())
			if (cd.currentValue != null)
				sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ", ").append(cd.colInfo.name).append('=').append(cd.currentValue);
		return sb.append(']').toString();
	}
}

/*
 * Holds one database row as a map from lower-cased column name to value. The typed getters convert
 * values on read, and the setters only change the map in memory. The key constructor selects from
 * tableName with one "col = ?" condition per key entry. It binds the key values in the same order
 * and copies every column of the first row returned.
 */
package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** An old-style record of tableName: the key constructor loads the row whose columns match the key map. */
public abstract class DBTable
{
	protected String tableName;
	private final Map<String, Object> values = new HashMap<>();

	/** Subclasses assign tableName here. */
	protected abstract void setTableName();

	public DBTable()
	{
		// This runs in the base constructor, so tableName must be set without relying on subclass
		// fields that are initialised later.
		setTableName();
	}

	public DBTable(HashMap key) throws DCException
	{
		this();
		StringBuilder sql = new StringBuilder("select * from " + tableName);
		// values() and keySet() of an unchanged HashMap iterate in matching order, so placeholder
		// i receives the value of key i. An empty key map gives no where clause.
		Object[] vals = key.values().toArray();
		int n = 0;
		for (Object k : key.keySet())
			sql.append(n++ == 0 ? " where " : " and ").append(k).append(" = ?");
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString()))
		{
			for (int i = 0; i < vals.length; i++)
				Helper.setObject(ps, i + 1, vals[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				// This is thrown directly, not wrapped in LOAD_ERROR, because the catch below
				// handles SQLException only.
				if (!rs.next())
					throw new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), DCSError.NO_ROWS_RETURNED_ERROR.errorText());
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++)
					values.put(md.getColumnName(i).toLowerCase(), rs.getObject(i));
			}
		}
		catch (SQLException e)
		{
			// The driver's message and vendor code are kept in the message, and the SQLException
			// becomes the cause.
			DCException dce = new DCException(DCSError.LOAD_ERROR.errorNumber(), DCSError.LOAD_ERROR.errorText());
			dce.setOriginalDescription(e.getMessage());
			dce.setOriginalErrorNumber(e.getErrorCode());
			dce.setOriginalException(e);
			throw dce;
		}
	}

	public Object getColumn(String col) { return values.get(col.toLowerCase()); }
	protected void setColumn(String col, Object v) { values.put(col.toLowerCase(), v); }

	private Number num(String col)
	{
		Object v = getColumn(col);
		// Null reads as 0 and numbers are used as they are. Other values are parsed from trimmed
		// text, so "42 " gives 42, and text that is not a number throws NumberFormatException.
		return v == null ? 0 : v instanceof Number ? (Number) v : new BigDecimal(v.toString().trim());
	}

	public short getShort(String col) { return num(col).shortValue(); }
	public void setShort(String col, short v) { setColumn(col, v); }
	public int getInt(String col) { return num(col).intValue(); }
	public void setInteger(String col, int v) { setColumn(col, v); }

	public String getString(String col)
	{
		Object v = getColumn(col);
		return v == null ? null : v.toString();
	}

	public String getStringNoNull(String col)
	{
		String s = getString(col);
		return s == null ? "" : s;
	}

	public void setString(String col, String v) { setColumn(col, v); }

	public BigDecimal getBigDecimal(String col)
	{
		Object v = getColumn(col);
		return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
	}

	public void setBigDecimal(String col, BigDecimal v) { setColumn(col, v); }

	public java.sql.Date getDate(String col)
	{
		Object v = getColumn(col);
		// Any java.util.Date, for example a Timestamp, is converted through its milliseconds. A
		// value of another type throws ClassCastException.
		return v == null || v instanceof java.sql.Date ? (java.sql.Date) v : new java.sql.Date(((java.util.Date) v).getTime());
	}

	public void setDate(String col, java.util.Date v) { setColumn(col, v); }
}

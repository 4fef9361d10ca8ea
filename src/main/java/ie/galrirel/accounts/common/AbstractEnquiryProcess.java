package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Base of SQL enquiries. Filter values are kept by key (setX/getX/isValueSet; reset clears them and
 * the model). A run takes its query from buildSQL(), or from prepareSQL() when buildSQL() gives
 * nothing, and hands each row's values (in select order) with the metadata to addDataRow, which by
 * default adds them to thisTM; a model made without columns takes the query's column labels.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractEnquiryProcess
{
	protected DCSTableModel thisTM;
	private final Map values = new HashMap();

	/** The model the enquiry fills; subclasses build their own typed model here. */
	public TableModel getTM()
	{
		if (thisTM == null)
			thisTM = new DCSTableModel();
		return thisTM;
	}

	/** The model of the last run (the one getTM() built). */
	public TableModel getTableModel()
	{
		return thisTM != null ? thisTM : getTM();
	}

	public void clearTM()
	{
		thisTM = null;
	}

	protected String buildSQL()
	{
		return "";
	}

	/** True when the query always comes from prepareSQL. */
	protected boolean isPrepared()
	{
		return false;
	}

	protected PreparedStatement prepareSQL()
	{
		return null;
	}

	public void addDataRow(Object[] rowValues, ResultSetMetaData meta)
	{
		DCSTableModel tm = (DCSTableModel) getTM();
		try
		{
			if (tm.getColumnCount() == 0)
			{
				String[] names = new String[meta.getColumnCount()];
				Class[] types = new Class[names.length];
				for (int i = 0; i < names.length; i++)
				{
					names[i] = meta.getColumnLabel(i + 1);
					types[i] = classOf(meta.getColumnClassName(i + 1));
				}
				tm.setColumns(names, types);
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		tm.addDataRow(rowValues);
	}

	private static Class classOf(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (Exception e)
		{
			return Object.class;
		}
	}

	/** Runs the enquiry now, on the calling thread. */
	public void runEnquiry()
	{
		runEnquiry_();
	}

	public void runEnquiry_()
	{
		getTM();
		Statement st = null;
		ResultSet rs = null;
		try
		{
			String sql = isPrepared() ? null : buildSQL();
			if (sql != null && sql.trim().length() > 0)
			{
				// "{call f(...)}" escapes go through prepareCall
				st = sql.trim().startsWith("{") ? DBConnection.getConnection().prepareCall(sql) : DBConnection.getConnection().createStatement();
				rs = st instanceof PreparedStatement ? ((PreparedStatement) st).executeQuery() : st.executeQuery(sql);
			}
			else
			{
				PreparedStatement ps = prepareSQL();
				if (ps == null)
					return;
				st = ps;
				rs = ps.executeQuery();
			}
			processResultSet(rs);
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			if (rs != null)
				Helper.killResultSet(rs);
			if (st != null)
				Helper.killStatement(st);
		}
	}

	/** Hands each row to addDataRow. */
	protected void processResultSet(ResultSet rs) throws SQLException
	{
		ResultSetMetaData meta = rs.getMetaData();
		int n = meta.getColumnCount();
		while (rs.next())
		{
			Object[] row = new Object[n];
			for (int i = 0; i < n; i++)
				row[i] = rs.getObject(i + 1);
			addDataRow(row, meta);
		}
	}

	/** Clears the filter values and the model. */
	public void reset()
	{
		values.clear();
		clearTM();
	}

	public void setString(String key, String v)
	{
		values.put(key, v);
	}

	public void setInt(String key, int v)
	{
		values.put(key, Integer.valueOf(v));
	}

	public void setDate(String key, Date v)
	{
		values.put(key, v);
	}

	public void setObject(String key, Object v)
	{
		values.put(key, v);
	}

	public Object getObject(String key)
	{
		return values.get(key);
	}

	public String getString(String key)
	{
		Object v = values.get(key);
		return v == null ? null : v.toString();
	}

	public Integer getInt(String key)
	{
		Object v = values.get(key);
		return v == null || v instanceof Integer ? (Integer) v : Integer.valueOf(v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim()));
	}

	public Short getShort(String key)
	{
		Object v = values.get(key);
		return v == null || v instanceof Short ? (Short) v : Short.valueOf(v instanceof Number ? ((Number) v).shortValue() : Short.parseShort(v.toString().trim()));
	}

	public Date getDate(String key)
	{
		return (Date) values.get(key);
	}

	public BigDecimal getBigDecimal(String key)
	{
		Object v = values.get(key);
		return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
	}

	/** True when the key holds a value (a null or blank text counts as not set). */
	public boolean isValueSet(String key)
	{
		Object v = values.get(key);
		return v != null && !(v instanceof String && ((String) v).trim().isEmpty());
	}

	/** The filter values by key (live). */
	public Map getMap()
	{
		return values;
	}
}

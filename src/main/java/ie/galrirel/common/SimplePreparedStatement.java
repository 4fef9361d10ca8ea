/*
 * SQL text is appended exactly as given, so callers supply the spacing and any leading and of a
 * clause. Each added parameter fills the next '?', and getPs binds them at positions 1..n on the
 * shared connection. toString lists the SQL then each value in brackets: "select * from t where id
 * = ?" with 5 gives "select * from t where id = ? [5]", and getPs puts that text in its error.
 */
package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** SQL text and positional parameters (value, java.sql.Types code) gathered in order. */
public class SimplePreparedStatement
{
	private final StringBuilder sql = new StringBuilder();
	private final List<PreparedParameters> params = new ArrayList<>();

	public void addSql(String text) { sql.append(text); }

	public void addAndClause(String clauseWithQuestionMark, Object value, int sqlType)
	{
		sql.append(clauseWithQuestionMark);
		addParameter(value, sqlType);
	}

	public void addParameter(Object value, int sqlType) { params.add(new PreparedParameters(value, sqlType)); }

	public String getSql() { return sql.toString(); }

	public String toString()
	{
		StringBuilder sb = new StringBuilder(sql);
		for (PreparedParameters p : params)
			sb.append(" [").append(p.getObj()).append(']');
		return sb.toString();
	}

	public PreparedStatement getPs()
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++)
			{
				Object v = params.get(i).getObj();
				int t = params.get(i).getType();
				// A plain java.util.Date becomes java.sql.Date or Timestamp when the type code
				// asks for one; other values go to setObject unchanged.
				if (v instanceof Date && !(v instanceof java.sql.Date) && t == Types.DATE)
					v = new java.sql.Date(((Date) v).getTime());
				else if (v instanceof Date && !(v instanceof Timestamp) && t == Types.TIMESTAMP)
					v = new Timestamp(((Date) v).getTime());
				// Null values go through setNull with the stored type code.
				if (v == null)
					ps.setNull(i + 1, t);
				else
					ps.setObject(i + 1, v, t);
			}
			return ps;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error: " + this, e);
		}
	}
}

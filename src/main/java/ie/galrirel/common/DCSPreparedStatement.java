/*
 * Fragments gather into separate builders in any call order and are assembled only when getSql
 * runs: select, from, an optional where chain, group by and order by. Each parameter adds one '?'
 * condition. The first condition opens where, and each later one is joined by its own trimmed
 * connector, so the first connector is not used. getPreparedStatement binds the values to
 * positions 1..n in the order the parameters were added, which is the order of the '?' marks.
 */
package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Builds "select .. from .. where .. group by .. order by .." with one bound '?' a parameter. */
public class DCSPreparedStatement
{
	private final StringBuilder columns = new StringBuilder(), tables = new StringBuilder(),
		groupBys = new StringBuilder(), orderBys = new StringBuilder();
	private final List<DCSParameter> params = new ArrayList<>();

	private static void add(StringBuilder sb, String text)
	{
		// Comma-joins items within one clause, so adding a then b gives "a, b".
		sb.append(sb.length() == 0 ? "" : ", ").append(text);
	}

	public void addColumns(String s) { add(columns, s); }
	public void addTables(String s) { add(tables, s); }
	public void addGroupBys(String s) { add(groupBys, s); }
	public void addOrderBys(String s) { add(orderBys, s); }
	public void addParameter(DCSParameter p) { params.add(p); }

	public String getSql()
	{
		StringBuilder sql = new StringBuilder("select ").append(columns).append(" from ").append(tables);
		for (int i = 0; i < params.size(); i++)
		{
			DCSParameter p = params.get(i);
			sql.append(i == 0 ? " where " : " " + p.connector.trim() + " ").append(p.column).append(' ').append(p.operator).append(" ?");
		}
		if (groupBys.length() > 0)
			sql.append(" group by ").append(groupBys);
		if (orderBys.length() > 0)
			sql.append(" order by ").append(orderBys);
		return sql.toString();
	}

	public PreparedStatement getPreparedStatement() throws SQLException
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(getSql());
		for (int i = 0; i < params.size(); i++)
			Helper.setObject(ps, i + 1, params.get(i).value);
		return ps;
	}
}

/*
 * Maps one database table to business objects. It reads the table's column names once from an
 * empty query and builds SELECT statements with bound parameters. Each result row becomes a
 * persistent JDataRow, which is handed to the business class's one-argument JDataRow constructor.
 * Loading by key, listing all rows, running a named mapped statement and following a registered
 * relationship all end in buildListFromPS, which also closes the statement. The cached column list
 * fixes which columns every JDataRow of this table holds, and fill copies only those columns from
 * a result row.
 */
package ie.galrirel.JData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one table (columns read from the database on first use) and turns its rows into
 * business objects through the class's (JDataRow) constructor.
 */
public class EntityTable
{
	private final String tableName;
	private final Class boClass;
	/**
	 * Key column names, in the order their values are bound by loadbyPK and by JDataRow's key
	 * WHERE clause.
	 */
	private final String[] pks;
	/**
	 * Null until getColumnInfo first runs; after that it is reused for every row of this table.
	 */
	private List<JDataRow.ColumnInfo> columns;
	/**
	 * Child class mapped to its parent-column to child-column map; written by addRelationship and
	 * read by loadRelations.
	 */
	private final Map<Class, Map<String, String>> relations = new HashMap<>();

	public EntityTable(String tableName, Class boClass, String[] pkColumns)
	{
		this.tableName = tableName;
		this.boClass = boClass;
		this.pks = pkColumns;
	}

	public String getTableName() { return tableName; }
	String[] getPks() { return pks; }

	/**
	 * Quoted identifiers keep their case, which is why callers pass lowercased names, matching the
	 * lowercase names from getColumnInfo.
	 */
	static String quote(String col) { return '"' + col + '"'; }

	synchronized List<JDataRow.ColumnInfo> getColumnInfo()
	{
		if (columns == null)
		{
			List<JDataRow.ColumnInfo> l = new ArrayList<>();
			// WHERE 1 = 0 matches no rows, so only the result metadata is read. Being
			// synchronized, the method builds the list at most once even when several threads ask
			// together.
			try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("SELECT * FROM " + tableName + " WHERE 1 = 0");
				 ResultSet rs = ps.executeQuery())
			{
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++)
					l.add(new JDataRow.ColumnInfo(md.getColumnName(i).toLowerCase()));
			}
			catch (SQLException e)
			{
				throw new JDataRuntimeException("Cannot read the columns of table " + tableName, e);
			}
			columns = l;
		}
		return columns;
	}

	/** key: the value of a one-column key, or a Map column to value for a composite key. */
	public Object loadbyPK(Object key)
	{
		// For a Map key, each key column takes the entry under its name exactly as written in pks.
		// Any other key is bound to every key column, so a plain 7 with a two-column key gives "a"
		// = ? AND "b" = ? with 7 bound twice.
		StringBuilder sql = new StringBuilder("SELECT * FROM " + tableName + " WHERE ");
		List<Object> vals = new ArrayList<>();
		for (String pk : pks)
		{
			sql.append(vals.isEmpty() ? "" : " AND ").append(quote(pk.toLowerCase())).append(" = ?");
			vals.add(key instanceof Map ? ((Map) key).get(pk) : key);
		}
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString()))
		{
			for (int i = 0; i < vals.size(); i++)
				Helper.setObject(ps, i + 1, vals.get(i));
			return first(buildListFromPS(ps), key);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error reading " + tableName, e);
		}
	}

	/**
	 * An empty list throws JDataNotFoundException naming the key or parameter map. Otherwise the
	 * first element is returned and any further matches are ignored.
	 */
	private Object first(List l, Object key)
	{
		if (l.isEmpty())
			throw new JDataNotFoundException("No " + tableName + " row for " + key);
		return l.get(0);
	}

	public Object loadbyHashMap(HashMap params, String mappedStatementName)
	{
		return first(buildList(params, mappedStatementName), params);
	}

	public List buildList(HashMap params, String mappedStatementName)
	{
		// The params are passed to the statement registered under the name, and the
		// PreparedStatement it then yields is run and closed by buildListFromPS.
		MappedStatement ms = MappedStatement.getRegisteredMS(mappedStatementName);
		ms.setAll(params);
		return buildListFromPS(ms.getPS());
	}

	/** Runs the statement, makes one object a row, closes the statement. */
	public List buildListFromPS(PreparedStatement ps)
	{
		List l = new ArrayList();
		// Writing try (ps; ...) closes the caller's statement as well as the result set, so ps
		// cannot be reused afterwards. SQL errors become JDataRuntimeException carrying the
		// driver's message.
		try (ps; ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
				l.add(generateBOfromRS(rs));
			return l;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error reading " + tableName + ": " + e.getMessage(), e);
		}
	}

	public List listAll()
	{
		try
		{
			// The statement created here is closed by buildListFromPS.
			return buildListFromPS(DBConnection.getConnection().prepareStatement("SELECT * FROM " + tableName));
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error reading " + tableName, e);
		}
	}

	public Object generateBOfromRS(ResultSet rs)
	{
		return newBO(generateJDataRowfromRS(rs));
	}

	Object newBO(JDataRow row)
	{
		try
		{
			// getConstructor finds only public constructors, so the business class needs a public
			// constructor taking a single JDataRow.
			return boClass.getConstructor(JDataRow.class).newInstance(row);
		}
		catch (ReflectiveOperationException e)
		{
			throw new JDataRuntimeException("Cannot make a " + boClass.getName() + " from a row", e);
		}
	}

	public JDataRow generateJDataRowfromRS(ResultSet rs)
	{
		return generateJDataRowfromRS(rs, null);
	}

	/** A persistent row from the current result row; with an alias the columns are read as alias_column. */
	public JDataRow generateJDataRowfromRS(ResultSet rs, String alias)
	{
		JDataRow row = new JDataRow(this);
		try
		{
			fill(row, rs, alias);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error reading " + tableName, e);
		}
		// A persistent row is updated by a later save rather than inserted.
		row.setPersistent(true);
		return row;
	}

	/** Loads the row's columns from the result row (the first result column of each name). */
	void fill(JDataRow row, ResultSet rs, String alias) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		Map<String, Integer> index = new HashMap<>();
		// The scan runs from the last column down, so for a repeated label the first column wins.
		// With labels id(1), name(2), id(3), the map ends with id→1 and name→2.
		for (int i = md.getColumnCount(); i >= 1; i--)
			index.put(md.getColumnLabel(i).toLowerCase(), i);
		for (JDataRow.ColumnInfo ci : getColumnInfo())
		{
			// With alias "p", column name is looked up under the label "p_name". Columns absent
			// from the result are left as they were, so a partial SELECT keeps the row's earlier
			// values.
			Integer i = index.get(alias == null ? ci.name : (alias + "_" + ci.name).toLowerCase());
			if (i != null)
				row.load(ci.name, rs.getObject(i));
		}
	}

	/** "alias.col AS alias_col, ..." for every column, to be read back by generateJDataRowfromRS(rs, alias). */
	public String getColumnListWithAlias(String alias)
	{
		StringBuilder sb = new StringBuilder();
		// With alias p and columns id and name, this gives p."id" AS "p_id", p."name" AS "p_name",
		// the labels that fill looks up.
		for (JDataRow.ColumnInfo ci : getColumnInfo())
			sb.append(sb.length() == 0 ? "" : ", ").append(alias).append('.').append(quote(ci.name))
				.append(" AS ").append(quote(alias + "_" + ci.name));
		return sb.toString();
	}

	/** Registers "select * from table where c1 = :c1 and ..." under name. */
	public void generateMSfromArray(String name, Object[] columns, Object links, Object otherArgs)
	{
		StringBuilder sql = new StringBuilder("SELECT * FROM " + tableName);
		// Column names are quoted in the condition and used bare as parameter names. For example,
		// {"plant","code"} gives SELECT * FROM t WHERE "plant" = :plant AND "code" = :code.
		for (int i = 0; i < columns.length; i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append(quote(columns[i].toString())).append(" = :").append(columns[i]);
		MappedStatement.registerMS(name, sql.toString());
	}

	/** parentToChildColumn: column of this table to the matching column of the child's table. */
	public void addRelationship(Class childClass, HashMap<String, String> parentToChildColumn, Object third)
	{
		// A second call for the same child class replaces the earlier mapping.
		relations.put(childClass, parentToChildColumn);
	}

	List loadRelations(JDataRow parent, Class childClass)
	{
		Map<String, String> link = relations.get(childClass);
		if (link == null)
			throw new JDataRuntimeException("No relationship from " + tableName + " to " + childClass.getName());
		EntityTable child;
		try
		{
			// The child class must have a static no-argument getET() that returns its EntityTable;
			// invoke(null) calls it without an instance.
			child = (EntityTable) childClass.getMethod("getET").invoke(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new JDataRuntimeException("No getET() in " + childClass.getName(), e);
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM " + child.tableName);
		List<Object> vals = new ArrayList<>();
		// Each entry adds "child column = ?", bound to the parent's current value of the mapped
		// column. For example, {plant=plant_id} gives WHERE "plant_id" = ? with the parent's plant
		// value. An empty map selects every child row, and an unknown parent column throws from
		// getColumnValue.
		for (Map.Entry<String, String> e : link.entrySet())
		{
			sql.append(vals.isEmpty() ? " WHERE " : " AND ").append(quote(e.getValue())).append(" = ?");
			vals.add(parent.getColumnValue(e.getKey()));
		}
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString()))
		{
			for (int i = 0; i < vals.size(); i++)
				Helper.setObject(ps, i + 1, vals.get(i));
			return child.buildListFromPS(ps);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error reading " + child.tableName, e);
		}
	}
}

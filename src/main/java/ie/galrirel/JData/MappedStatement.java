/*
 * Holds named SQL texts with ":name" markers in a shared registry and turns each into a fresh
 * statement. The constructor rewrites every marker to '?' and records the names in order, so a
 * name used twice takes two positions. Callers set values by name in any order, and getPS() then
 * prepares the SQL on DBConnection's connection and binds each position from those values.
 */
package ie.galrirel.JData;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named SQL with ":param" markers. getRegisteredMS gives a fresh statement whose values are set by
 * parameter name; getPS() prepares the SQL with '?' in place of each marker and binds the values.
 */
public class MappedStatement
{
	/**
	 * Shared by all threads; registering a name again replaces its SQL for statements made
	 * afterwards.
	 */
	private static final Map<String, String> registry = new ConcurrentHashMap<>();

	private final String name;
	private final StringBuilder sql = new StringBuilder();
	private final List<String> params = new ArrayList<>();
	/**
	 * Values are per instance, so two statements made from the same name never share bindings.
	 */
	private final Map<String, Object> values = new HashMap<>();

	public static void registerMS(String name, String sql)
	{
		registry.put(name, sql);
	}

	public static boolean isRegisteredMS(String name)
	{
		return registry.containsKey(name);
	}

	public static MappedStatement getRegisteredMS(String name)
	{
		String text = registry.get(name);
		if (text == null)
			throw new JDataRuntimeException("Mapped statement " + name + " is not registered");
		return new MappedStatement(name, text);
	}

	private MappedStatement(String name, String text)
	{
		this.name = name;
		// Each single quote flips this flag, so markers inside literals stay literal; a doubled ''
		// flips it twice and leaves the state unchanged.
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			// The previous-character test skips "::type" casts. In "x::int" the first ':' is
			// followed by ':', and the second follows a ':'. Example: "where a = :id and b = ':x'"
			// becomes "where a = ? and b = ':x'" with params [id].
			if (!quoted && c == ':' && i + 1 < text.length() && Character.isJavaIdentifierStart(text.charAt(i + 1))
				&& (i == 0 || text.charAt(i - 1) != ':'))
			{
				int j = i + 1;
				while (j < text.length() && Character.isJavaIdentifierPart(text.charAt(j)))
					j++;
				params.add(text.substring(i + 1, j));
				sql.append('?');
				// Resumes after the name; the loop's increment moves to j.
				i = j - 1;
			}
			else
				sql.append(c);
		}
	}

	public void setObject(String param, Object v) { values.put(param, v); }
	public void setString(String param, String v) { values.put(param, v); }
	public void setInt(String param, int v) { values.put(param, v); }
	public void setDate(String param, Date v) { values.put(param, v); }

	/** Sets every parameter the map names (extra keys are ignored). */
	public void setAll(Map<?, ?> map)
	{
		for (Map.Entry<?, ?> e : map.entrySet())
			values.put(String.valueOf(e.getKey()), e.getValue());
	}

	public PreparedStatement getPS()
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString());
			try
			{
				// Binds by position, so a repeated name binds its value once for each of its '?'
				// marks.
				for (int i = 0; i < params.size(); i++)
				{
					if (!values.containsKey(params.get(i)))
						throw new JDataRuntimeException("Parameter :" + params.get(i) + " of " + name + " is not set");
					Helper.setObject(ps, i + 1, values.get(params.get(i)));
				}
			}
			catch (Throwable t)
			{
				try
				{
					ps.close();
				}
				catch (SQLException ce)
				{
					t.addSuppressed(ce);
				}
				throw t;
			}
			return ps;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error in " + name, e);
		}
	}
}

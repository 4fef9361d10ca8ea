package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.beans.SearchModel;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Full-text search over plant descriptions for DialogSearch: every word must occur in the code or
 * one of the description lines of a row of the index table (pdesc rows, code in column 2), within
 * the asset register when one is set. Rows carry their PlantDesc as shadow value.
 */
public class FullTextPlantSearch implements SearchModel
{
	protected EntityTable base;
	protected String indextable = "pdesc";
	protected HashMap keymap;
	protected AssetRegister register;
	protected Logger logger = Logger.getLogger(FullTextPlantSearch.class.getName());

	public FullTextPlantSearch()
	{
		this(PlantDesc.getET(), "pdesc", new HashMap());
	}

	public FullTextPlantSearch(EntityTable base, String indextable, HashMap keymap)
	{
		this.base = base;
		this.indextable = indextable;
		this.keymap = keymap;
	}

	public DCSTableModel search(String words, Map clauses)
	{
		DCSTableModel tm = new DCSTableModel(new String[] { "Code", "Description" }, new Class[] { String.class, String.class },
				new String[] { "PlantDesc" }, new Class[] { Object.class });
		ResultSet rs = Helper.executeQuery(buildSQLString(words, clauses));
		try
		{
			while (rs.next())
			{
				PlantDesc p = (PlantDesc) base.generateBOfromRS(rs);
				tm.addDataRow(new Object[] { p.getCod(), p.getDescription() }, new Object[] { p });
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Plant search failed", e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
		return tm;
	}

	public String buildSQLString(String words, Map clauses)
	{
		StringBuilder sql = new StringBuilder("SELECT p.id, p.cod, p.* FROM " + indextable + " p WHERE 1 = 1");
		for (String w : words.trim().split("\\s+"))
			if (!w.isEmpty())
			{
				String like = "'%" + HelperText.dbSafe(w) + "%'";
				sql.append(" AND (p.cod ILIKE " + like + " OR p.desc1 ILIKE " + like + " OR p.desc2 ILIKE " + like + " OR p.desc3 ILIKE " + like + ")");
			}
		if (register != null)
			sql.append(" AND p.asset_reg = '" + HelperText.dbSafe(register.getCod()) + "'");
		return sql.append(" ORDER BY p.cod").toString();
	}
}

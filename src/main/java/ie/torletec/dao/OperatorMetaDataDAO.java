/*
 * Stores operator settings as key, attribute and value rows. It finds one row by its key and
 * attribute through a statement generated when the class loads.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;

/** An extra per-operator setting (table operator_meta_data: key, attribute, value), e.g. key "engineer", attribute the operator code, value a worker key. */
public class OperatorMetaDataDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("operator_meta_data", OperatorMetaDataDAO.class, new String[] { "nsuk" });
	/**
	 * This block must stay below the thisTable field, because static initialisers run in source
	 * order and above it would see a null table.
	 */
	static
	{
		// The statement name here must match the one loadbyHashMap uses below, and the map keys
		// must match these column names.
		thisTable.generateMSfromArray("operator_meta_data.KEY_ATTR", new Object[] { "key", "attribute" }, null, null);
	}

	public OperatorMetaDataDAO() { super(thisTable); }
	public OperatorMetaDataDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static OperatorMetaDataDAO findOperatorMetaDataDAOByKeyAndAttribute(String key, Object attribute) throws JDataNotFoundException
	{
		HashMap m = new HashMap();
		m.put("key", key);
		// The attribute is turned into text first, so an Integer operator code 42 is looked up as
		// "42".
		m.put("attribute", String.valueOf(attribute));
		// Declared to throw JDataNotFoundException when no row has this key and attribute.
		return (OperatorMetaDataDAO) thisTable.loadbyHashMap(m, "operator_meta_data.KEY_ATTR");
	}

	public void setKey(String s) { set("key", s); }
	public void setAttribute(String s) { set("attribute", s); }
	public String getValue() { return str("value"); }
	public void setValue(String s) { set("value", s); }
}

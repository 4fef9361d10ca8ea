/*
 * Every row change goes through overrides that apply the same change to the shadow model, so
 * shadow row i stays paired with visible row i. Callers store keys with insertDataRow or
 * setShadowValueAt and find a row again with findShadowRow. Column classes come from types, and
 * whether a cell can be edited depends on its column alone.
 */
package ie.galrirel.common;

import ie.galrirel.common.util.ListMap;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model with typed columns and a hidden "shadow" table holding keys or objects for each row.
 * Both tables always have the same number of rows; cells are read-only unless made editable.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class DCSTableModel extends DefaultTableModel
{
	private String[] headers;
	private Class[] types;
	private DefaultTableModel shadow;
	private final Set<Integer> editable = new HashSet<Integer>();

	public DCSTableModel()
	{
		this(new String[0], new Class[0]);
	}

	public DCSTableModel(String[] headings, Class[] types)
	{
		this(headings, types, new String[0], new Class[0]);
	}

	public DCSTableModel(String[] headings, Class[] types, String[] shadowHeadings, Class[] shadowTypes)
	{
		// shadow is assigned only after super returns, so setRowCount has to allow for it being
		// null.
		super(headings, 0);
		this.headers = headings;
		this.types = types;
		this.shadow = new DefaultTableModel(shadowHeadings, 0);
	}

	public DCSTableModel(ListMap columns)
	{
		this(columns, new ListMap());
	}

	public DCSTableModel(ListMap columns, ListMap shadowColumns)
	{
		this(names(columns), classes(columns), names(shadowColumns), classes(shadowColumns));
	}

	private static String[] names(ListMap map)
	{
		return map.keySet().toArray(new String[0]);
	}

	private static Class[] classes(ListMap map)
	{
		return map.values().toArray(new Class[0]);
	}

	/** Sets the visible columns of a model made without any (rows are dropped). */
	public void setColumns(String[] headings, Class[] types)
	{
		this.headers = headings;
		this.types = types;
		setRowCount(0);
		setColumnIdentifiers(headings);
	}

	public void addDataRow(Object[] data)
	{
		addDataRow(data, null);
	}

	public void addDataRow(Object[] data, Object[] shadowData)
	{
		insertDataRow(getRowCount(), data, shadowData);
	}

	public void insertDataRow(int index, Object[] data, Object[] shadowData)
	{
		Vector row = new Vector();
		// The shadow row is padded or cut to the shadow column count; a null or short shadowData
		// leaves the remaining cells null.
		for (int i = 0; i < shadow.getColumnCount(); i++)
			row.add(shadowData != null && i < shadowData.length ? shadowData[i] : null);
		shadow.insertRow(index, row);
		// The shadow row is already in place, so the overridden insertRow sees the shadow one row
		// ahead and adds no blank row of its own.
		insertRow(index, data);
	}

	public void removeDataRow(int row)
	{
		removeRow(row);
	}

	/** Keeps the shadow table in step when rows are added without shadow values (addRow). */
	@Override
	public void insertRow(int row, Vector rowData)
	{
		// Rows added through addRow or a direct insertRow get an empty shadow row here. Equal
		// counts mean no shadow row has been added for this insert yet.
		if (shadow.getRowCount() == getRowCount())
			shadow.insertRow(row, new Vector(shadow.getColumnCount()));
		super.insertRow(row, rowData);
	}

	@Override
	public void removeRow(int row)
	{
		// The shadow row goes first, so both tables have dropped the same index by the time
		// listeners hear of the visible change.
		shadow.removeRow(row);
		super.removeRow(row);
	}

	@Override
	public void setRowCount(int rowCount)
	{
		if (shadow != null)
			shadow.setRowCount(rowCount);
		super.setRowCount(rowCount);
	}

	public Object getShadowValueAt(int row, int shadowCol)
	{
		return shadow.getValueAt(row, shadowCol);
	}

	public void setShadowValueAt(Object value, int row, int shadowCol)
	{
		shadow.setValueAt(value, row, shadowCol);
	}

	/** The first row whose shadow column holds the value (numbers compare by value), or -1. */
	public int findShadowRow(int shadowCol, Object value)
	{
		for (int row = 0; row < shadow.getRowCount(); row++)
		{
			Object v = shadow.getValueAt(row, shadowCol);
			// The ternary wraps the whole or-expression, so a null cell matches only a null value.
			// Numbers compare through longValue, so Integer 5 matches Long 5 and any fraction is
			// dropped before comparing.
			if (v == null ? value == null : v.equals(value)
					|| v instanceof Number && value instanceof Number && ((Number) v).longValue() == ((Number) value).longValue())
				return row;
		}
		return -1;
	}

	public DefaultTableModel getShadowTable()
	{
		return shadow;
	}

	public int getShadowColumnCount()
	{
		return shadow.getColumnCount();
	}

	public String[] getHeaders()
	{
		return headers;
	}

	public Class[] getDataTypes()
	{
		return types;
	}

	public void setColumnEditable(int col)
	{
		editable.add(col);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Every row of a column marked editable can be edited, whatever the row.
		return editable.contains(col);
	}

	@Override
	public Class getColumnClass(int col)
	{
		// Columns without a class in types report Object.
		return types != null && col < types.length && types[col] != null ? types[col] : Object.class;
	}
}

/*
 * Shows a list of beans as a Swing table, one row per bean. Column headings and property names
 * come in order from a LinkedMap. Each cell is read through a getX or isX getter found by
 * reflection. An edit is converted to the parameter type of a one-argument setX and written
 * through it. An optional TableModelEditorManager decides which cells are editable, and without
 * one no cell is editable.
 */
package ie.galrirel.common;

import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * One row per bean. Column i is the i-th entry of the LinkedMap: key = heading, value = bean
 * property, read through its getter and written back through its setter. A List given to the
 * constructor is used live, so beans added to it later show after a table change event; a row
 * removed from a WrappedList is told to the table.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class BeanTableModel extends AbstractTableModel
{
	private final List beans;
	private final String[] headings;
	private final String[] properties;
	private TableModelEditorManager editorManager;

	public BeanTableModel(Collection beans, LinkedMap columns)
	{
		// A List is kept as the same object, and any other Collection is copied. A null collection
		// gives an empty model.
		this.beans = beans instanceof List ? (List) beans : new ArrayList(beans == null ? new ArrayList() : beans);
		if (beans instanceof WrappedList)
			((WrappedList) beans).addRemovalListener(row -> fireTableRowsDeleted(row, row));
		headings = new String[columns.size()];
		properties = new String[columns.size()];
		int i = 0;
		// Column i takes the i-th entry in the map's iteration order, so headings and properties
		// stay paired.
		for (Object o : columns.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			headings[i] = String.valueOf(e.getKey());
			properties[i++] = String.valueOf(e.getValue());
		}
	}

	public Object getBean(int row)
	{
		return beans.get(row);
	}

	public void setEditorManager(TableModelEditorManager manager)
	{
		editorManager = manager;
	}

	public int getRowCount()
	{
		return beans.size();
	}

	public int getColumnCount()
	{
		return headings.length;
	}

	@Override
	public String getColumnName(int col)
	{
		return headings[col];
	}

	@Override
	public Class getColumnClass(int col)
	{
		// The type comes from the first bean's getter, boxed so that an int getter gives
		// Integer.class. An empty list or a null first bean gives Object.class.
		if (!beans.isEmpty() && beans.get(0) != null)
		{
			Method m = getter(beans.get(0).getClass(), properties[col]);
			if (m != null)
				return box(m.getReturnType());
		}
		return Object.class;
	}

	public Object getValueAt(int row, int col)
	{
		Object bean = beans.get(row);
		// A null bean shows as an empty row instead of raising an error.
		if (bean == null)
			return null;
		Method m = getter(bean.getClass(), properties[col]);
		if (m == null)
			throw new IllegalStateException("No property '" + properties[col] + "' on " + bean.getClass().getName());
		return invoke(m, bean);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return editorManager != null && editorManager.isCellEditable(row, col, this);
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		Object bean = beans.get(row);
		String name = "set" + cap(properties[col]);
		// The first public one-argument method named setX that getMethods returns is used.
		for (Method m : bean.getClass().getMethods())
		{
			if (m.getName().equals(name) && m.getParameterTypes().length == 1)
			{
				// The parameter type is boxed, so an int setter receives an Integer from convert.
				invoke(m, bean, convert(value, box(m.getParameterTypes()[0])));
				fireTableCellUpdated(row, col);
				return;
			}
		}
		throw new IllegalStateException("No setter for '" + properties[col] + "' on " + bean.getClass().getName());
	}

	/** Yes/no and number text converted to what the setter takes. */
	private static Object convert(Object v, Class type)
	{
		// Examples: "Y " with Boolean gives TRUE, Boolean.FALSE with String gives "N", and " 12 "
		// with Integer gives 12. Text that is not numeric for Integer, Short or BigDecimal throws
		// NumberFormatException. Any other type gets v unchanged.
		if (v == null || type.isInstance(v))
			return v;
		String s = v.toString().trim();
		if (type == Boolean.class)
			return Boolean.valueOf(s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true"));
		if (type == String.class && v instanceof Boolean)
			return ((Boolean) v) ? "Y" : "N";
		if (type == String.class)
			return s;
		if (type == Integer.class)
			return Integer.valueOf(s);
		if (type == Short.class)
			return Short.valueOf(s);
		if (type == java.math.BigDecimal.class)
			return new java.math.BigDecimal(s);
		return v;
	}

	static Method getter(Class c, String property)
	{
		// "get" is tried before "is", and getMethod finds public methods only. If neither form is
		// found, the method returns null.
		for (String prefix : new String[] { "get", "is" })
		{
			try
			{
				Method m = c.getMethod(prefix + cap(property));
				m.setAccessible(true);
				return m;
			}
			catch (Exception e)
			{
				// try the next form
			}
		}
		return null;
	}

	private static Object invoke(Method m, Object bean, Object... args)
	{
		try
		{
			m.setAccessible(true);
			return m.invoke(bean, args);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			// A RuntimeException thrown by the getter or setter reaches the caller unchanged. Any
			// other cause is wrapped in a RuntimeException.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static String cap(String s)
	{
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	private static Class box(Class c)
	{
		if (!c.isPrimitive())
			return c;
		if (c == int.class) return Integer.class;
		if (c == short.class) return Short.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == char.class) return Character.class;
		if (c == byte.class) return Byte.class;
		// Only void.class is left at this point.
		return Void.class;
	}
}

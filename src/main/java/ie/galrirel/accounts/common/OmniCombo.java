package ie.galrirel.accounts.common;

import ie.galrirel.common.BeanComboRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo of business objects: every row of the class (through its static getET().listAll()) or a
 * given list, sorted by the comparator, shown by the named properties and optionally led by an
 * empty entry labelled nullText.
 */
public class OmniCombo<T> extends JComboBox<T>
{
	protected String nullText = "";
	private Class clas;
	private String[] cols = new String[0];

	public OmniCombo()
	{
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
			{
				return super.getListCellRendererComponent(list, display(value), index, sel, focus);
			}
		});
	}

	public void init(Class boClass, String[] displayProperties, Comparator order, boolean withNullEntry)
	{
		List items;
		try
		{
			Object et = boClass.getMethod("getET").invoke(null);
			items = (List) et.getClass().getMethod("listAll").invoke(et);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException("Cannot list " + boClass.getName(), e);
		}
		init(boClass, displayProperties, order, withNullEntry, items);
	}

	public void init(Class boClass, String[] displayProperties, Comparator order, boolean withNullEntry, List items)
	{
		setClas(boClass);
		setCols(displayProperties);
		List list = new ArrayList(items);
		if (order != null)
			list.sort(order);
		if (withNullEntry)
			list.add(0, null);
		setModel(new DefaultComboBoxModel(list.toArray()));
	}

	public void setNullText(String text)
	{
		nullText = text;
	}

	public void setClas(Class clas)
	{
		this.clas = clas;
	}

	public void setCols(String[] cols)
	{
		this.cols = cols;
	}

	/** The named properties joined by spaces; nullText for the empty entry */
	protected String display(Object value)
	{
		if (value == null)
			return nullText == null || nullText.isEmpty() ? " " : nullText;
		if (cols.length == 0)
			return value.toString();
		StringBuilder sb = new StringBuilder();
		for (String c : cols)
		{
			Object v = BeanComboRenderer.readProperty(value, c);
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(v == null ? "" : v.toString().trim());
		}
		return sb.toString();
	}
}

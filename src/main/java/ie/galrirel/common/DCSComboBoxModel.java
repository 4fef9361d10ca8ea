package ie.galrirel.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;

/** A combo model whose entries show a text and carry a hidden "shadow" value. */
public class DCSComboBoxModel extends DefaultComboBoxModel
{
	private final List<Object> shadows = new ArrayList<>();
	/** The entry setSelectedViaShadow chose, which may share its text with an earlier one; -1 once another is selected. */
	private int shadowIndex = -1;

	/** An entry that is its own shadow. */
	public void addElement(Object item)
	{
		shadows.add(item);
		super.addElement(item);
	}

	public void addElement(String display, Object shadow)
	{
		shadows.add(shadow);
		super.addElement(display);
	}

	public void insertElementAt(Object item, int index)
	{
		shadows.add(index, item);
		super.insertElementAt(item, index);
	}

	public void insertElementAt(String display, Object shadow, int index)
	{
		shadows.add(index, shadow);
		super.insertElementAt(display, index);
	}

	public void removeElementAt(int index)
	{
		shadows.remove(index);
		super.removeElementAt(index);
	}

	public void removeAllElements()
	{
		shadows.clear();
		super.removeAllElements();
	}

	public void setSelectedItem(Object item)
	{
		shadowIndex = -1;
		super.setSelectedItem(item);
	}

	public Object getSelectedShadow()
	{
		int i = getIndexOf(getSelectedItem());
		if (i >= 0 && Objects.equals(getElementAt(shadowIndex), getSelectedItem()))
			i = shadowIndex;
		return i < 0 ? null : shadows.get(i);
	}

	/** Selects the first entry with this shadow (numbers by value, text ignoring padding); none if no entry has it. */
	public void setSelectedViaShadow(Object shadow)
	{
		for (int i = 0; i < shadows.size(); i++)
			if (same(shadows.get(i), shadow))
			{
				setSelectedItem(getElementAt(i));
				shadowIndex = i;
				return;
			}
		setSelectedItem(null);
	}

	private static boolean same(Object a, Object b)
	{
		if (a instanceof Number && b instanceof Number)
			return ((Number) a).longValue() == ((Number) b).longValue() && ((Number) a).doubleValue() == ((Number) b).doubleValue();
		if (a instanceof String && b instanceof String)
			return ((String) a).trim().equals(((String) b).trim());
		return Objects.equals(a, b);
	}
}

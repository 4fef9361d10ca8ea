/*
 * Draws a yes/no cell as a centred check box, reusing one box for every cell and ticking it when
 * isYes accepts the value; the editor in this package calls isYes too.
 */
package ie.galrirel.common;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Check box for a yes/no column holding a Boolean or "Y"/"N" text. */
public class YesNoTableCellRenderer implements TableCellRenderer
{
	private final JCheckBox box = new JCheckBox();

	public YesNoTableCellRenderer()
	{
		box.setHorizontalAlignment(SwingConstants.CENTER);
		box.setOpaque(true);
	}

	static boolean isYes(Object value)
	{
		// Only Boolean.TRUE, or text that trims to "Y" or "true" in any case, counts as yes: " y "
		// is yes, while "Yes", null and other types are no.
		return Boolean.TRUE.equals(value) || value instanceof String
				&& (((String) value).trim().equalsIgnoreCase("Y") || ((String) value).trim().equalsIgnoreCase("true"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{
		box.setSelected(isYes(value));
		// The background must be reset on each call because the single box is reused for every
		// cell; setOpaque(true) in the constructor makes it show.
		box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return box;
	}
}

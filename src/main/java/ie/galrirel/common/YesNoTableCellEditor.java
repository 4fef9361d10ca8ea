package ie.galrirel.common;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Check-box editor for a yes/no column. A click toggles and ends the edit; the value given back has
 * the cell's own form: "Y"/"N" for text, otherwise Boolean.
 */
@SuppressWarnings("serial")
public class YesNoTableCellEditor extends DefaultCellEditor
{
	private boolean text;

	public YesNoTableCellEditor()
	{
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
	{
		text = value instanceof String;
		return super.getTableCellEditorComponent(table, YesNoTableCellRenderer.isYes(value), isSelected, row, col);
	}

	@Override
	public Object getCellEditorValue()
	{
		boolean yes = ((JCheckBox) getComponent()).isSelected();
		return text ? (yes ? "Y" : "N") : Boolean.valueOf(yes);
	}
}

package ie.galrirel.JData;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/** Cell editor for Integer columns: an empty cell gives null; text that is not a whole number keeps the edit open. */
@SuppressWarnings("serial")
public class IntegerCellEditor extends DefaultCellEditor
{
	private final JTextField field;

	public IntegerCellEditor()
	{
		super(new JTextField());
		field = (JTextField) getComponent();
		field.setHorizontalAlignment(JTextField.RIGHT);
	}

	@Override
	public boolean stopCellEditing()
	{
		String text = field.getText().trim();
		if (!text.isEmpty() && !text.matches("[-+]?\\d{1,9}"))
		{
			field.setBorder(new LineBorder(Color.RED));
			return false;
		}
		field.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue()
	{
		String text = field.getText().trim();
		return text.isEmpty() ? null : Integer.valueOf(text.replace("+", ""));
	}
}

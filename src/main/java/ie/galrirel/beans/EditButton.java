package ie.galrirel.beans;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Standard "Edit" side button of a table panel.
 */
public class EditButton extends JButton
{
	public EditButton(Action action)
	{
		super(action);
		if (action.getValue(Action.NAME) == null)
			setText("Edit");
	}
}

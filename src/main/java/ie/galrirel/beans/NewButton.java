package ie.galrirel.beans;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Standard "New" side button of a table panel.
 */
public class NewButton extends JButton
{
	public NewButton(Action action)
	{
		super(action);
		if (action.getValue(Action.NAME) == null)
			setText("New");
	}
}

package ie.galrirel.JData;

import java.awt.event.FocusEvent;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

/**
 * Formatted field that selects its text when it gains focus and commits a valid edit when it
 * loses focus (an invalid one reverts).
 */
public class FocusFormattedTextField extends JFormattedTextField
{
	public FocusFormattedTextField(Format format)
	{
		super(format);
		setFocusLostBehavior(COMMIT_OR_REVERT);
	}

	protected void processFocusEvent(FocusEvent e)
	{
		super.processFocusEvent(e);
		if (e.getID() == FocusEvent.FOCUS_GAINED)
			SwingUtilities.invokeLater(this::selectAll);
	}
}

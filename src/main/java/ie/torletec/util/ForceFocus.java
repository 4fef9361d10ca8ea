package ie.torletec.util;

import java.awt.Component;

import javax.swing.SwingUtilities;

/** Puts the keyboard focus on a component once the events already queued (a frame activation) are done. */
public class ForceFocus
{
	public ForceFocus(final Component component)
	{
		SwingUtilities.invokeLater(() -> component.requestFocus());
	}
}

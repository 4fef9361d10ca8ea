/*
 * Pairs keys[i] with actions[i] on the dialog's root pane. Entries past the shorter array are
 * ignored, and each action object is also its own action-map key.
 */
package ie.galrirel.common;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Binds key i to action i anywhere in the window.
 */
public class InputMapInitialise
{
	public static void initialise(JDialog owner, Action[] actions, KeyStroke[] keys)
	{
		JComponent root = owner.getRootPane();
		for (int i = 0; i < actions.length && i < keys.length; i++)
		{
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keys[i], actions[i]);
			root.getActionMap().put(actions[i], actions[i]);
		}
	}
}

package ie.galrirel.common;

import ie.galrirel.JData.Helper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Modal base dialog. setActions puts a button for each action in a bar under the dialog's own
 * content; a press (or the action's key, see InputMapInitialise) reaches the listeners added with
 * addActionListener as an ActionEvent whose command is the action's: "OK" or "Cancel".
 */
public class DCSDialog extends JDialog
{
	public static final Action OK_ACTION = new DialogAction("OK");
	public static final Action CANCEL_ACTION = new DialogAction("Cancel");
	public static final KeyStroke F6 = KeyStroke.getKeyStroke("F6");
	public static final KeyStroke ESCAPE = KeyStroke.getKeyStroke("ESCAPE");

	protected int prefsizeWidth = 400;
	protected int prefsizeHeight = 300;

	private final JPanel body = new JPanel(new BorderLayout());
	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private final Map<Action, JButton> buttonMap = new HashMap<Action, JButton>();
	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	public DCSDialog()
	{
		super(Helper.getMasterFrame(), true);
		super.getContentPane().add(body, BorderLayout.CENTER);
		super.getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** The subclass's content sits above the button bar */
	public Container getContentPane()
	{
		return body == null ? super.getContentPane() : body;
	}

	public void setActions(Action[] actions)
	{
		setActions(actions, true);
	}

	/** One button per action; with bindKeys F6 presses OK and Escape Cancel */
	public void setActions(Action[] actions, boolean bindKeys)
	{
		buttons.removeAll();
		buttonMap.clear();
		for (Action a : actions)
		{
			JButton b = new JButton(a);
			buttonMap.put(a, b);
			buttons.add(b);
		}
		if (bindKeys)
			InputMapInitialise.initialise(this, new Action[] { OK_ACTION, CANCEL_ACTION }, new KeyStroke[] { F6, ESCAPE });
		if (isDisplayable())
			pack();
	}

	public JButton getButtonForAction(Action a)
	{
		return buttonMap.get(a);
	}

	public static boolean isEventFiredByAction(ActionEvent e, Action a)
	{
		return e.getActionCommand() != null && e.getActionCommand().equals(a.getValue(Action.ACTION_COMMAND_KEY));
	}

	public void addActionListener(ActionListener l)
	{
		listeners.add(l);
	}

	/** Escape presses the button */
	public void makeCancellable(JButton button)
	{
		getRootPane().registerKeyboardAction(e -> button.doClick(), ESCAPE, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void setPreferredSize(int width, int height)
	{
		prefsizeWidth = width;
		prefsizeHeight = height;
	}

	public void showMe()
	{
		showMe(false);
	}

	/** Centres on the main window and shows (blocking); sized to setPreferredSize or packed */
	public void showMe(boolean usePreferredSize)
	{
		if (usePreferredSize)
			setSize(prefsizeWidth, prefsizeHeight);
		else
			pack();
		setLocationRelativeTo(Helper.getMasterFrame());
		setVisible(true);
	}

	public void showMe(int width, int height)
	{
		setPreferredSize(width, height);
		showMe(true);
	}

	void fireAction(ActionEvent e)
	{
		for (ActionListener l : new ArrayList<ActionListener>(listeners))
			l.actionPerformed(e);
	}

	/** Shared action: passes the event on to the DCSDialog it was fired in */
	private static class DialogAction extends AbstractAction
	{
		DialogAction(String command)
		{
			super(command);
			putValue(ACTION_COMMAND_KEY, command);
		}

		public void actionPerformed(ActionEvent e)
		{
			Object src = e.getSource();
			Window w = src instanceof Window ? (Window) src
					: src instanceof java.awt.Component ? SwingUtilities.getWindowAncestor((java.awt.Component) src) : null;
			if (w instanceof DCSDialog)
				((DCSDialog) w).fireAction(new ActionEvent(src, e.getID(), (String) getValue(ACTION_COMMAND_KEY), e.getModifiers()));
		}
	}
}

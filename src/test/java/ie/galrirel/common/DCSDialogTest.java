/*
 * Builds a DCSDialog with OK and Cancel actions on the event dispatch thread, clicks each button,
 * and records which presses reach the listener with both the expected command string and source
 * action.
 */
package ie.galrirel.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** DCSDialog hands its buttons' presses to its listeners with the literal commands "OK" and "Cancel" */
public class DCSDialogTest
{
	@Test
	public void buttonsFireTheLiteralCommands() throws Exception
	{
		List<String> commands = new ArrayList<String>();
		// invokeAndWait runs the block on the event dispatch thread and waits for it, so the list
		// is complete before the assertion reads it.
		SwingUtilities.invokeAndWait(() -> {
			DCSDialog dlg = new DCSDialog();
			dlg.setActions(new Action[] { DCSDialog.OK_ACTION, DCSDialog.CANCEL_ACTION });
			dlg.addActionListener(e -> {
				// == compares references, so a press counts only when its command is the same
				// interned string as the "OK" or "Cancel" literal and the event came from that
				// action.
				if (e.getActionCommand() == "OK" && DCSDialog.isEventFiredByAction(e, DCSDialog.OK_ACTION))
					commands.add("ok");
				else if (e.getActionCommand() == "Cancel" && DCSDialog.isEventFiredByAction(e, DCSDialog.CANCEL_ACTION))
					commands.add("cancel");
			});
			dlg.getButtonForAction(DCSDialog.OK_ACTION).doClick();
			dlg.getButtonForAction(DCSDialog.CANCEL_ACTION).doClick();
			dlg.dispose();
		});
		assertEquals("[ok, cancel]", commands.toString());
	}
}

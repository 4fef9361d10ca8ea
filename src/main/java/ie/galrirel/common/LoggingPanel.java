/*
 * log and clear only queue their work on the event thread, so they take effect in the order
 * called. getText reads the area at once and may miss messages that are still queued.
 */
package ie.galrirel.common;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Message panel a running process writes into; log may be called from any thread.
 */
public class LoggingPanel extends JPanel
{
	private final JTextArea text = new JTextArea(10, 40);

	public LoggingPanel()
	{
		super(new BorderLayout());
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	public void log(String message)
	{
		SwingUtilities.invokeLater(() -> {
			text.append(message + "\n");
			// Moving the caret to the end keeps the newest line scrolled into view.
			text.setCaretPosition(text.getDocument().getLength());
		});
	}

	public void clear()
	{
		SwingUtilities.invokeLater(() -> text.setText(""));
	}

	public String getText()
	{
		return text.getText();
	}
}

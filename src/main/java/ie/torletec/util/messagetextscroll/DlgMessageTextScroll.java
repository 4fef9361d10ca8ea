package ie.torletec.util.messagetextscroll;

import ie.galrirel.JData.Helper;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Collects the report lines of a batch run and shows them in a scrolling text window at the end. */
public class DlgMessageTextScroll extends JDialog
{
	private static final String SEPARATOR = "------------------------------------------------------------";
	private final StringBuilder messages = new StringBuilder();
	private final JTextArea text = new JTextArea(25, 70);

	public DlgMessageTextScroll(String title)
	{
		super(Helper.getMasterFrame(), title, false);
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public void addMessage(String message)
	{
		messages.append(message).append('\n');
	}

	public void addMessageWithSeperator(String message)
	{
		addMessage(message);
		addMessage(SEPARATOR);
	}

	/** Shows the lines collected so far (not modal, so a batch run is not held up); the list is kept for the next run's lines. */
	public void showMessages()
	{
		text.setText(messages.toString());
		text.setCaretPosition(0);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}

/*
 * Modal dialog that shows report text read-only, in a 13-point monospaced font inside a scroll
 * pane, with a Close button that disposes it; setText fills it, and showMe sizes, places and shows
 * it.
 */
package ie.torletec.hire.report.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal window showing rendered report text in a fixed-width font.
 */
public class DMReportPreviewer
	extends JDialog
{
	private final JTextArea txtReport = new JTextArea(40, 100);

	public DMReportPreviewer()
	{
		setTitle("Report Preview");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		txtReport.setEditable(false);
		txtReport.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		getContentPane().add(new JScrollPane(txtReport), BorderLayout.CENTER);
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void setText(String text)
	{
		txtReport.setText(text);
		// Moving the caret to 0 scrolls the view back to the start of the new text.
		txtReport.setCaretPosition(0);
	}

	public String getText()
	{
		return txtReport.getText();
	}

	public void showMe()
	{
		pack();
		setLocationRelativeTo(getOwner());
		// Because the dialog is modal, this call returns only after the dialog is closed.
		setVisible(true);
	}
}

// Stand-in for the old JFreeReport engine (see JFreeReport): a window showing the report's lines.
package com.jrefinery.report.preview;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.ReportProcessingException;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PreviewFrame extends JFrame
{
	private final JTextArea text = new JTextArea(30, 90);

	public PreviewFrame(JFreeReport report) throws ReportProcessingException
	{
		super(report.getName());
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// Shows plain text only, without the print and export controls of JFreeReport's preview
		// window.
		text.setText(String.join("\n", report.getLines()));
		getContentPane().add(new JScrollPane(text));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

}

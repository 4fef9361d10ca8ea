/*
 * Three buttons that each ask the current Reportable for a report when clicked and pass it to
 * their action: preview, print or save as PDF. button() gives every action the same handling. It
 * warns when there is no source or report, shows a wait cursor during the work, and reports
 * runtime failures in an error dialog.
 */
package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Preview / Print / PDF buttons over a report source. */
@SuppressWarnings("serial")
public class PanelReportIcons extends JPanel
{
	private Reportable source;

	public PanelReportIcons()
	{
		super(new FlowLayout(FlowLayout.RIGHT, 3, 0));
		add(button("Preview", r -> r.previewPDF()));
		add(button("Print", r -> r.printPDF(true)));
		add(button("PDF", r -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				String path = chooser.getSelectedFile().getPath();
				// Adds ".pdf" when the chosen name lacks it in any letter case, so "march" saves
				// as "march.pdf" and "March.PDF" is kept as typed.
				r.savePDF(path.toLowerCase().endsWith(".pdf") ? path : path + ".pdf");
			}
		}));
	}

	public void setReportSource(Reportable source)
	{
		this.source = source;
	}

	public Reportable getReportSource()
	{
		return source;
	}

	private JButton button(String text, final Consumer<DCSReportJfree8> action)
	{
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			DCSReportJfree8 report = source == null ? null : source.getReport();
			if (report == null)
			{
				JOptionPane.showMessageDialog(this, "There is no report to print.", text, JOptionPane.WARNING_MESSAGE);
				return;
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				action.accept(report);
			}
			catch (RuntimeException ex)
			{
				// String.valueOf keeps a null message from breaking the dialog; it shows "null"
				// instead.
				JOptionPane.showMessageDialog(this, String.valueOf(ex.getMessage()), text, JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				setCursor(null);
			}
		});
		return b;
	}
}

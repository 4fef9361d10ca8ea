// Stand-in for the old JFreeReport engine (see JFreeReport): asks for a file and writes the report's lines to it as a PDF.
package com.jrefinery.report.preview;

import com.jrefinery.report.JFreeReport;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class PDFSaveDialog extends JDialog
{
	private String pdfTitle = "";

	public void setPDFTitle(String title) { pdfTitle = title; }

	/** Asks for the file, then writes it; false when cancelled. */
	public boolean writePDF(JFreeReport report, PageFormat pf)
	{
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(getTitle());
		fc.setSelectedFile(new File(pdfTitle + ".pdf"));
		if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return false;
		writePDF(report, fc.getSelectedFile(), pdfTitle);
		return true;
	}

	public static void writePDF(JFreeReport report, File file, String title)
	{
		Document doc = new Document();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			PdfWriter.getInstance(doc, out);
			doc.addTitle(title);
			doc.open();
			Font f = FontFactory.getFont(FontFactory.COURIER, 8);
			for (String line : report.getLines())
				doc.add(new Paragraph(line.isEmpty() ? " " : line, f));
			doc.close();
		}
		catch (Exception e)
		{
			throw new RuntimeException("Failed to write " + file, e);
		}
	}
}

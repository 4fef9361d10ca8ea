/*
 * Holds a list of filled reports and exports them in order as one document, either to a PDF file
 * or to a print service. Each export builds a fresh exporter input from the same list.
 */
package ie.torletec.www.businesslogic.utilities;

import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

/** Writes several filled reports as one PDF, and prints them. */
public class MergeJasperReports
{
	private final List<JasperPrint> prints;

	public MergeJasperReports(List<JasperPrint> prints)
	{
		this.prints = prints;
	}

	private SimpleExporterInput input()
	{
		return SimpleExporterInput.getInstance(prints);
	}

	/** Saves to the file name, ".pdf" added when it has no such extension. */
	public void savePDF(String filename)
	{
		JRPdfExporter e = new JRPdfExporter();
		e.setExporterInput(input());
		// The check ignores case, so "Job.PDF" is kept as given and "job" becomes "job.pdf".
		e.setExporterOutput(new SimpleOutputStreamExporterOutput(filename.toLowerCase().endsWith(".pdf") ? filename : filename + ".pdf"));
		try
		{
			e.exportReport();
		}
		catch (JRException ex)
		{
			// The message names the file as it was passed, before ".pdf" is added.
			throw new RuntimeException("Failed to save " + filename, ex);
		}
	}

	/** Prints the copies on the service; nothing without a service. */
	public void printPDF(PrintService service, int copies)
	{
		// A null service or a count below 1 returns without printing and without an error, so
		// printPDF(s, 0) does nothing.
		if (service == null || copies < 1)
			return;
		JRPrintServiceExporter e = new JRPrintServiceExporter();
		e.setExporterInput(input());
		SimplePrintServiceExporterConfiguration c = new SimplePrintServiceExporterConfiguration();
		c.setPrintService(service);
		HashPrintRequestAttributeSet a = new HashPrintRequestAttributeSet();
		// The copy count goes to the print service as a request attribute, so the printing system
		// makes the copies and the reports are not exported again.
		a.add(new Copies(copies));
		c.setPrintRequestAttributeSet(a);
		e.setConfiguration(c);
		try
		{
			e.exportReport();
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to print", ex);
		}
	}
}

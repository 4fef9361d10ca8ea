/*
 * Fills each fixed Jasper report from a small generated table model, then checks the rendered
 * texts and a PDF export. check builds two rows in which every cell is text naming its row and
 * column, except the last column, which holds 1.5 or 2.5. As a result, the expected texts follow
 * from the column count alone.
 */
package ie.galrirel.report;

import static org.junit.Assert.*;

import ie.galrirel.common.DCSReportJasper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

/** Each fixed report's template filled from a table model; exported to PDF. */
public class FixedReportsTest
{
	public static List<String> texts(JasperPrint print)
	{
		List<String> texts = new ArrayList<String>();
		// Walks all pages in order and keeps only text elements, so texts.get(0) is the first text
		// on the first page.
		for (JRPrintPage page : print.getPages())
			for (JRPrintElement e : page.getElements())
				if (e instanceof JRPrintText)
					texts.add(((JRPrintText) e).getFullText());
		return texts;
	}

	private static void check(DCSReportJasper report, String title, int columns) throws Exception
	{
		// The report name is the failure message when a report has no Jasper template.
		assertTrue(report.getReportName(), report.isJasperUsed());
		DefaultTableModel m = new DefaultTableModel(0, columns);
		for (int r = 0; r < 2; r++)
		{
			Object[] row = new Object[columns];
			for (int c = 0; c < columns; c++)
				row[c] = c == columns - 1 ? Double.valueOf(r + 1.5) : "r" + r + "c" + c;
			m.addRow(row);
		}
		report.setTableModel(m);
		// An empty parameter map is set so the fill runs with no report parameters.
		report.setMap(new HashMap());
		List<String> texts = texts(report.getJasperPrint());
		assertEquals(title, texts.get(0));
		// For 7 columns, row 1's second-last cell is r1c5 and its last is 2.5, so both the first
		// and the last row contribute to the check.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("r0c0", "r1c" + (columns - 2), "2.5")));
		File pdf = File.createTempFile("j38", ".pdf");
		report.savePDF(pdf.getPath());
		// ISO-8859-1 maps each byte to one char, so the first four bytes can be compared as text
		// with the PDF signature.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		pdf.delete();
	}

	@Test
	public void fixedReportsToPdf() throws Exception
	{
		check(new CrossHireReport(), "Cross Hire Report", 7);
		check(new CustomerProductAnalysisReport(), "Customer Product Analysis", 6);
		check(new SalesPriceListReport(), "Sale Price List Report", 4);
		check(new StockTransfer(), "Stock Transfer", 5);
		check(new SupplierDefaultNominalReport(), "Supplier Default Nominal Report", 4);
		check(new WorklistReport(), "Worklist", 6);
		check(new StockAdjustment(), "Stock Adjustment", 5);
	}
}

/*
 * Builds a plain list report from a two-row table model with a title, one filter and a total on
 * the amount column. It checks the texts in the filled report, then saves the report as a PDF and
 * checks the file's header.
 */
package ie.galrirel.common;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** The plain list report: title, filters, totals. */
public class ReportTest
{
	private static DefaultTableModel model()
	{
		DefaultTableModel m = new DefaultTableModel(new Object[] { "Name", "Amount" }, 0);
		m.addRow(new Object[] { "drill", new BigDecimal("1.25") });
		m.addRow(new Object[] { "saw", new BigDecimal("2.25") });
		return m;
	}

	@Test
	public void listReportWithFiltersAndTotals() throws Exception
	{
		// The report source starts with an empty property map; its title and filters are set
		// through setProperties below.
		TableModelReportable source = new TableModelReportable(model(), new HashMap());
		HashMap props = new HashMap();
		props.put("ReportTitle", "Tools");
		props.put(DCSReportJfree8.FILTERS, java.util.Collections.singletonMap("Location", "3 North"));
		source.setProperties(props);
		// Column 1 is totalled: 1.25 + 2.25 = 3.50, one of the texts expected below.
		source.setColumnTotals(new int[] { 1 });
		DCSReportJfree8 report = source.getReport();
		List<String> texts = ie.galrirel.report.FixedReportsTest.texts(report.getJasperPrint());
		// The filter map entry is rendered as "Location: 3 North".
		assertTrue(texts.containsAll(java.util.Arrays.asList("Tools", "Location: 3 North", "drill", "2.25", "3.50")));

		File pdf = File.createTempFile("fwenq", ".pdf");
		report.savePDF(pdf.getPath());
		// Reading the bytes as ISO-8859-1 maps each byte to one character, so the check sees the
		// file's literal "%PDF" header.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		pdf.delete();
	}
}

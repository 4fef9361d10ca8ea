/*
 * Checks the report template model in memory and on disk. sample builds a full template from the
 * item, line and section helpers, and context hands that template and a table model of rows to the
 * shared DMReportContext. Each test calls context before render, because render takes no
 * arguments. The tests cover an XML save and reload, a two-page render with groups and a summary,
 * word wrapping with deep copies, and the errors that load raises.
 */
package ie.torletec.hire.report;

import static org.junit.Assert.*;

import ie.torletec.hire.report.editor.DMReportVariableFactory;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DMReportTemplateTest
{
	/**
	 * Sets every property the tests vary; a heading is passed only for detail-line items, whose
	 * headings render as a title row underlined with dashes.
	 */
	static DMReportItem item(String type, Object value, int width, String just, String heading)
	{
		DMReportItem i = new DMReportItem();
		i.setType(type);
		i.setValue(value);
		i.setWidth(width);
		i.setJustification(just);
		i.setHeading(heading);
		return i;
	}

	static DMReportLine line(DMReportItem... items)
	{
		DMReportLine l = new DMReportLine();
		for (DMReportItem i : items)
			l.addItem(i);
		return l;
	}

	static DMReportSection section(DMReportLine l)
	{
		DMReportSection s = new DMReportSection();
		s.addLine(l);
		return s;
	}

	/** Header, detail (with headings), group, footer and summary lines over three fields and a variable. */
	static DMReportTemplate sample()
	{
		DMReportTemplate t = new DMReportTemplate();
		// The angle brackets and the ampersand must survive being written to XML and read back, as
		// the round-trip test checks.
		t.setReportName("Hire <Docket> & co");
		// With width 30 the header's 24 and 6 columns fill the line exactly. Height 8 matches the
		// eight lines of each page in the render test, footer included.
		t.setPageWidth(30);
		t.setPageHeight(8);
		t.getFields().addAll(Arrays.asList(new DMReportField("Code", String.class),
			new DMReportField("Qty", Integer.class), new DMReportField("Rate", BigDecimal.class)));
		DMReportField v = new DMReportVariableFactory().createNew();
		v.setName("Page");
		v.setType(Integer.class);
		t.setVariables(Arrays.asList(v));
		// Trace: the 18-character report name is padded to 24, then page 1 is right-aligned in 6,
		// giving the name, eleven spaces and 1.
		t.setPageHeader(section(line(item("variable", "title", 24, "left", null), item("variable", "Page", 6, "right", null))));
		t.getDetailLine().addItem(item("field", "Code", 10, "left", "Code"));
		t.getDetailLine().addItem(item("field", "Qty", 5, "right", "Qty"));
		t.getDetailLine().addItem(item("field", "Rate", 10, "right", "Rate"));
		t.setGroupBy("Code");
		t.setGroupByLine(line(item("static", "Group ", 6, "left", null), item("field", "Code", 10, "left", null)));
		t.setPageFooter(section(line(item("static", "- end of page -", 30, "centre", null))));
		// Here row renders the count of detail rows, 3 in the render test, right-aligned in 3
		// columns.
		t.setReportSummary(section(line(item("static", "Total lines", 12, "left", null), item("variable", "row", 3, "right", null))));
		return t;
	}

	static void context(DMReportTemplate t, Object[]... rows) throws DMTemplateException
	{
		DefaultTableModel tm = new DefaultTableModel(new Object[] { "Code", "Qty", "Rate" }, 0);
		for (Object[] r : rows)
			tm.addRow(r);
		DMReportContext.getContext().setContext(t, tm, null);
	}

	@Test
	public void saveAndReloadKeepsTheTemplate() throws Exception
	{
		DMReportTemplate t = sample();
		assertTrue(t.isNew());
		File f1 = File.createTempFile("dmtemplate", ".xml"), f2 = File.createTempFile("dmtemplate", ".xml");
		t.save(f1);
		assertFalse(t.isNew());
		DMReportTemplate back = DMReportTemplate.load(f1);
		assertFalse(back.isNew());
		assertEquals("Hire <Docket> & co", back.getReportName());
		assertEquals(Integer.valueOf(8), back.getPageHeight());
		assertEquals(3, back.getFields().size());
		assertEquals(BigDecimal.class, back.getFields().get(2).getTypeAsClass());
		assertEquals(3, back.getFields().get(2).getTypeId());
		assertEquals("Page", back.getVariables().get(0).getName());
		assertEquals("right", back.getDetailLine().getItems().get(1).getJustification());
		back.save(f2);
		// Saving the reloaded copy must give the same bytes, so load keeps everything that save
		// writes.
		assertEquals(new String(Files.readAllBytes(f1.toPath())), new String(Files.readAllBytes(f2.toPath())));
		context(t, new Object[] { "A1", 2, new BigDecimal("12.5") });
		String a = t.render();
		context(back, new Object[] { "A1", 2, new BigDecimal("12.5") });
		assertEquals(a, back.render());
		f1.delete();
		f2.delete();
	}

	@Test
	public void rendersPagesGroupsAndSummary() throws Exception
	{
		DMReportTemplate t = sample();
		context(t, new Object[] { "A1", 2, new BigDecimal("12.5") }, new Object[] { "A1", 3, null },
			new Object[] { "B2", 10, new BigDecimal("1.005") });
		// Traces: Code 10 left, Qty 5 right and Rate 10 right give the spacing. 12.5 shows as
		// 12.50 and 1.005 as 1.01. The null rate prints nothing and trailing blanks are dropped.
		// The 15-character footer centres in 30 columns with 7 leading spaces, and group B2 starts
		// page 2.
		String expected =
			"Hire <Docket> & co           1\n" +
			"Code        Qty      Rate\n" +
			"----        ---      ----\n" +
			"Group A1\n" +
			"A1            2     12.50\n" +
			"A1            3\n" +
			"\n" +
			"       - end of page -\n" +
			"Hire <Docket> & co           2\n" +
			"Code        Qty      Rate\n" +
			"----        ---      ----\n" +
			"Group B2\n" +
			"B2           10      1.01\n" +
			"Total lines   3\n" +
			"\n" +
			"       - end of page -\n";
		assertEquals(expected, t.render());
	}

	@Test
	public void wrapsToMaxHeightAndCopiesDeep() throws Exception
	{
		DMReportItem i = item("static", "one two three", 7, "left", null);
		i.setMaxHeight(2);
		DMReportLine l = line(i);
		context(new DMReportTemplate());
		// Trace: "one two" is exactly 7 wide, so "three" goes to the second line, the last one the
		// maximum height allows.
		assertEquals("one two\nthree", l.render());
		// Changing the copy's item and clearing its list must leave the original line and item as
		// they were.
		DMReportLine c = l.copy();
		c.getItems().get(0).setValue("x");
		c.getItems().clear();
		assertEquals(1, l.getItems().size());
		assertEquals("one two three", i.getValue());
	}

	@Test
	public void loadErrors() throws Exception
	{
		try
		{
			DMReportTemplate.load(new File("/nonexistent/t.xml"));
			fail();
		}
		catch (DMTemplateNotFoundException e)
		{
			assertEquals("/nonexistent/t.xml", e.getTemplateName());
		}
		File f = File.createTempFile("dmtemplate", ".xml");
		// A well-formed file whose only item has an unknown type fails when it is loaded, not when
		// it is rendered.
		Files.write(f.toPath(), "<report><detail><line><item type=\"bogus\"/></line></detail></report>".getBytes());
		try
		{
			DMReportTemplate.load(f);
			fail();
		}
		catch (DMTemplateVariableException e)
		{
			assertEquals("Unknown item type 'bogus'", e.getMessage());
		}
		f.delete();
	}
}

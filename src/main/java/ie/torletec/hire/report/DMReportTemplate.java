/*
 * Holds a plain-text report layout, merges it with the rows of the shared DMReportContext and
 * stores it as XML. render walks the context's iterator and builds each row's body from the group
 * and detail lines, with the summary at the end. It opens a page with header, detail headings and
 * a fresh footer whenever a body would overflow, and endPage pads the page and prints that footer.
 * save writes a report element with attributes and field, variable, line and section children
 * through small helpers; load reads the same shape into a new template and remembers its file for
 * save(). The context's data must be set before render runs.
 */
package ie.torletec.hire.report;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A plain-text report template, kept as an XML file: page size, the fields (columns of the data
 * rows), variables, a detail line printed per row, an optional group-by field whose line is
 * printed each time its value changes, and page header, page footer and report summary sections.
 */
public class DMReportTemplate
{
	/**
	 * Set by load and by save(File); save() rewrites it and isNew tests it.
	 */
	private File file = null;
	private String reportName = null;
	/**
	 * These defaults apply only to new templates; load overwrites them with null when the
	 * attributes are absent, which turns off paging or width cutting.
	 */
	private Integer pageWidth = 80;
	private Integer pageHeight = 66;
	private String reportClass = null;
	/**
	 * Name of a data column; groupByLine prints when this column's value differs from the previous
	 * row's.
	 */
	private String groupBy = null;
	private List<DMReportField> fields = new ArrayList<DMReportField>();
	private List<DMReportVariable> variables = new ArrayList<DMReportVariable>();
	/**
	 * Never null for a new template; load replaces it only when a detail element is present.
	 */
	private DMReportLine detailLine = new DMReportLine();
	private DMReportLine groupByLine = null;
	private DMReportSection pageHeader = null;
	private DMReportSection pageFooter = null;
	private DMReportSection reportSummary = null;

	/** The folder the template choosers start in. */
	public static String getReportPath()
	{
		// Taken from the user.home system property.
		return System.getProperty("user.home");
	}

	/** True until the template is loaded from or saved to a file. */
	public boolean isNew()
	{
		return file == null;
	}

	public String getReportName() { return reportName; }
	public void setReportName(String reportName) { this.reportName = reportName; }
	public Integer getPageWidth() { return pageWidth; }
	public void setPageWidth(Integer pageWidth) { this.pageWidth = pageWidth; }
	public Integer getPageHeight() { return pageHeight; }
	public void setPageHeight(Integer pageHeight) { this.pageHeight = pageHeight; }
	public String getReportClass() { return reportClass; }
	public void setReportClass(String reportClass) { this.reportClass = reportClass; }
	public String getGroupBy() { return groupBy; }
	public void setGroupBy(String groupBy) { this.groupBy = groupBy; }
	public List<DMReportField> getFields() { return fields; }
	public void setFields(List<DMReportField> fields) { this.fields = fields; }
	public List<DMReportVariable> getVariables() { return variables; }
	public DMReportLine getDetailLine() { return detailLine; }
	public DMReportLine getGroupByLine() { return groupByLine; }
	public void setGroupByLine(DMReportLine groupByLine) { this.groupByLine = groupByLine; }
	public DMReportSection getPageHeader() { return pageHeader; }
	public void setPageHeader(DMReportSection pageHeader) { this.pageHeader = pageHeader; }
	public DMReportSection getPageFooter() { return pageFooter; }
	public void setPageFooter(DMReportSection pageFooter) { this.pageFooter = pageFooter; }
	public DMReportSection getReportSummary() { return reportSummary; }
	public void setReportSummary(DMReportSection reportSummary) { this.reportSummary = reportSummary; }

	/** Takes a list of variables (as the field editor hands them back). */
	public void setVariables(List<? extends DMReportField> vars)
	{
		// Builds a new list, so later changes to the argument do not affect the template; each
		// element is cast, so it must really be a DMReportVariable.
		variables = new ArrayList<DMReportVariable>();
		for (DMReportField f : vars)
			variables.add((DMReportVariable) f);
	}

	/**
	 * Merges the template with the rows of DMReportContext. With a page height, every page gets
	 * the page header, the detail headings, as many rows as fit and, at its foot, the page footer;
	 * the summary follows the last row. Rows are cut at the page width.
	 */
	public String render()
	{
		DMReportContext cxt = DMReportContext.getContext();
		String nl = cxt.getNewline();
		int height = pageHeight == null ? 0 : pageHeight;
		StringBuilder out = new StringBuilder();
		List<String> footer = new ArrayList<String>();
		int page = 0, used = 0, avail = 0;
		boolean first = true;
		Object group = null;
		// iterator() resets the context to before the first row, so render can be called again on
		// the same data.
		Iterator<DMReportContext.TableModelRow> rows = cxt.iterator();
		while (true)
		{
			List<String> body = new ArrayList<String>();
			// When no rows remain, the context still points at the last row, so summary field
			// items show its values; an empty data set leaves no current row and fields print
			// blank.
			boolean more = rows.hasNext();
			if (more)
			{
				rows.next();
				// The group value is read after next(), so it belongs to the row just made
				// current; the group line prints for the first row and whenever the value changes,
				// compared with Objects.equals so two nulls match.
				Object g = groupBy == null ? null : cxt.getFieldValue(groupBy);
				if (groupBy != null && groupByLine != null && (first || !Objects.equals(g, group)))
					body.addAll(groupByLine.renderRows());
				group = g;
				body.addAll(detailLine.renderRows());
			}
			else if (reportSummary != null)
				body.addAll(reportSummary.renderRows());
			// Page zero always opens the first page; used > 0 means a page with nothing printed
			// yet is never ended. Example: height 66 with 3 header rows, 2 heading rows and 1
			// footer row leaves avail 60, so the 61st one-row detail opens page 2.
			if (page == 0 || (height > 0 && used > 0 && used + body.size() > avail))
			{
				if (page > 0)
					endPage(out, footer, avail - used, nl);
				// The page number is set before the header renders, so a page variable in the
				// header shows the new page.
				cxt.setPage(++page);
				List<String> head = pageHeader == null ? new ArrayList<String>() : pageHeader.renderRows();
				if (detailLine.hasHeading())
				{
					String[] h = detailLine.getHeaderLine();
					// getHeaderLine ends the heading with a newline; it is stripped because append
					// adds its own.
					head.add(h[0].substring(0, h[0].length() - nl.length()));
					head.add(h[1]);
				}
				// The footer is rendered now, against the row that opened the page, and printed
				// only when the page ends.
				footer = pageFooter == null ? new ArrayList<String>() : pageFooter.renderRows();
				// Rows left for bodies; with no page height this goes negative and paging never
				// triggers, because height > 0 fails.
				avail = height - head.size() - footer.size();
				used = 0;
				append(out, head, nl);
			}
			append(out, body, nl);
			used += body.size();
			first = false;
			if (!more)
				break;
		}
		// Closes the last page, padding it to full height before its footer.
		endPage(out, footer, avail - used, nl);
		return out.toString();
	}

	private void endPage(StringBuilder out, List<String> footer, int blank, String nl)
	{
		// Padding only happens with a positive page height; a negative count adds nothing.
		for (int i = 0; pageHeight != null && pageHeight > 0 && i < blank; i++)
			out.append(nl);
		append(out, footer, nl);
	}

	private void append(StringBuilder out, List<String> rows, String nl)
	{
		// Rows longer than the page width are cut; a null or zero width leaves them whole.
		for (String r : rows)
			out.append(pageWidth != null && pageWidth > 0 && r.length() > pageWidth ? r.substring(0, pageWidth) : r).append(nl);
	}

	/** Rewrites the file the template was loaded from or last saved to. */
	public void save()
		throws DMTemplateException
	{
		// A template never loaded or saved has no file, so save(File) must be used first.
		if (file == null)
			throw new DMTemplateNotFoundException(null, "Template has no file yet");
		save(file);
	}

	public void save(File f)
		throws DMTemplateException
	{
		try
		{
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element r = d.createElement("report");
			d.appendChild(r);
			// attr skips null values, so absent attributes read back as null.
			attr(r, "name", reportName);
			attr(r, "pageWidth", pageWidth);
			attr(r, "pageHeight", pageHeight);
			attr(r, "class", reportClass);
			attr(r, "groupBy", groupBy);
			for (DMReportField fl : fields)
				writeField(r, "field", fl);
			for (DMReportVariable v : variables)
				writeField(r, "variable", v);
			// The detail line is always written, wrapped in a detail element; readLine unwraps it.
			writeLine(child(r, "detail"), detailLine);
			if (groupByLine != null)
				writeLine(child(r, "groupLine"), groupByLine);
			writeSection(r, "pageHeader", pageHeader);
			writeSection(r, "pageFooter", pageFooter);
			writeSection(r, "summary", reportSummary);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(d), new StreamResult(f));
			// The file is remembered only after the transform succeeds.
			file = f;
		}
		catch (ParserConfigurationException | TransformerException e)
		{
			throw new DMTemplateIOException("Can't save template '" + f + "'", e);
		}
	}

	public static DMReportTemplate load(File f)
		throws DMTemplateException
	{
		if (!f.isFile())
			throw new DMTemplateNotFoundException(f.getPath(), "Template '" + f + "' not found");
		Element r;
		try
		{
			r = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
		}
		catch (SAXException e)
		{
			// Badly formed XML is reported as DMTemplateVariableException, read errors as
			// DMTemplateIOException.
			throw new DMTemplateVariableException("Template '" + f + "' is not valid XML", e);
		}
		catch (IOException | ParserConfigurationException e)
		{
			throw new DMTemplateIOException("Can't read template '" + f + "'", e);
		}
		if (!"report".equals(r.getTagName()))
			throw new DMTemplateVariableException("'" + f + "' is not a report template");
		DMReportTemplate t = new DMReportTemplate();
		t.reportName = str(r, "name");
		t.pageWidth = integer(r, "pageWidth");
		t.pageHeight = integer(r, "pageHeight");
		t.reportClass = str(r, "class");
		t.groupBy = str(r, "groupBy");
		// Child elements are read in document order; a repeated section or line element replaces
		// the earlier one, while fields and variables accumulate. Any other tag rejects the whole
		// file.
		for (Node n = r.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			switch (e.getTagName())
			{
				case "field": t.fields.add(readField(e, new DMReportField())); break;
				// readField returns the object it was given, so the cast always holds.
				case "variable": t.variables.add((DMReportVariable) readField(e, new DMReportVariable())); break;
				case "detail": t.detailLine = readLine(e); break;
				case "groupLine": t.groupByLine = readLine(e); break;
				case "pageHeader": t.pageHeader = readSection(e); break;
				case "pageFooter": t.pageFooter = readSection(e); break;
				case "summary": t.reportSummary = readSection(e); break;
				default: throw new DMTemplateVariableException("Unknown element <" + e.getTagName() + "> in '" + f + "'");
			}
		}
		// Set last, so a template whose load failed is never returned.
		t.file = f;
		return t;
	}

	private static Element child(Element parent, String tag)
	{
		Element e = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(e);
		return e;
	}

	private static void attr(Element e, String name, Object value)
	{
		if (value != null)
			e.setAttribute(name, value.toString());
	}

	private static String str(Element e, String name)
	{
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static Integer integer(Element e, String name)
		throws DMTemplateVariableException
	{
		String s = str(e, name);
		try
		{
			// Missing or empty attributes give null; surrounding spaces are ignored, so " 80 "
			// reads as 80.
			return s == null || s.length() == 0 ? null : Integer.valueOf(s.trim());
		}
		catch (NumberFormatException x)
		{
			throw new DMTemplateVariableException("<" + e.getTagName() + "> " + name + "='" + s + "' is not a number");
		}
	}

	private static void writeField(Element parent, String tag, DMReportField f)
	{
		Element e = child(parent, tag);
		attr(e, "name", f.getName());
		attr(e, "type", f.getTypeAsClass() == null ? null : f.getTypeAsClass().getName());
	}

	private static DMReportField readField(Element e, DMReportField f)
		throws DMTemplateVariableException
	{
		f.setName(str(e, "name"));
		String type = str(e, "type");
		try
		{
			// The type is the fully qualified class name written by writeField; a missing type
			// gives null, which getTypeId maps to -1.
			f.setType(type == null ? null : Class.forName(type));
		}
		catch (ClassNotFoundException x)
		{
			throw new DMTemplateVariableException("Unknown type '" + type + "' of " + e.getTagName() + " '" + f.getName() + "'", x);
		}
		return f;
	}

	private static void writeSection(Element parent, String tag, DMReportSection s)
	{
		// Absent sections are not written, so load leaves them null.
		if (s == null)
			return;
		Element e = child(parent, tag);
		for (DMReportLine l : s.getLines())
			writeLine(e, l);
	}

	private static DMReportSection readSection(Element e)
		throws DMTemplateVariableException
	{
		DMReportSection s = new DMReportSection();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				s.addLine(readLine((Element) n));
		return s;
	}

	private static void writeLine(Element parent, DMReportLine l)
	{
		Element e = child(parent, "line");
		attr(e, "minHeight", l.getMinHeight());
		attr(e, "maxHeight", l.getMaxHeight());
		for (DMReportItem i : l.getItems())
		{
			Element ie = child(e, "item");
			attr(ie, "type", i.getType());
			attr(ie, "value", i.getValue());
			attr(ie, "justification", i.getJustification());
			attr(ie, "width", i.getWidth());
			attr(ie, "precision", i.getPrecision());
			attr(ie, "minHeight", i.getMinHeight());
			attr(ie, "maxHeight", i.getMaxHeight());
			attr(ie, "heading", i.getHeading());
			attr(ie, "format", i.getFormat());
		}
	}

	/** Reads a line, given either the line element or a holder (detail, groupLine) around it. */
	private static DMReportLine readLine(Element e)
		throws DMTemplateVariableException
	{
		// A holder element such as detail or groupLine is unwrapped to its first child element; an
		// empty holder gives an empty line.
		if (!"line".equals(e.getTagName()))
		{
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					return readLine((Element) n);
			return new DMReportLine();
		}
		DMReportLine l = new DMReportLine();
		l.setMinHeight(integer(e, "minHeight"));
		l.setMaxHeight(integer(e, "maxHeight"));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element ie = (Element) n;
			DMReportItem i = new DMReportItem();
			i.setType(str(ie, "type"));
			// A missing type reads as null and is rejected here like any unknown type.
			if (!"static".equals(i.getType()) && !"field".equals(i.getType()) && !"variable".equals(i.getType()))
				throw new DMTemplateVariableException("Unknown item type '" + i.getType() + "'");
			i.setValue(str(ie, "value"));
			i.setJustification(str(ie, "justification"));
			Integer w = integer(ie, "width");
			// A missing width becomes 0, which makes the item print nothing.
			i.setWidth(w == null ? 0 : w);
			// An absent precision, minHeight or maxHeight stays null instead of the item defaults;
			// null precision leaves decimals unrounded, and null maxHeight means one row.
			i.setPrecision(integer(ie, "precision"));
			i.setMinHeight(integer(ie, "minHeight"));
			i.setMaxHeight(integer(ie, "maxHeight"));
			i.setHeading(str(ie, "heading"));
			i.setFormat(str(ie, "format"));
			l.addItem(i);
		}
		return l;
	}
}

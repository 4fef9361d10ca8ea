// Stand-in for the old JFreeReport engine (see JFreeReport): reads a template of the form
// <report name=".."><header|items|footer><field name="column" label=".." width="n"/>...</..></report>.
package com.jrefinery.report.io;

import com.jrefinery.report.JFreeReport;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads only the simple header, items and footer form named above, whereas JFreeReport's own
 * generator parses its full XML report definitions; a field without width gets 12 characters.
 */
public class ReportGenerator
{
	private static final ReportGenerator INSTANCE = new ReportGenerator();

	public static ReportGenerator getInstance() { return INSTANCE; }

	public JFreeReport parseReport(URL template) throws Exception
	{
		if (template == null)
			throw new IllegalArgumentException("No report template");
		try (InputStream in = template.openStream())
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			return new JFreeReport(root.getAttribute("name"), fields(root, "header"), fields(root, "items"), fields(root, "footer"));
		}
	}

	private static List<String[]> fields(Element root, String band)
	{
		List<String[]> l = new ArrayList<>();
		NodeList bands = root.getElementsByTagName(band);
		if (bands.getLength() > 0)
		{
			NodeList fs = ((Element) bands.item(0)).getElementsByTagName("field");
			for (int i = 0; i < fs.getLength(); i++)
			{
				Element f = (Element) fs.item(i);
				String w = f.getAttribute("width");
				l.add(new String[] {f.getAttribute("name"), f.getAttribute("label"), w.isEmpty() ? "12" : w});
			}
		}
		return l;
	}
}

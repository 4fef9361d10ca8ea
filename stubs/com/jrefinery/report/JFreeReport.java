// Stand-in for the old JFreeReport engine (com.jrefinery.report), which no registry serves: a report is the
// header fields, the item columns and the footer fields its XML template names, laid out as plain text
// lines over the table data it is given. Preview, print and PDF all show these lines.
package com.jrefinery.report;

import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class JFreeReport
{
	private final String name;
	private final List<String[]> header, items, footer;
	private TableModel data;

	/** Each field is {column name, label, width}; the label may be empty. */
	public JFreeReport(String name, List<String[]> header, List<String[]> items, List<String[]> footer)
	{
		this.name = name;
		this.header = header;
		this.items = items;
		this.footer = footer;
	}

	public String getName() { return name; }
	public void setData(TableModel data) { this.data = data; }
	public TableModel getData() { return data; }
	public PageFormat getDefaultPageFormat() { return new PageFormat(); }

	/** The report as text lines: header fields from the first row, one line a row, footer fields from the last row. */
	public List<String> getLines()
	{
		List<String> out = new ArrayList<>();
		int rows = data == null ? 0 : data.getRowCount();
		out.add(name);
		if (rows == 0)
			return out;
		fields(header, 0, out);
		out.add("");
		StringBuilder h = new StringBuilder();
		for (String[] f : items)
			h.append(pad(f[1], f));
		out.add(h.toString());
		for (int r = 0; r < rows; r++)
		{
			StringBuilder b = new StringBuilder();
			for (String[] f : items)
				b.append(pad(value(r, f[0]), f));
			out.add(b.toString());
		}
		out.add("");
		fields(footer, rows - 1, out);
		return out;
	}

	private void fields(List<String[]> fs, int row, List<String> out)
	{
		for (String[] f : fs)
		{
			String v = value(row, f[0]);
			if (!v.isEmpty())
				out.add(f[1].isEmpty() ? v : f[1] + " " + v);
		}
	}

	private String value(int row, String column)
	{
		for (int c = 0; c < data.getColumnCount(); c++)
			if (data.getColumnName(c).equals(column))
			{
				Object v = data.getValueAt(row, c);
				return v == null ? "" : v.toString().trim();
			}
		return "";
	}

	private static String pad(String s, String[] f)
	{
		int w = Integer.parseInt(f[2]);
		s = s.length() >= w ? s.substring(0, w - 1) : s;
		return String.format("%-" + w + "s", s);
	}
}

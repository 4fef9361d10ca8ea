// Stand-in for the old JFreeReport engine (see JFreeReport): the report's lines as printable pages.
package com.jrefinery.report.preview;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.ReportProcessingException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.List;

/**
 * Unlike JFreeReport's ReportPane, a Swing component, this stub cannot be displayed: it only pages
 * and prints the report's text lines, 12 points apart.
 */
public class ReportPane implements Pageable, Printable
{
	private static final int LINE = 12;
	private final List<String> lines;
	private final PageFormat format;

	public ReportPane(JFreeReport report) throws ReportProcessingException
	{
		lines = report.getLines();
		format = report.getDefaultPageFormat();
	}

	private int perPage() { return Math.max(1, (int) (format.getImageableHeight() / LINE)); }
	public int getNumberOfPages() { return (lines.size() + perPage() - 1) / perPage(); }
	public PageFormat getPageFormat(int page) { return format; }
	public Printable getPrintable(int page) { return this; }

	public int print(Graphics g, PageFormat pf, int page)
	{
		if (page >= getNumberOfPages())
			return NO_SUCH_PAGE;
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
		int x = (int) pf.getImageableX(), y = (int) pf.getImageableY();
		for (int i = page * perPage(); i < Math.min(lines.size(), (page + 1) * perPage()); i++)
			g.drawString(lines.get(i), x, y += LINE);
		return PAGE_EXISTS;
	}
}

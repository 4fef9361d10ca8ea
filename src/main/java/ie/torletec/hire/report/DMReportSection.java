package ie.torletec.hire.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of lines: page header, page footer or report summary.
 */
public class DMReportSection
{
	private final List<DMReportLine> lines = new ArrayList<DMReportLine>();

	public List<DMReportLine> getLines()
	{
		return lines;
	}

	public void addLine(DMReportLine l)
	{
		lines.add(l);
	}

	/** The physical rows of all lines, rendered against the context's current row. */
	List<String> renderRows()
	{
		List<String> rows = new ArrayList<String>();
		for (DMReportLine l : lines)
			rows.addAll(l.renderRows());
		return rows;
	}
}

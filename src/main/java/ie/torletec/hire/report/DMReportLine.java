package ie.torletec.hire.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A printed line made of items side by side. It takes as many rows as its tallest item, at least
 * minHeight and at most maxHeight (when set).
 */
public class DMReportLine
{
	private List<DMReportItem> items = new ArrayList<DMReportItem>();
	private Integer minHeight = null;
	private Integer maxHeight = null;

	public List<DMReportItem> getItems()
	{
		return items;
	}

	public void addItem(DMReportItem item)
	{
		items.add(item);
	}

	public Integer getMinHeight() { return minHeight; }
	public void setMinHeight(Integer minHeight) { this.minHeight = minHeight; }
	public Integer getMaxHeight() { return maxHeight; }
	public void setMaxHeight(Integer maxHeight) { this.maxHeight = maxHeight; }

	/** A copy with copies of the items, so editing it leaves this line alone. */
	public DMReportLine copy()
	{
		DMReportLine l = new DMReportLine();
		l.minHeight = minHeight;
		l.maxHeight = maxHeight;
		for (DMReportItem i : items)
			l.items.add(i.copy());
		return l;
	}

	/**
	 * [0] the item headings in their columns followed by a newline, [1] dashes under each heading.
	 */
	public String[] getHeaderLine()
	{
		StringBuilder head = new StringBuilder(), rule = new StringBuilder();
		for (DMReportItem i : items)
		{
			String h = i.getHeading() == null ? "" : i.getHeading();
			head.append(DMReportItem.justify(h, i.getWidth(), i.getJustification()));
			rule.append(DMReportItem.justify("-".repeat(h.length()), i.getWidth(), i.getJustification()));
		}
		return new String[] { rtrim(head) + DMReportContext.getContext().getNewline(), rtrim(rule) };
	}

	boolean hasHeading()
	{
		for (DMReportItem i : items)
			if (i.getHeading() != null && i.getHeading().length() > 0)
				return true;
		return false;
	}

	/** The line for the context's current row; rows are joined by the context's newline. */
	public String render()
	{
		return String.join(DMReportContext.getContext().getNewline(), renderRows());
	}

	List<String> renderRows()
	{
		List<List<String>> cols = new ArrayList<List<String>>();
		int height = minHeight == null ? 1 : Math.max(minHeight, 1);
		for (DMReportItem i : items)
		{
			List<String> r = i.renderRows();
			cols.add(r);
			height = Math.max(height, r.size());
		}
		if (maxHeight != null && maxHeight > 0)
			height = Math.min(height, maxHeight);
		List<String> rows = new ArrayList<String>();
		for (int n = 0; n < height; n++)
		{
			StringBuilder b = new StringBuilder();
			for (int c = 0; c < items.size(); c++)
			{
				List<String> r = cols.get(c);
				b.append(n < r.size() ? r.get(n) : DMReportItem.justify("", items.get(c).getWidth(), "left"));
			}
			rows.add(rtrim(b));
		}
		return rows;
	}

	static String rtrim(CharSequence s)
	{
		int e = s.length();
		while (e > 0 && s.charAt(e - 1) == ' ')
			e--;
		return s.subSequence(0, e).toString();
	}
}

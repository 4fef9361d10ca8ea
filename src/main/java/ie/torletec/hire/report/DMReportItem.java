/*
 * Turns one template item into fixed-width text rows for the context's current row. getText
 * resolves a literal, field or variable value through the shared DMReportContext, format turns
 * that value into a string, and renderRows wraps and justifies it. DMReportLine lays these rows
 * side by side and reuses justify for its padding.
 */
package ie.torletec.hire.report;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One column of a line: fixed text ("static") or the value of a "field" or "variable", printed in
 * a fixed width, justified "left", "right" or "centre". A value wider than the column wraps onto
 * up to maxHeight rows; precision is the decimal places of a decimal value unless a format (a
 * DecimalFormat or SimpleDateFormat pattern) is given.
 */
public class DMReportItem
{
	private String type = "static";
	private Object value = null;
	private String justification = "left";
	private int width = 0;
	/**
	 * Decimal places used when no format pattern is set; null or negative leaves decimals
	 * unrounded.
	 */
	private Integer precision = 2;
	private Integer minHeight = 1;
	private Integer maxHeight = 1;
	private String heading = null;
	private String format = null;

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public String getJustification() { return justification; }
	public void setJustification(String justification) { this.justification = justification; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public Integer getPrecision() { return precision; }
	public void setPrecision(Integer precision) { this.precision = precision; }
	public Integer getMinHeight() { return minHeight; }
	public void setMinHeight(Integer minHeight) { this.minHeight = minHeight; }
	public Integer getMaxHeight() { return maxHeight; }
	public void setMaxHeight(Integer maxHeight) { this.maxHeight = maxHeight; }
	public String getHeading() { return heading; }
	public void setHeading(String heading) { this.heading = heading; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }

	/**
	 * A field-by-field copy; the value object itself is shared, not copied.
	 */
	DMReportItem copy()
	{
		DMReportItem i = new DMReportItem();
		i.type = type; i.value = value; i.justification = justification; i.width = width;
		i.precision = precision; i.minHeight = minHeight; i.maxHeight = maxHeight;
		i.heading = heading; i.format = format;
		return i;
	}

	/** The item's text for the context's current row, before wrapping. */
	String getText()
	{
		// For field and variable items the value is the name to look up; any other type prints the
		// value's text as it is.
		String name = value == null ? null : value.toString();
		if ("field".equals(type))
			return format(DMReportContext.getContext().getFieldValue(name));
		if ("variable".equals(type))
			return format(DMReportContext.getContext().getVariableValue(name));
		return name == null ? "" : name;
	}

	private String format(Object v)
	{
		if (v == null)
			return "";
		boolean pattern = format != null && format.trim().length() > 0;
		try
		{
			if (v instanceof Date)
				return new SimpleDateFormat(pattern ? format : v instanceof java.sql.Time ? "HH:mm" : "dd/MM/yyyy").format(v);
			if (v instanceof Number && pattern)
				return new DecimalFormat(format).format(v);
		}
		catch (IllegalArgumentException e)
		{
			return v.toString();
		}
		// Only decimal types are rounded, HALF_UP: 2.345 with precision 2 gives "2.35"; integer
		// types print unchanged.
		if ((v instanceof BigDecimal || v instanceof Double || v instanceof Float) && precision != null && precision >= 0)
			return new BigDecimal(v.toString()).setScale(precision, RoundingMode.HALF_UP).toPlainString();
		return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
	}

	/** The printed rows, each exactly width characters; none when the width is 0. */
	List<String> renderRows()
	{
		List<String> rows = new ArrayList<String>();
		if (width <= 0)
			return rows;
		String text = getText();
		int max = maxHeight == null || maxHeight < 1 ? 1 : maxHeight;
		// Wraps at the last space within the first width+1 characters: width 10, "hire of scaffold
		// tower" and maxHeight 2 give "hire of" and "scaffold", and "tower" is dropped because the
		// row limit is reached.
		while (rows.size() < max && text.length() > width)
		{
			int cut = text.lastIndexOf(' ', width);
			// No usable space means a word longer than the column, so it is cut hard at the width.
			if (cut <= 0)
				cut = width;
			rows.add(justify(text.substring(0, cut), width, justification));
			text = text.substring(cut).trim();
		}
		// Empty text still yields one blank row, so each item fills at least one row.
		if (rows.size() < max && (text.length() > 0 || rows.isEmpty()))
			rows.add(justify(text, width, justification));
		// Padding to minHeight runs after the maxHeight cap, so minHeight can add rows beyond it.
		while (minHeight != null && rows.size() < minHeight)
			rows.add(justify("", width, justification));
		return rows;
	}

	/**
	 * Truncates text longer than the width. For centre the odd space goes right, e.g. a gap of 5
	 * gives 2 spaces left and 3 right. Any justification other than right or centre, null
	 * included, is left.
	 */
	static String justify(String s, int width, String just)
	{
		width = Math.max(width, 0);
		if (s.length() >= width)
			return s.substring(0, width);
		int gap = width - s.length();
		int left = "right".equals(just) ? gap : "centre".equals(just) ? gap / 2 : 0;
		StringBuilder b = new StringBuilder(width);
		for (int i = 0; i < left; i++)
			b.append(' ');
		b.append(s);
		while (b.length() < width)
			b.append(' ');
		return b.toString();
	}
}

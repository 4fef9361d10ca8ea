/*
 * Each output method calls getJasperPrint afresh. Every print, save or preview therefore rebuilds
 * the list design from the current model, widths, totals and parameters, compiles it and fills it
 * again. The fill reads rows through dataSource, whose fields COLUMN_0, COLUMN_1 and so on match
 * the fields buildListReport declares. A subclass that overrides getJasperPrint changes what every
 * output method produces.
 */
package ie.galrirel.common;

import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.type.CalculationEnum;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Report over a TableModel plus a parameter map, printable, previewable and savable as PDF. This
 * base prints the model as a plain list: the title (parameter "ReportTitle", else getReportName()),
 * the filter lines of parameter FILTERS (a Map), the column headings and rows, and totals under the
 * columns set with setColumnTotals. Subclasses with a template of their own override getJasperPrint().
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DCSReportJfree8
{
	/** Parameter holding a Map of filter name to value, printed under the title. */
	public static final String FILTERS = "FILTERS";

	protected TableModel tableModel;
	// getMap hands out this same instance, so edits made through it reach the next fill; setMap
	// swaps in a copy instead.
	protected Map parameters = new HashMap();
	// Points per column by index; buildListReport raises values under 10 to 10 and uses 80 where
	// no entry exists.
	private int[] widths;
	// Model column indexes to total in the summary band; an index not in the model never matches.
	private int[] totals;

	public String getReportName()
	{
		return "Report";
	}

	public void setTableModel(TableModel model)
	{
		tableModel = model;
	}

	public TableModel getTableModel()
	{
		return tableModel;
	}

	/** Takes a copy, kept as a HashMap (callers cast getMap() back). */
	public void setMap(Map map)
	{
		parameters = map == null ? new HashMap() : new HashMap(map);
	}

	public Map getMap()
	{
		return parameters;
	}

	public void setWidths(int[] widths)
	{
		this.widths = widths;
	}

	public void setColumnTotals(int[] totals)
	{
		this.totals = totals;
	}

	/** The filled report. */
	public JasperPrint getJasperPrint()
	{
		try
		{
			// A fresh design is built and compiled on every fill, and the fill gets a copy of
			// parameters rather than the map itself.
			return JasperFillManager.fillReport(buildListReport(), new HashMap(parameters), dataSource());
		}
		catch (JRException e)
		{
			throw new RuntimeException("Failed to fill " + getReportName(), e);
		}
	}

	protected JRTableModelDataSource dataSource()
	{
		// A null model becomes an empty one, so the fill sees zero rows instead of failing.
		// JRTableModelDataSource resolves field names of the form COLUMN_n to model column n.
		return new JRTableModelDataSource(tableModel == null ? new javax.swing.table.DefaultTableModel() : tableModel);
	}

	public boolean printPDF(boolean showDialog)
	{
		try
		{
			return JasperPrintManager.printReport(getJasperPrint(), showDialog);
		}
		catch (JRException e)
		{
			throw new RuntimeException("Failed to print " + getReportName(), e);
		}
	}

	/** Prints on the job's printer. */
	public boolean printPDF(boolean showDialog, PrinterJob job)
	{
		try
		{
			JRPrintServiceExporter exporter = new JRPrintServiceExporter();
			exporter.setExporterInput(new SimpleExporterInput(getJasperPrint()));
			SimplePrintServiceExporterConfiguration conf = new SimplePrintServiceExporterConfiguration();
			// The printer comes from the job's print service, so pick it before calling. True is
			// returned whenever the export ends without a JRException.
			conf.setPrintService(job.getPrintService());
			conf.setDisplayPrintDialog(showDialog);
			exporter.setConfiguration(conf);
			exporter.exportReport();
			return true;
		}
		catch (JRException e)
		{
			throw new RuntimeException("Failed to print " + getReportName(), e);
		}
	}

	public void savePDF(String path)
	{
		try
		{
			JasperExportManager.exportReportToPdfFile(getJasperPrint(), path);
		}
		catch (JRException e)
		{
			throw new RuntimeException("Failed to save " + path, e);
		}
	}

	public void previewPDF()
	{
		// Passes height 700 and width 900, matching the height-first parameter order of
		// previewPDFDialog.
		previewPDFDialog(700, 900);
	}

	public void previewPDFDialog(int height, int width)
	{
		// The false flag keeps closing the viewer from exiting the JVM, and
		// setLocationRelativeTo(null) centres the window on screen.
		JasperViewer viewer = new JasperViewer(getJasperPrint(), false);
		viewer.setTitle(getReportName());
		viewer.setSize(width, height);
		viewer.setLocationRelativeTo(null);
		viewer.setVisible(true);
	}

	/** The printer chosen in the print dialog (null when cancelled), or the default one. */
	public PrintService getPrintService(boolean showDialog)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		if (showDialog && !job.printDialog())
			return null;
		return job.getPrintService();
	}

	/** Cell text for the list report. */
	public static String text(Object v)
	{
		// The compiled detail and summary expressions call this by its qualified name, so it must
		// stay public static in this class. For example, Double 1234.5 gives 1,234.50 and true
		// gives Yes. Integer 1234 gives 1234 with no grouping, because only BigDecimal, Double and
		// Float get the decimal pattern.
		if (v == null)
			return "";
		if (v instanceof Date)
			return new SimpleDateFormat("dd/MM/yyyy").format((Date) v);
		if (v instanceof BigDecimal || v instanceof Double || v instanceof Float)
			return new DecimalFormat("#,##0.00").format(v);
		if (v instanceof Boolean)
			return ((Boolean) v) ? "Yes" : "No";
		return v.toString();
	}

	/** Cell value as a number for totals (0 when empty or not a number). */
	public static BigDecimal number(Object v)
	{
		// The SUM variables call this by its qualified name. Other Number types go through
		// toString, so Double 0.1 becomes 0.1 exactly. Text is trimmed, so " 12.5 " gives 12.5,
		// while text such as abc gives 0.
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Number)
			return new BigDecimal(v.toString());
		try
		{
			return v == null ? BigDecimal.ZERO : new BigDecimal(v.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return BigDecimal.ZERO;
		}
	}

	/** Builds the list report for the current model and parameters. */
	protected JasperReport buildListReport() throws JRException
	{
		// The page turns landscape once the column widths add up past 555, which is the portrait
		// width 595 less two 20-point margins. For example, eight columns with no widths sum to
		// 640, giving landscape with 802 usable.
		TableModel m = tableModel == null ? new javax.swing.table.DefaultTableModel() : tableModel;
		int cols = m.getColumnCount();
		int[] w = new int[cols];
		int sum = 0;
		for (int i = 0; i < cols; i++)
			sum += w[i] = widths != null && i < widths.length ? Math.max(widths[i], 10) : 80;
		boolean landscape = sum > 555;
		int pageWidth = landscape ? 842 : 595, usable = pageWidth - 40;
		// The font size is the row height less 3, held between 6 and 10. A row height of 12 (the
		// default) gives 9, and 20 gives 10.
		int rowHeight = parameters.get("detail_row_height") instanceof Number ? ((Number) parameters.get("detail_row_height")).intValue() : 12;
		float font = Math.max(6, Math.min(10, rowHeight - 3));

		JasperDesign d = new JasperDesign();
		d.setName("list");
		d.setPageWidth(pageWidth);
		d.setPageHeight(landscape ? 595 : 842);
		d.setOrientation(landscape ? OrientationEnum.LANDSCAPE : OrientationEnum.PORTRAIT);
		d.setLeftMargin(20);
		d.setRightMargin(20);
		d.setTopMargin(20);
		d.setBottomMargin(20);
		d.setColumnWidth(usable);
		// Title, column header and summary still print when the model has no rows.
		d.setWhenNoDataType(WhenNoDataTypeEnum.ALL_SECTIONS_NO_DETAIL);

		Object title = parameters.get("ReportTitle");
		JRDesignBand titleBand = new JRDesignBand();
		// addText returns the bottom of what it placed, so y stacks the lines. A 20-point title
		// plus two 12-point filter lines gives y 44 and a title band 50 high.
		int y = addText(titleBand, title != null ? title.toString() : getReportName(), 0, 0, usable, 20, 14, true);
		// Filters print in the map's own iteration order, and each value is formatted by text.
		if (parameters.get(FILTERS) instanceof Map)
			for (Object o : ((Map) parameters.get(FILTERS)).entrySet())
			{
				Map.Entry e = (Map.Entry) o;
				y = addText(titleBand, e.getKey() + ": " + text(e.getValue()), 0, y, usable, 12, 9, false);
			}
		titleBand.setHeight(y + 6);
		d.setTitle(titleBand);

		JRDesignBand header = new JRDesignBand();
		JRDesignBand detail = new JRDesignBand();
		JRDesignBand summary = new JRDesignBand();
		int x = 0;
		boolean anyTotal = false;
		for (int i = 0; i < cols; i++)
		{
			// Columns shrink in proportion only when the widths exceed usable; otherwise they keep
			// their widths. For example, widths 400, 300 and 300 on 802 usable give 320 and 240,
			// and the last column takes 802 less 560, which is 242, so rounding leaves no gap.
			int cw = Math.max(1, w[i] * usable / Math.max(sum, usable));
			if (i == cols - 1 && sum > usable)
				cw = usable - x;
			addText(header, m.getColumnName(i), x, 0, cw, 14, font, true);
			JRDesignField f = new JRDesignField();
			// The COLUMN_i name ties this field to model column i through the data source, and the
			// detail and SUM expressions refer to it by that name.
			f.setName("COLUMN_" + i);
			f.setValueClass(Object.class);
			d.addField(f);
			addField(detail, "ie.galrirel.common.DCSReportJfree8.text($F{COLUMN_" + i + "})", x, cw, rowHeight, font);
			if (isTotal(i))
			{
				anyTotal = true;
				JRDesignVariable v = new JRDesignVariable();
				v.setName("SUM_" + i);
				v.setValueClass(BigDecimal.class);
				v.setCalculation(CalculationEnum.SUM);
				v.setExpression(new JRDesignExpression("ie.galrirel.common.DCSReportJfree8.number($F{COLUMN_" + i + "})"));
				d.addVariable(v);
				addField(summary, "ie.galrirel.common.DCSReportJfree8.text($V{SUM_" + i + "})", x, cw, 14, font);
			}
			x += cw;
		}
		header.setHeight(14);
		detail.setHeight(rowHeight);
		summary.setHeight(anyTotal ? 16 : 0);
		d.setColumnHeader(header);
		((net.sf.jasperreports.engine.design.JRDesignSection) d.getDetailSection()).addBand(detail);
		d.setSummary(summary);
		return JasperCompileManager.compileReport(d);
	}

	private boolean isTotal(int col)
	{
		for (int i = 0; totals != null && i < totals.length; i++)
			if (totals[i] == col)
				return true;
		return false;
	}

	private static int addText(JRDesignBand band, String text, int x, int y, int width, int height, float size, boolean bold)
	{
		JRDesignStaticText t = new JRDesignStaticText();
		t.setText(text == null ? "" : text);
		place(t, x, y, width, height, size, bold);
		band.addElement(t);
		return y + height;
	}

	private static void addField(JRDesignBand band, String expression, int x, int width, int height, float size)
	{
		JRDesignTextField t = new JRDesignTextField();
		t.setExpression(new JRDesignExpression(expression));
		// CUT_TEXT keeps each cell at its set height, cutting text that does not fit rather than
		// growing the row.
		t.setTextAdjust(net.sf.jasperreports.engine.type.TextAdjustEnum.CUT_TEXT);
		place(t, x, 0, width, height, size, false);
		band.addElement(t);
	}

	private static void place(JRDesignTextElement t, int x, int y, int width, int height, float size, boolean bold)
	{
		t.setX(x);
		t.setY(y);
		t.setWidth(width);
		t.setHeight(height);
		t.setFontSize(size);
		t.setBold(bold);
		t.setHorizontalTextAlign(HorizontalTextAlignEnum.LEFT);
	}
}

package ie.galrirel.common;

import ie.galrirel.beans.AbstractReportable;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Report source that prints any table model as a list report. Properties (such as "ReportTitle"
 * and "detail_row_height") are added to the report's parameters.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TableModelReportable extends AbstractReportable
{
	private TableModel model;
	private final HashMap parameters;
	private int[] widths;
	private int[] totals;

	public TableModelReportable(TableModel model, HashMap parameters)
	{
		this.model = model;
		this.parameters = parameters == null ? new HashMap() : parameters;
	}

	public void setProperties(Map properties)
	{
		parameters.putAll(properties);
	}

	public void setWidths(int[] widths)
	{
		this.widths = widths;
	}

	public void setColumnTotals(int[] totals)
	{
		this.totals = totals;
	}

	protected TableModel getModel()
	{
		return model;
	}

	/** The report parameters. */
	protected Map getParameters()
	{
		return parameters;
	}

	public DCSReportJfree8 getReport()
	{
		DCSReportJfree8 report = new DCSReportJfree8();
		report.setTableModel(getModel());
		report.setMap(new HashMap(getParameters()));
		report.setWidths(widths);
		report.setColumnTotals(totals);
		return report;
	}

	public void preview()
	{
		getReport().previewPDF();
	}
}

package ie.torletec.hire.report;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.table.TableModel;

/**
 * The shared merge context: the template, the data rows (one table model column per field, found
 * by column name) and the variable values. Iterating positions the current row that lines render.
 */
public class DMReportContext
	implements Iterable<DMReportContext.TableModelRow>
{
	private static final DMReportContext context = new DMReportContext();

	private DMReportTemplate template = null;
	private TableModel data = null;
	private Map<String, ?> variables = null;
	private int row = -1;
	private int page = 1;

	public static DMReportContext getContext()
	{
		return context;
	}

	/**
	 * @param variables values of the template's variables by name, or null
	 */
	public void setContext(DMReportTemplate template, TableModel data, Map<String, ?> variables)
		throws DMTemplateException
	{
		if (template == null)
			throw new DMTemplateException("No template to merge");
		this.template = template;
		this.variables = variables;
		setParams(data);
	}

	public void setParams(TableModel data)
	{
		this.data = data;
		row = -1;
	}

	public void setTemplate(DMReportTemplate template)
	{
		this.template = template;
	}

	public DMReportTemplate getTemplate()
	{
		return template;
	}

	public Iterable<DMReportVariable> getVariables()
	{
		return template == null ? Collections.<DMReportVariable>emptyList() : template.getVariables();
	}

	public String getNewline()
	{
		return "\n";
	}

	void setPage(int page)
	{
		this.page = page;
	}

	/** Starts before the first row; each next() makes the following row current. */
	public Iterator<TableModelRow> iterator()
	{
		row = -1;
		return new Iterator<TableModelRow>()
		{
			public boolean hasNext()
			{
				return data != null && row + 1 < data.getRowCount();
			}

			public TableModelRow next()
			{
				if (!hasNext())
					throw new NoSuchElementException();
				return new TableModelRow(++row);
			}
		};
	}

	/** The value of the named column in the current row, or null. */
	public Object getFieldValue(String name)
	{
		if (data == null || row < 0 || row >= data.getRowCount())
			return null;
		for (int c = 0; c < data.getColumnCount(); c++)
			if (data.getColumnName(c).equals(name))
				return data.getValueAt(row, c);
		return null;
	}

	/** A value given to setContext, else the built-ins page, date, time, title, row. */
	public Object getVariableValue(String name)
	{
		if (variables != null && variables.containsKey(name))
			return variables.get(name);
		switch (name == null ? "" : name.toLowerCase())
		{
			case "page": return page;
			case "date": return new Date();
			case "time": return new java.sql.Time(System.currentTimeMillis());
			case "title": return template == null ? null : template.getReportName();
			case "row": return row + 1;
			default: return null;
		}
	}

	/** One data row of the context. */
	public class TableModelRow
	{
		private final int index;

		TableModelRow(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}
	}
}

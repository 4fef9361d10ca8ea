package ie.galrirel.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows an accounting period (a Period or the date of any day in it) as month and year, e.g. "03/2024". */
@SuppressWarnings("serial")
public class CellRendererPeriod extends DefaultTableCellRenderer
{
	@Override
	protected void setValue(Object value)
	{
		Date date = value instanceof Period ? ((Period) value).getDate() : value instanceof Date ? (Date) value : null;
		super.setValue(date != null ? new SimpleDateFormat("MM/yyyy").format(date) : value);
	}
}

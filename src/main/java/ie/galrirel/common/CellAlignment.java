/*
 * The format is chosen for each value as it is drawn. Integer numbers are right-aligned but keep
 * their plain text.
 */
package ie.galrirel.common;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Renderer that right-aligns numbers (decimals shown to two places) and shows dates day/month/year. */
@SuppressWarnings("serial")
public class CellAlignment extends DefaultTableCellRenderer
{
	@Override
	protected void setValue(Object value)
	{
		// The alignment is set on every call because the renderer component is shared by all
		// cells. For example, 1234.5 shows as "1,234.50".
		setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
		if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal)
			super.setValue(new DecimalFormat("#,##0.00").format(value));
		else if (value instanceof Date)
			super.setValue(new SimpleDateFormat("dd/MM/yyyy").format((Date) value));
		else
			super.setValue(value);
	}
}

package ie.galrirel.common;

import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Prints an enquiry's table as a list report: the enquiry's filters (convertMap) are shown under
 * the title, with the set column widths and column totals.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JasperReportable extends TableModelReportable
{
	private final AbstractEnquiry enquiry;

	public JasperReportable(AbstractEnquiry enquiry)
	{
		super(null, new HashMap());
		this.enquiry = enquiry;
	}

	@Override
	protected TableModel getModel()
	{
		return enquiry.getTM();
	}

	@Override
	protected Map getParameters()
	{
		Map p = new HashMap(super.getParameters());
		p.put(DCSReportJfree8.FILTERS, enquiry.convertMap());
		return p;
	}
}

package ie.torletec.hire.scaffolding.report;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJasper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The scaffolding details enquiry as a list report, with its filters under the title. */
public class RptScaffoldDetails extends DCSReportJasper
{
	public RptScaffoldDetails()
	{
		setWidths(new int[] {50, 60, 60, 45, 50, 55, 60, 140, 160});
	}

	public String getReportName() { return "Scaffolding Details"; }

	/** Keeps the enquiry's filters for printing (customer by code, depot by name). */
	public void setMap(Map map)
	{
		Map f = new LinkedHashMap();
		for (Iterator i = map.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry) i.next();
			Object v = e.getValue();
			f.put(e.getKey(), v instanceof Customer ? ((Customer) v).getCod() : v instanceof Depot ? Depot.getDescription(((Depot) v).getCod()) : v);
		}
		super.setMap(null);
		parameters.put(FILTERS, f);
	}
}

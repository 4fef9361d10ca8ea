package ie.torletec.jasper;

import java.util.HashMap;

/**
 * Report parameters with defaults; a report puts its own values over them.
 */
public class DefaultReportProperties extends HashMap<String, Object>
{
	public DefaultReportProperties()
	{
		put("ReportTitle", "");
		put("detail_row_height", 12);
	}
}

package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

/** Base for report sources handed to a report-icons panel. */
public abstract class AbstractReportable implements Reportable
{
	public abstract DCSReportJfree8 getReport();
}

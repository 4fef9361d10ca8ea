package ie.torletec.hire.report;

/**
 * A named value a line item can print that is not a data column: a parameter handed to
 * DMReportContext.setContext, or one of the built-ins page, date, time, title and row.
 */
public class DMReportVariable
	extends DMReportField
{
}

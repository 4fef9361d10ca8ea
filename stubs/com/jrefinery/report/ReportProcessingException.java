// Stand-in for the old JFreeReport engine (see JFreeReport): report processing failure.
package com.jrefinery.report;

public class ReportProcessingException extends Exception
{
	public ReportProcessingException(String message) { super(message); }
}

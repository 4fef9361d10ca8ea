package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

/** Report source for a frame's report icons (print, preview, PDF). */
public interface Reportable
{
	DCSReportJfree8 getReport();
}

package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/** A report distribution header (table rpt_dist): who gets report <report> of account <cod> at <depot>; the header depot 1, report 1, cod GLOBAL is the global one. */
public class ReportDistribution extends DBTable
{
	public ReportDistribution()
	{
		super();
	}

	public ReportDistribution(HashMap key) throws DCException
	{
		super(key);
	}

	protected void setTableName()
	{
		tableName = "rpt_dist";
	}
}

package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/** One recipient of a report distribution (table rpt_dist_detail): recipient_typ 1 To, 2 Cc, 3 Bcc; pdf/xsl 'Y' when wanted. */
public class ReportDistributionDetail extends DBTable
{
	public ReportDistributionDetail()
	{
		super();
	}

	public ReportDistributionDetail(HashMap key) throws DCException
	{
		super(key);
	}

	protected void setTableName()
	{
		tableName = "rpt_dist_detail";
	}
}

package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/** A model of a custsite record (key depot, cust, site); the business object is accounts.sales.CustomerSite. */
public class CustSite extends DBTable
{
	public CustSite()
	{
		super();
	}

	public CustSite(HashMap key) throws DCException
	{
		super(key);
	}

	protected void setTableName()
	{
		tableName = "custsite";
	}

	public final String getDescription()
	{
		return getStringNoNull("description").trim();
	}
}

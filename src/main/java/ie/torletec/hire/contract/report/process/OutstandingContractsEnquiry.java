/*
 * Queries contract headers as Chead objects, filtered by an optional location, start date,
 * due-back date and customer cash or account type. prepareSQL turns whichever criteria are set
 * into a prepared statement. getColumns maps display headings to Chead properties, and convertMap
 * renders the criteria as readable text.
 */
package ie.torletec.hire.contract.report.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Chead;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class OutstandingContractsEnquiry extends AbstractEnquiry<Chead>
{
	public static final String LOCATION = "Location";
	public static final String OLDER_THAN = "Older than";
	public static final String DUE_BACK_BEFORE = "Due back before";
	public static final String CASH_OR_ACCOUNT = "Cash / Account";
	
	/**
	 * Starts filtered to cash customers ("C"). Setting the value to null drops the account-type
	 * filter.
	 */
	public OutstandingContractsEnquiry()
	{
		setObject(CASH_OR_ACCOUNT, "C");
	}
	
	@Override
	protected PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		// Distinct, because the join to chdetail returns one row per detail line and would repeat
		// a header.
		stat.addColumns("distinct h.*");
		
		stat.addTables("chead as h join chdetail as d on (h.contract = d.contract) join cust c on (h.depot = c.depot and h.cust = c.cod)");
		
		// Each criterion is added only when set. Location goes first with no connector, and the
		// later criteria join with " and ".
		Depot depot = (Depot)getObject(LOCATION);
		if (depot != null)
			stat.addParameter(new DCSParameter("h.location", Short.valueOf(depot.getCod()) ));
		
		// The date bounds are strict, so a contract started exactly on the cutoff is excluded.
		Date olderThan = (Date) getObject(OLDER_THAN);
		if (olderThan != null)
			stat.addParameter(new DCSParameter(" and ", "h.dat", "<", new java.sql.Date(olderThan.getTime()) ));
		
		// Because of the detail join, a contract matches when any one of its lines is due back
		// before the date.
		Date dueBack = (Date) getObject(DUE_BACK_BEFORE);
		if (dueBack != null)
			stat.addParameter(new DCSParameter(" and ", "d.date_due_back", "<", new java.sql.Date(dueBack.getTime()) ));
		
		String cashAccount = (String)getObject(CASH_OR_ACCOUNT);
		if (cashAccount != null)
			stat.addParameter(new DCSParameter("c.account_type", cashAccount));
		
		
		try
		{
			return stat.getPreparedStatement();
		}
		catch (SQLException ex)
		{
			// This method declares no checked exceptions, so the SQLException is rethrown wrapped.
			throw new WrappedException(ex);
		}
	}
	
	@Override
	public BusinessObject getBusinessObject()
	{
		return new Chead();
	}
	
	/**
	 * Keys are column headings and values are Chead property names. The location column reuses the
	 * LOCATION key.
	 */
	@Override
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Contract", "contract");
		map.put(LOCATION, "location");
		map.put("Customer", "cust");
		map.put("Name", "customerName");
		map.put("Date started", "dat");
		return map;
	}
	
	@Override
	public Map convertMap()
	{
		getMap();
		LinkedMap converted = new LinkedMap();
		
		// A depot with code 3 is shown as "3 " followed by its name.
		Depot depot = (Depot)getObject(LOCATION);
		if (depot != null)
			converted.put(LOCATION, "" + depot.getCod() + " " + depot.getName());
		
		Date olderThan = getDate(OLDER_THAN);
		if (olderThan != null)
			converted.put(OLDER_THAN, Helper.UK_FORMAT.format(olderThan));
		
		Date dueBackBefore = getDate(DUE_BACK_BEFORE);
		if (dueBackBefore != null)
			converted.put(DUE_BACK_BEFORE, Helper.UK_FORMAT.format(dueBackBefore));
		
		// A null type shows as Both, and so does any code other than C or A.
		String type = (String)getObject(CASH_OR_ACCOUNT);
		String typeString = "Both";
		if (type != null)
		{
			if (type.equals("C"))
				typeString = "Cash";
			else if (type.equals("A"))
				typeString = "Account";
		}
		converted.put(CASH_OR_ACCOUNT, typeString);
		
		return converted;
	}
}

/*
 * Calls the hire_docket stored procedure for one docket and collects the result rows into a table
 * model for reporting. buildSQL needs the docket number, docket type and location to be set first.
 * Each row passed to addDataRow is appended to the model that getTM creates on first use.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.report.Reportable;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;


public class HireDocketReportProcess extends AbstractEnquiryProcess implements Reportable 
{
	public final static String DOCKET_NO = "DocketNo";
	public final static String DOCKET_TYPE	= "DocketType";
	public final static String LOCATION		= "LOCATION";
	
	/**
	 * All three values are required, and a missing one throws an unchecked JDataRuntimeException
	 * before any SQL is built. The integers go straight into the JDBC call escape, e.g. docket
	 * 1234, type 2, location 5 gives {call hire_docket(1234, 2, 5)}.
	 */
	@Override
	protected String buildSQL() {
		if (!isValueSet(DOCKET_NO)){
			throw new JDataRuntimeException("Docket Number not set");
		}
		
		if (!isValueSet(DOCKET_TYPE)){
			throw new JDataRuntimeException("Docket type not set");
		}
		
		if (isValueSet(LOCATION) == false)
		{
			throw new JDataRuntimeException("Location not set");
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append("{call hire_docket(")
			.append(getInt(DOCKET_NO))
		   .append(", " )
		   .append(getInt(DOCKET_TYPE))
		   .append(", ")
		   .append(getInt(LOCATION))
		   .append(")}");
		
		return sql.toString();
	}
	
	/**
	 * Has 41 columns, with the same headings and types as the first 41 of HireDocketFactory,
	 * ending at Order No.
	 */
	public static DCSTableModel getReportableTM()
	{		

		String []  headings =
		{
				"Doc Type",
			    "Doc Type #",
				"Doc #",
				"Date",
				"Time",
				"Location #",
				"Location",
				
				"Operator #",
				"Operator",
				"Manual Ref",
				"Depot #",	
				"Cust Cod",
				"Cust Name",
				"Cust Addr 1",
				"Cust Addr 2",
				"Cust Addr 3",
				"Cust Addr 4",
				"Header Note",
				"Requested",
				
				"Promised",
				"Completed",
				"Invoiced",
				"Driver #",
				"Driver",
				"Status",
				"Site #",
				"Site",
				"Deposit",
				"Line Type",
				"Cont Location",
				
				"Contract",
				"Contract Line",
				"Qty",
				"Days",
				"Total Days",
				"Code",
				"Description",
				"Charge Period",
				"Line Note",
				"Charge Rate",
				"Order No"
				
				
		};

		Class ic = Integer.class;
		Class sc = String.class;
		Class dc = Date.class;
		Class bdc = BigDecimal.class;
		
		Class[] types = new Class[]
			{
				sc, ic, ic, dc, dc, ic, sc, 
				ic, sc, ic, ic, sc, sc, sc, sc, sc, sc, sc, dc, dc, dc, ic, ic, sc, ic, ic, sc, bdc, ic, ic, ic, ic, ic, ic, ic, sc, sc, sc, sc, bdc, sc
			};
		
		return new DCSTableModel(headings, types);
		
		
	}
	
	/**
	 * Caches the model in thisTM so that later calls and addDataRow all share one model.
	 */
	@Override
	public TableModel getTM() {
		if (null == thisTM)
			thisTM = getReportableTM();
		return thisTM;
	}


	/**
	 * Appends the row values unchanged, so they must already be in column order. The metadata is
	 * ignored.
	 */
	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData rsMeta) {
		DCSTableModel tm = (DCSTableModel) getTM();
		((DCSTableModel) getTM()).addDataRow(resultSetRowData);
		
	}


	@Override
	public void print() {
		
	}


	public void preview() {
		
	}

}

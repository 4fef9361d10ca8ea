/*
 * Defines the column layout of a hire docket table as index constants plus matching heading and
 * type arrays, which createModel pairs into a 52-column DCSTableModel. A constant's value, its
 * heading's position and its type's position must stay equal, so any column change has to be made
 * in all three places. Callers use the constants to reach cells by index in the returned model.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.Date;

public class HireDocketFactory
{

	/**
	 * Private so the class is used only through its static members.
	 */
	private HireDocketFactory() {}
	
	/**
	 * Zero-based column indexes into the createModel table, e.g. DEPOSIT is 27, which is the
	 * heading "Deposit" and a BigDecimal column.
	 */
	public static final int DOC_TYPE 		= 0;
	public static final int DOC_TYPE_NUMBER	= 1;
	public static final int DOCUMENT_NUMBER	= 2;
	public static final int DATE			= 3;
	public static final int TIME 			= 4;
	public static final int LOCATION_NUMBER	= 5;
	public static final int LOCATION		= 6;
	
	public static final int OPERATOR_NUMBER	= 7;	
	public static final int OPERATOR		= 8;
	public static final int MANUAL_REF		= 9;
	public static final int DEPOT_NUMBER	= 10;	
	public static final int CUSTOMER_COD	= 11;
	public static final int CUSTOMER_NAME	= 12;
	public static final int CUSTOMER_ADDRESS1	= 13;
	public static final int CUSTOMER_ADDRESS2	= 14;
	public static final int CUSTOMER_ADDRESS3	= 15;
	public static final int CUSTOMER_ADDRESS4	= 16;
	public static final int HEADER_NOTE		= 17;
	public static final int REQUESTED		= 18;
	
	public static final int PROMISED		= 19;
	public static final int COMPLETED		= 20;
	public static final int INVOICED		= 21;	
	public static final int DRIVER_NUMBER	= 22;
	public static final int DRIVER			= 23;
	public static final int STATUS			= 24;
	public static final int SITE_NUMBER		= 25;
	public static final int SITE			= 26;
	public static final int DEPOSIT			= 27;
	public static final int LINE_TYPE		= 28;
	public static final int CONT_LOCATION	= 29;	
	
	public static final int CONTRACT		= 30;
	public static final int CONTRACT_LINE	= 31;
	public static final int QTY				= 32;
	public static final int DAYS			= 33;
	public static final int TOTAL_DAYS		= 34;
	public static final int CODE			= 35;
	public static final int DESCRIPTION		= 36;
	public static final int CHARGE_PERIOD		= 37;
	public static final int LINE_NOTE		= 38;
	public static final int CHARGE_RATE	= 39;
	public static final int ORDER_NO		= 40;
	public static final int DATE_FROM		= 41;
		
	public static final int DATE_DUE_BACK		= 42;
	public static final int MESSAGE1		= 43;
	public static final int MESSAGE2		= 44;
	public static final int MESSAGE3		= 45;
	public static final int MESSAGE4		= 46;
	public static final int FOOTER_MESSAGE		= 47;
	public static final int CONTRACT_DATE		= 48;
	public static final int CONTRACT_TIME		= 49;
	public static final int TIME_OUT		= 50;
	public static final int TIME_IN		    = 51;
	
	/**
	 * Builds new heading and type arrays on every call. Both arrays are 52 long and are paired by
	 * index.
	 */
	public static DCSTableModel createModel()
	{
		String []  headings = createHeadings();
		Class [] types;
		types = createTypes();
		return new DCSTableModel(headings, types);
	}
	
		/**
		 * Headings in constant order. The blank lines mark the same groups as the constants,
		 * ending with TIME_IN at index 51.
		 */
		private static String[] createHeadings()
		{
			return new String[]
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
					"Order No",
					"Date From",
					
					"Date Due Back",
					
					"Message1",
					"Message2",
					"Message3",
					"Message4",
					"Footer Message",
					
					"Contract Date",
					"Contract Time",
					"Time Out",
					"Time In"
					
			};
		}
		
		/**
		 * Column classes in heading order, using short aliases to keep the array compact. Dates
		 * and times both use Date, and money values use BigDecimal.
		 */
		private static Class[] createTypes()
		{
			Class ic = Integer.class;
			Class sc = String.class;
			Class dc = Date.class;
			Class bdc = BigDecimal.class;
			
			// Tracing the second row from OPERATOR_NUMBER (7), the two bdc entries land at DEPOSIT
			// (27) and CHARGE_RATE (39), and the last four dc are CONTRACT_DATE through TIME_IN.
			return new Class[]
			{
				sc, ic, ic, dc, dc, ic, sc, 
				ic, sc, ic, ic, sc, sc, sc, sc, sc, sc, sc, dc, dc, dc, ic, ic, sc, ic, ic, sc, bdc, ic, ic, ic, ic, ic, ic, ic, sc, sc, sc, sc, bdc, sc, dc, dc, sc, sc, sc, sc, sc, dc, dc, dc, dc
			};
		}
	
	
}

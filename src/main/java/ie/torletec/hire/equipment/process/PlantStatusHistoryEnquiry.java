/*
 * Builds a plant status report by joining, in one SQL UNION, branches that list singles and
 * multiple plant items on hire (from chdetail) and off hire (from ioh_chdetail). processRow then
 * turns each result row into a PlantStatusHistoryBean. prepareSQL reads the filter values held by
 * the enquiry, appends a clause to each branch's where buffer, and picks the branches from
 * equip_type. processRow depends on the column aliases those branches share, and getColumns maps
 * report headings to the bean properties it fills. Filters must be set before prepareSQL, since
 * their values are written into the SQL text rather than bound as parameters.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.equipment.beans.PlantStatusHistoryBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An enquiry whose result rows are PlantStatusHistoryBean objects. Each filter key below names a
 * value the enquiry holds, and prepareSQL casts each value to a fixed type, so a value of any
 * other type fails with ClassCastException when the query is built.
 */
public class PlantStatusHistoryEnquiry extends AbstractEnquiry<PlantStatusHistoryBean>
{

	/**
	 * Logs each built query at info level and SQL errors raised while mapping a row at error
	 * level.
	 */
	private static final Log logger = LogFactory.getLog(PlantStatusHistoryEnquiry.class);
	
	
	/**
	 * Keys for the filter values. prepareSQL expects pdesc and Account Type as strings, register
	 * as AssetRegister, dept_group as HireDeptGroup, dept as a List of HireDept, location as
	 * Depot, status as Short, cust as Customer and cust_site as CustomerSite, and it reads
	 * from_date and to_date through getDate.
	 */
	public static final String PROPERTY_INCLUDE_HISTORY = "inc_hist";
	public static final String PROPERTY_FROM = "from_date";
	public static final String PROPERTY_TO = "to_date";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "dept_group";
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_STATUS = "status";
	public static final String PROPERTY_LOCATION = "location";
	public static final String PROPERTY_EQUIP_TYPE = "equip_type"; // 'S' for singles, anything else for non singles
	public static final String PROPERTY_CUST = "cust";
	public static final String PROPERTY_CUST_SITE = "cust_site";
	/**
	 * Unlike the other keys, this key contains a space and capitals, so whatever stores the value
	 * must use exactly this string.
	 */
	public static final String PROPERTY_ACCOUNT_TYPE = "Account Type";
	
	public PlantStatusHistoryEnquiry()
	{
		super();
		getBusinessObject();
	}
	
	/**
	 * 
	 * @return the mapping of column headings and bean properties
	 */
	@Override
	public LinkedMap getColumns()
	{
		// Keys are report headings and values are PlantStatusHistoryBean property names. For
		// example, Del No names deliveryNo, which processRow fills from the del_number alias, and
		// Rate / Wk names weeklyRate, filled from per_week.
		LinkedMap columnMap = new LinkedMap();
		columnMap.put("Reg", "assetRegDesc");
		columnMap.put("Cust", "customerCode");
		columnMap.put("Cust Name", "customerName");
		columnMap.put("Code", "plantCode");
		columnMap.put("Number", "singlesCode");
		columnMap.put("Description", "plantDesc");
		columnMap.put("Serial", "serialNo");
		columnMap.put("Status", "statusDesc");
		columnMap.put("Location", "depot");
		columnMap.put("Contract", "contractNo");
		columnMap.put("Del No", "deliveryNo");
		columnMap.put("Del Ref", "deliveryRef");
		columnMap.put("Quantity", "qty");
		columnMap.put("Site Name", "siteName");
		columnMap.put("Date Started", "dateOut");
		columnMap.put("Date Due Back", "dateIn");
		columnMap.put("Rate / Wk", "weeklyRate");
		columnMap.put("Invoiced", "invoiced");
		columnMap.put("Ret No", "returnNo");
		columnMap.put("Ret Ref", "returnRef");
		columnMap.put("Order No", "orderNo");
		return columnMap;
	}

	// doubles the quote character so the value can't end the SQL literal early
	private static String escapeLiteral(String value, String quote)
	{
		// A null value comes back as null, and string concatenation in prepareSQL writes it as the
		// text null. For example, A'B with quote ' becomes A''B, so the literal 'A''B' still ends
		// at its final quote.
		return value == null ? null : value.replace(quote, quote + quote);
	}
	
	/**
	 * Keeps select, from and where text for each branch in separate builders, so the filters below
	 * can be added to every where buffer in place before the chosen branches are joined. Every
	 * branch lists the same aliases in the same order because UNION pairs columns by position, not
	 * by name.
	 */
	@Override
	protected PreparedStatement prepareSQL()
	{
		// Single (1)
		StringBuilder singleSQLselect1 = new StringBuilder();
		StringBuilder singleSQLfrom1 = new StringBuilder();
		String from1 = "";
		String where1 = "";
		String from2 = "";
		String where2 = "";

		// Constants fill the contract, customer, site and document columns, so this select keeps
		// the same column count and order as the contract-based branches.
		singleSQLselect1.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_cod, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("S.cod as singles_code, ")
						.append("PD.desc1 as plant_desc, ")
						.append("D.descr as dept_name, ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Single' as type,  ")
						.append("S.serial_no as serial_no, ")
						.append("S.stat as status, ")
						.append("L.descr as depot, ")
						.append("-1 as contract_no, ")
						.append("1 as qty, ") // not sure what to put here
						.append("'' as cust_code, ") // no info here
						.append("'' as cust_name, ") // no info here
						.append("-1 as site_code, ")   // no info here
						.append("'' as site_name, ") // no info here
						.append("date('31/12/1899') as date_out, ") // no info here
						.append("date('31/12/1899') as date_in, ") // no info here
						.append("HR.week as per_week, ")
						.append("0.00 as invoiced, ")
						.append("0 as del_number, ") 
						.append("0 as del_ref, ") 
						.append("0 as ret_number, ") 
						.append("0 as ret_ref,   ")  
						.append("1 as line, ")
						.append("'' as order_no");
		
		// Inner joins drop any single that lacks a rate row with no package, a department group, a
		// department, a depot or an asset register row. The tender and plant type tests are placed
		// in the where buffer below.
		singleSQLfrom1.append(" from pdesc as PD ") 
						.append(" join pdesc_ext as PDX on (PD.cod = PDX.pdesc) ")
						.append(" join singles as S on ( S.pdesc = PD.cod ) ") 
						.append(" join asset_reg as A on (A.cod = S.asset_reg) ")
						.append(" join hrates as HR on (PD.cod = HR.pdesc and HR.package is null) ")
						.append(" join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) ") 
						.append(" join hire_dept as D on (DG.hire_dept = D.nsuk) ")
						.append(" join depot as L on (L.cod = S.location) ");

		// Each where buffer starts with " where " and its base condition, so every filter appended
		// later can begin with " and ".
		StringBuilder singleWhereBuf1 = new StringBuilder(" where ");
		
		singleWhereBuf1.append("HR.tender = 'STANDARD' and PD.typ = 'S' ");

		
		if (!from1.equals(""))
		{
			singleSQLfrom1.append(from1);
			singleWhereBuf1.append(" and " + where1);
		}
		
		// Single (2)
		// Still out to the job/cat on asset_reg, chead, chdetail
		StringBuilder singleSQLselect2 = new StringBuilder();
		StringBuilder singleSQLfrom2 = new StringBuilder();
		// On-hire singles: a contract line in chdetail is matched to the single by reg equal to
		// the singles code, and status is the constant 2 rather than S.stat. For date_in, a line
		// due back three days ago reports CURRENT_DATE.
		singleSQLselect2.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_cod, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("S.cod as singles_code, ")
						.append("PD.desc1 as plant_desc, ")
						.append("D.descr as dept_name, ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Single' as type, ")
						.append("S.serial_no as serial_no, ")
						.append("2 as status, ")
						.append("L.descr as depot, ")
						.append("CH.contract as contract_no, ")
						.append("1 as qty, ") // not sure what to put here
						.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, ")
						.append("CU.nam as cust_name, ")
						.append("CH.site as site_code, ")
						.append("CS.description as site_name, ")
						.append("CHD.date_started as date_out, ")
						.append("CASE WHEN (CURRENT_DATE > CHD.date_due_back) THEN CURRENT_DATE ")		// lines past their due back date show today's date
						.append("ELSE CHD.date_due_back END as date_in, ")
						.append("CHD.week as per_week, ")
						.append("CHD.already_invoiced as invoiced, ")
						.append("hmhead_d.doc_number as del_number, ") 
						.append("hmhead_d.manual_ref as del_ref, ") 
						.append("0 as ret_number, ") 
						.append("0 as ret_ref, ")
						.append("CHD.lin as line, ")
						.append("CH.order_no");


		// Inner joins require the contract head, customer, depot and asset register rows. The
		// outer joins keep a line that has no site or delivery note and leave those columns null.
		// A line with several matching delivery documents yields one row per document.
		singleSQLfrom2.append(" from pdesc as PD ") 
						.append(" join pdesc_ext as PDX on (PD.cod = PDX.pdesc)")
						.append(" join singles as S on (S.pdesc = PD.cod)") 
						.append(" join chdetail as CHD on (CHD.reg = S.cod and CHD.pdesc = S.pdesc)")
						.append(" join chead as CH on (CH.location = CHD.location  and CH.contract = CHD.contract) ") 
						.append(" join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)") 
						.append(" join hire_dept as D on (DG.hire_dept = D.nsuk)") 
						.append(" join depot as L on (L.cod = S.location)") 
						.append(" join cust as CU  on (CU.cod = CH.cust  and CU.depot = CH.depot)")
						.append(" join asset_reg as A on (A.cod = S.asset_reg)")
						.append(" LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) ")
						.append(" LEFT OUTER JOIN custsite as CS ON ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)")
						
						// delivery note
						.append(" LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and " +
						" hmd_d.contract_location = CHD.location and " +
						" hmd_d.contract          = CHD.contract and " +
						" hmd_d.contract_line     = CHD.lin)")
						.append(" LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type and" +
								" hmhead_d.location   = hmd_d.location and" +
								" hmhead_d.doc_number = hmd_d.doc_number)")
						
						;
		
		StringBuilder singleWhereBuf2 = new StringBuilder(" where ");
		
		// PD.typ = 'S' keeps singles plant only. Off-hire branch 12 starts from the same test.
		singleWhereBuf2.append(" PD.typ = 'S'");

		if (!from1.equals(""))
		{
			singleSQLfrom2.append(from1);
			singleWhereBuf2.append(" and " + where1);
		}

		// Single (3)
		// Hire on the plant record that is not assigned to a register
		StringBuilder singleSQLselect3 = new StringBuilder();
		StringBuilder singleSQLfrom3 = new StringBuilder();
		// Contract lines with reg '9' belong to plant that has no singles code, so this branch
		// joins chdetail straight to pdesc and writes an empty serial_no. Its own aliases are not
		// the names processRow reads, because a UNION takes its column names from its first
		// branch.
		singleSQLselect3.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_cod, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("'9' as singles_code, ") // '9' marks plant without a singles code
						.append("PD.desc1 as plant_desdc, ")
						.append("D.descr as dept_name, ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Single' as type, ")
						.append("'' as serial_no, ")
						.append("2 as status, ")
						.append("L.descr as depot, ")
						.append("CH.contract as contract_no, ")
						.append("1 as qty, ") // not sure what to put here
						.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, ")
						.append("CU.nam as cust_name, ")
						.append("CH.site as site_code, ")
						.append("CS.description as site_name, ")
						.append("CHD.date_started as date_out, ")
						.append("CASE WHEN (CURRENT_DATE > CHD.date_due_back) THEN CURRENT_DATE ")	// lines past their due back date show today's date
						.append("ELSE CHD.date_due_back END as date_in, ")
						.append("CHD.week as per_week, ")
						.append("CHD.already_invoiced as invoiced, ")
						.append("hmhead_d.doc_number as del_number, ") 
						.append("hmhead_d.manual_ref as del_ref, ") 
						.append("0 as ret_number, ") 
						.append("0 as ret_ref, ")
						.append("CHD.lin as line, ")
						.append("CH.order_no");
		
		
		
		// With no singles row to join, the depot comes from the contract head's location and the
		// asset register from the plant description's own asset_reg.
		singleSQLfrom3.append(" from pdesc as PD ")
			
		    			.append(" join pdesc_ext as PDX on ( PD.cod = PDX.pdesc )  ") 
		    			.append(" join chdetail as CHD on ( CHD.reg = '9' and CHD.pdesc = PD.cod ) ")
						.append(" join chead as CH on ( CH.location = CHD.location  and CH.contract = CHD.contract ) ") 
						.append(" join hire_dept_group as DG on ( PDX.dept_group = DG.nsuk  ) ") 
						.append(" join hire_dept as D on ( DG.hire_dept = D.nsuk ) ") 
						.append(" join depot as L on ( L.cod = CH.location ) ") 
						.append(" join cust as CU  on ( CU.cod = CH.cust  and CU.depot = CH.depot ) ") 
						.append(" join asset_reg as A on ( A.cod = PD.asset_reg )  ") 
						.append(" LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) ") 
						.append(" LEFT OUTER JOIN custsite CS ON ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site) ")
						.append(" LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and " +
								" hmd_d.contract_location = CHD.location and " +
								" hmd_d.contract          = CHD.contract and " +
								" hmd_d.contract_line     = CHD.lin)")
								.append(" LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type and" +
										" hmhead_d.location   = hmd_d.location and" +
										" hmhead_d.doc_number = hmd_d.doc_number)")
										
										;
		
		StringBuilder singleWhereBuf3 = new StringBuilder(" where ");

		
		singleWhereBuf3.append(" A.cod = 'H' "); // asset register "H" holds plants with no singles code

		if (!from1.equals(""))
		{
			singleSQLfrom3.append(from1);
			singleWhereBuf3.append(" and " + where1);
		}

		// Single (12)
		// Off hire
		StringBuilder singleSQLselect12 = new StringBuilder();
		StringBuilder singleSQLfrom12 = new StringBuilder();
		// Off-hire singles: lines come from ioh_chdetail instead of chdetail, and status is the
		// constant 1. ret_number and ret_ref come from the return note instead of the constant 0.
		singleSQLselect12.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_cod, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("S.cod as singles_code, ")
						.append("PD.desc1 as plant_desc, ")
						.append("D.descr as dept_name, ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Single' as type, ")
						.append("S.serial_no as serial_no, ")
						.append("1 as status, ")
						.append("L.descr as depot, ")
						.append("CH.contract as contract_no, ")
						.append("1 as qty, ")
						.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, ")
						.append("CU.nam as cust_name, ")
						.append("CH.site as site_code, ")
						.append("CS.description as site_name, ")
						.append("CHD.date_started as date_out, ")
						.append("hmhead_r.dat as date_in, ") 		// date of the return note
						.append("CHD.week as per_week, ")
						.append("CHD.already_invoiced as invoiced, ")
						.append("hmhead_d.doc_number as del_number, ") 
						.append("hmhead_d.manual_ref as del_ref, ") 
						.append("hmhead_r.doc_number as ret_number, ") 
						.append("hmhead_r.manual_ref as ret_ref, ")
						.append("CHD.lin as line, ")
						.append("CH.order_no");


		// The return-note joins mirror the delivery-note joins but use document type 2. When a
		// line has no return note, date_in, ret_number and ret_ref are null.
		singleSQLfrom12.append(" from pdesc as PD ")
						.append(" join pdesc_ext as PDX on (PD.cod = PDX.pdesc)")
						.append(" join singles as S on (S.pdesc = PD.cod)") 
						.append(" join ioh_chdetail as CHD on (CHD.reg = S.cod and CHD.pdesc = S.pdesc)")
						.append(" join chead as CH on (CH.location = CHD.location  and CH.contract = CHD.contract) ") 
						.append(" join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)") 
						.append(" join hire_dept as D on (DG.hire_dept = D.nsuk)") 
						.append(" join depot as L on (L.cod = S.location)") 
						.append(" join cust as CU  on (CU.cod = CH.cust  and CU.depot = CH.depot)")
						.append(" join asset_reg as A on (A.cod = S.asset_reg)")
						.append(" LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) ")
						.append(" LEFT OUTER JOIN custsite as CS ON ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)")
						
						// delivery note
						.append(" LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and " +
								" hmd_d.contract_location = CHD.location and " +
								" hmd_d.contract          = CHD.contract and " +
								" hmd_d.contract_line     = CHD.lin)")
								.append(" LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type and" +
										" hmhead_d.location   = hmd_d.location and" +
										" hmhead_d.doc_number = hmd_d.doc_number)")
										
										// return note
										.append(" LEFT OUTER JOIN hmdetail as hmd_r on (hmd_r.doc_type = 2 and " +
												" hmd_r.contract_location = CHD.location and " +
												" hmd_r.contract          = CHD.contract and " +
												" hmd_r.contract_line     = CHD.lin)")
												.append(" LEFT OUTER JOIN hmhead as hmhead_r on (hmhead_r.doc_type   = hmd_r.doc_type and" +
														" hmhead_r.location   = hmd_r.location and" +
														" hmhead_r.doc_number = hmd_r.doc_number)")
	;
		
		StringBuilder singleWhereBuf12 = new StringBuilder(" where ");
		
		singleWhereBuf12.append(" PD.typ = 'S'");

		if (!from1.equals(""))
		{
			singleSQLfrom12.append(from1);
			singleWhereBuf12.append(" and " + where1);
		}

		// Single (13)
		// Off hire
		// choose plant type singles and only for plants with no singles code
		StringBuilder singleSQLselect13 = new StringBuilder();
		StringBuilder singleSQLfrom13 = new StringBuilder();
		// Off-hire counterpart of Single (3): it reads reg '9' lines from ioh_chdetail and takes
		// date_in and the return numbers from the return note.
		singleSQLselect13.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_cod, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("'9' as singles_code, ") // '9' marks plant without a singles code
						.append("PD.desc1 as plant_desc, ")
						.append("D.descr as dept_name , ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Single' as type, ")
						.append("'' as serial_no, ")
						.append("1 as status, ")
						.append("L.descr as depot, ")
						.append("CH.contract as contract_no, ")
						.append("1 as qty, ") // not sure what to put here
						.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, ")
						.append("CU.nam as cust_name, ")
						.append("CH.site as site_code, ")
						.append("CS.description as site_name, ")
						.append("CHD.date_started as date_out, ")
						.append("hmhead_r.dat as date_in, ") 		// date of the return note
						.append("CHD.week as per_week, ")
						.append("CHD.already_invoiced as invoiced, ")
						.append("hmhead_d.doc_number as del_number, ") 
						.append("hmhead_d.manual_ref as del_ref, ") 
						.append("hmhead_r.doc_number as ret_number, ") 
						.append("hmhead_r.manual_ref as ret_ref, ")
						.append("CHD.lin as line, ")
						.append("CH.order_no");
		
		
		
		// Same join shape as Single (3), with ioh_chdetail in place of chdetail and the
		// return-note joins from Single (12) added.
		singleSQLfrom13.append(" from pdesc as PD ")
			
		    			.append(" join pdesc_ext as PDX on ( PD.cod = PDX.pdesc )  ") 
		    			.append(" join ioh_chdetail as CHD on ( CHD.reg = '9' and CHD.pdesc = PD.cod ) ")
						.append(" join chead as CH on ( CH.location = CHD.location  and CH.contract = CHD.contract ) ") 
						.append(" join hire_dept_group as DG on ( PDX.dept_group = DG.nsuk  ) ") 
						.append(" join hire_dept as D on ( DG.hire_dept = D.nsuk ) ") 
						.append(" join depot as L on ( L.cod = CH.location ) ") 
						.append(" join cust as CU  on ( CU.cod = CH.cust  and CU.depot = CH.depot ) ") 
						.append(" join asset_reg as A on ( A.cod = PD.asset_reg )  ") 
						.append(" LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) ") 
						.append(" LEFT OUTER JOIN custsite CS ON ( CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site) ")
						
						// delivery note
						.append(" LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and " +
								" hmd_d.contract_location = CHD.location and " +
								" hmd_d.contract          = CHD.contract and " +
								" hmd_d.contract_line     = CHD.lin)")
								.append(" LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type and" +
										" hmhead_d.location   = hmd_d.location and" +
										" hmhead_d.doc_number = hmd_d.doc_number)")
										
										// return note
										.append(" LEFT OUTER JOIN hmdetail as hmd_r on (hmd_r.doc_type = 2 and " +
												" hmd_r.contract_location = CHD.location and " +
												" hmd_r.contract          = CHD.contract and " +
												" hmd_r.contract_line     = CHD.lin)")
												.append(" LEFT OUTER JOIN hmhead as hmhead_r on (hmhead_r.doc_type   = hmd_r.doc_type and" +
														" hmhead_r.location   = hmd_r.location and" +
														" hmhead_r.doc_number = hmd_r.doc_number)")
;
		
		StringBuilder singleWhereBuf13 = new StringBuilder(" where ");
		singleWhereBuf13.append(" A.cod = 'H' ");// only for plants with no singles code
	
		if (!from1.equals(""))
		{
			singleSQLfrom13.append(from1);
			singleWhereBuf13.append(" and " + where1);
		}
		
		
		// Multiple (1)
		StringBuilder multipleSQLselect1 = new StringBuilder();
		StringBuilder multipleSQLfrom1 = new StringBuilder();
		// Non-singles stock from pavail, one row per pavail row, with the pavail status and
		// quantity. The contract and document columns use the same constants as Single (1).
		multipleSQLselect1.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_cod, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("'' as singles_code ,")
						.append("PD.desc1 as plant_desc, ")
						.append("D.descr as dept_name, ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Multiple' as type, ")
						.append("'' as serial_no, ")
						.append("PA.stat as status, ")
						.append("L.descr as depot, ")
						.append("-1 as contract_no, ")
						.append("PA.qty as qty, ") // not sure what to put here
						.append("'' as cust_code, ") // no info here
						.append("'' as cust_name, ") // no info here
						.append("-1 as site_code, ")   // no info here
						.append("'' as site_name, ") // no info here
						.append("date('31/12/1899') as date_out, ") // no info here
						.append("date('31/12/1899') as date_in, ") // no info here
						.append("HR.week as per_week, ")
						.append("0.00 as invoiced, ")
						.append("0 as del_number, ")
						.append("0 as del_ref, ") 
						.append("0 as ret_number, ") 
						.append("0 as ret_ref, ")  
						.append("1 as line, ")						// to match the line in single
						.append("'' as order_no ");

		multipleSQLfrom1.append("from pdesc as PD ")
						.append(" join pdesc_ext as PDX on (PD.cod = PDX.pdesc) ") 
						.append(" join hrates as HR on (PD.cod = HR.pdesc and HR.package is null) ")
						.append(" join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) ")
						.append(" join hire_dept as D on (DG.hire_dept = D.nsuk) ")
						.append(" join pavail as PA on (PA.pdesc = PD.cod) ")
						.append(" join asset_reg as A on (A.cod = PD.asset_reg) ")
						.append(" join depot as L on (L.cod = PA.location)");

		StringBuilder multipleWhereBuf1 = new StringBuilder(" where ");
		// Multiples are every plant type other than 'S', so each plant falls into exactly one of
		// the two families.
		multipleWhereBuf1.append(" PD.typ <> 'S'");
		multipleWhereBuf1.append(" and HR.tender = 'STANDARD'");
		if (!from2.equals(""))
		{
			multipleSQLfrom1.append(from2);
			multipleWhereBuf1.append(" and " + where2);
		}

		// Multiple (2)
		StringBuilder multipleSQLselect2 = new StringBuilder();
		StringBuilder multipleSQLfrom2 = new StringBuilder();
		// On-hire multiples: contract lines are matched by plant code and by a location equal to
		// the pavail location, not by a singles code. qty comes from the contract line rather than
		// from pavail.
		multipleSQLselect2.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_cod, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("'' as singles_code, ")
						.append("PD.desc1 as plant_desc, ")
						.append("D.descr as dept_name, ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Multiple' as type, ")
						.append("'' as serial_no, ")
						.append("2 as status, ")
						.append("L.descr as depot, ")
						.append("CH.contract as contract_no, ")
						.append("CHD.qty as qty, ")
						.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, ")
						.append("CU.nam as cust_name, ")
						.append("CH.site as site_code, ")
						.append("CS.description as site_name, ")
						.append("CHD.date_started as date_out, ")
						.append("CASE WHEN (CURRENT_DATE > CHD.date_due_back) THEN CURRENT_DATE ")	// lines past their due back date show today's date
						.append("ELSE CHD.date_due_back END as date_in, ")
						.append("CHD.week as per_week, ")
						.append("CHD.already_invoiced as invoiced, ")
						.append("hmhead_d.doc_number as del_number, ") 
						.append("hmhead_d.manual_ref as del_ref, ") 
						.append("0 as ret_number, ") 
						.append("0 as ret_ref, ")
						.append("CHD.lin as line, ")
						.append("CH.order_no");


		// This from text is appended to multipleSQLselect2 itself, so multipleSQLfrom2 stays empty
		// unless from2 has text. The joined query still reads select, then from, then where.
		multipleSQLselect2.append(" from pdesc as PD ")
						.append(" join pdesc_ext as PDX on (PD.cod = PDX.pdesc) ")
						.append(" join pavail as PA on (PA.pdesc = PD.cod) ")
						.append(" join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) ")
						.append(" join hire_dept as D on (DG.hire_dept = D.nsuk) ")
						.append(" join chdetail as CHD on (CHD.pdesc = PD.cod ") 
						.append(" and CHD.location = PA.location) ") 
						.append(" join chead as CH on (CH.contract = CHD.contract ")
						.append(" and CH.location = CHD.location) ")
						.append(" join cust as CU on (CU.cod = CH.cust ")
						.append(" and CU.depot = CH.depot) ")
						.append(" join asset_reg as A on (A.cod = PD.asset_reg) ")
						.append(" join depot as L on (L.cod = PA.location) ") 
						.append(" LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) ")
						.append(" LEFT OUTER JOIN custsite as CS ON (CS.depot = CH.depot ") 
						.append(" and CS.cust = CH.cust ") 
						.append(" and CS.site = CH.site)")
						
						// delivery note
						.append(" LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and " +
								" hmd_d.contract_location = CHD.location and " +
								" hmd_d.contract          = CHD.contract and " +
								" hmd_d.contract_line     = CHD.lin)")
								.append(" LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type and" +
										" hmhead_d.location   = hmd_d.location and" +
										" hmhead_d.doc_number = hmd_d.doc_number)")

						;
		
		StringBuilder multipleWhereBuf2 = new StringBuilder(" where ");
		multipleWhereBuf2.append(" PD.typ <> 'S'");
		if (!from2.equals(""))
		{
			multipleSQLfrom2.append(from2);
			multipleWhereBuf2.append(" and " + where2);
		}

		// Multiple (12)
		// off Hire
		StringBuilder multipleSQLselect12 = new StringBuilder();
		StringBuilder multipleSQLfrom12 = new StringBuilder();
		// Off-hire multiples from ioh_chdetail, with status 1, the contract line quantity and the
		// return-note columns.
		multipleSQLselect12.append("select ")
						.append("PD.*, ")
						.append("A.cod as ar_code, ")
						.append("A.description as ar_desc, ")
						.append("PD.cod as plant_code, ")
						.append("'' as singles_code, ")
						.append("PD.desc1 as plant_desc, ")
						.append("D.descr as dept_name, ")
						.append("DG.descr as dept_grp_name, ")
						.append("'Multiple' as type, ")
						.append("'' as serial_no, ")
						.append("1 as status,  ")
						.append("L.descr as depot, ")
						.append("CH.contract as contract_no, ")
						.append("CHD.qty as qty, ")
						.append("CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, ")
						.append("CU.nam as cust_name, ")
						.append("CH.site as site_code, ")
						.append("CS.description as site_name, ")
						.append("CHD.date_started as date_out, ")
						.append(" hmhead_r.dat as date_in, ") 		// date of the return note
						.append("CHD.week as per_week, ")
						.append("CHD.already_invoiced as invoiced, ")
						.append("hmhead_d.doc_number as del_number, ") 
						.append("hmhead_d.manual_ref as del_ref, ") 
						.append("hmhead_r.doc_number as ret_number, ") 
						.append("hmhead_r.manual_ref as ret_ref, ")
						.append("CHD.lin as line, ")
						.append("CH.order_no");
		
		
		// Joins match Multiple (2), with ioh_chdetail in place of chdetail and the return-note
		// joins added.
		multipleSQLfrom12.append(" from pdesc as PD ")
						.append(" join pdesc_ext as PDX on (PD.cod = PDX.pdesc) ")
						.append(" join pavail as PA on (PA.pdesc = PD.cod) ")
						.append(" join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) ")
						.append(" join hire_dept as D on (DG.hire_dept = D.nsuk) ")
						.append(" join ioh_chdetail as CHD on (CHD.pdesc = PD.cod ") 
						.append(" and CHD.location = PA.location) ") 
						.append(" join chead as CH on (CH.contract = CHD.contract ")
						.append(" and CH.location = CHD.location) ")
						.append(" join cust as CU on (CU.cod = CH.cust ")
						.append(" and CU.depot = CH.depot) ")
						.append(" join asset_reg as A on (A.cod = PD.asset_reg) ")
						.append(" join depot as L on (L.cod = PA.location) ") 
						.append(" LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) ")
						.append(" LEFT OUTER JOIN custsite as CS ON (CS.depot = CH.depot ") 
						.append(" and CS.cust = CH.cust ") 
						.append(" and CS.site = CH.site)")
						
						// delivery note
						.append(" LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and " +
								" hmd_d.contract_location = CHD.location and " +
								" hmd_d.contract          = CHD.contract and " +
								" hmd_d.contract_line     = CHD.lin)")
								.append(" LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type and" +
										" hmhead_d.location   = hmd_d.location and" +
										" hmhead_d.doc_number = hmd_d.doc_number) ")
						
										// return note
										.append(" LEFT OUTER JOIN hmdetail as hmd_r on (hmd_r.doc_type = 2 and " +
												" hmd_r.contract_location = CHD.location and " +
												" hmd_r.contract          = CHD.contract and " +
												" hmd_r.contract_line     = CHD.lin) ")
												.append(" LEFT OUTER JOIN hmhead as hmhead_r on (hmhead_r.doc_type   = hmd_r.doc_type and" +
														" hmhead_r.location   = hmd_r.location and" +
														" hmhead_r.doc_number = hmd_r.doc_number) ")
						;
		
		StringBuilder multipleWhereBuf12 = new StringBuilder(" where ");
		multipleWhereBuf12.append(" PD.typ <> 'S'");
		if (!from2.equals(""))
		{
			multipleSQLfrom12.append(from2);
			multipleWhereBuf12.append(" and " + where2);
		}

		
		// Work out where filters are
		if (isValueSet(PROPERTY_PDESC))
		{
			// The plant code filter goes into all eight where buffers, because every branch joins
			// pdesc as PD.
			String pdesc = getString(PROPERTY_PDESC);
			String crit = " and PD.cod = '" + escapeLiteral(pdesc, "'") + "'";
			singleWhereBuf1.append(crit);
			singleWhereBuf2.append(crit);
			singleWhereBuf3.append(crit);
			singleWhereBuf12.append(crit);
			singleWhereBuf13.append(crit);
			multipleWhereBuf1.append(crit);
			multipleWhereBuf2.append(crit);
			multipleWhereBuf12.append(crit);
		}
		// Singles branches test A.cod, which is joined through the single's own asset_reg, while
		// multiples test PD.asset_reg. Branches 3 and 13 do not take this filter, because their
		// base condition already fixes A.cod to 'H'.
		if (isValueSet(PROPERTY_REGISTER))
		{
			String reg = ((AssetRegister) getObject(PROPERTY_REGISTER)).getCod();
			// The register code is wrapped in single quotes, so escapeLiteral doubles the single
			// quote character.
			String regClause1 = " and A.cod = '" + escapeLiteral(reg, "'") + "'";
			String regClause2 = " and PD.asset_reg = '" + escapeLiteral(reg, "'") + "'";
			singleWhereBuf1.append(regClause1);
			singleWhereBuf2.append(regClause1);
			singleWhereBuf12.append(regClause1);
			multipleWhereBuf1.append(regClause2);
			multipleWhereBuf2.append(regClause2);
			multipleWhereBuf12.append(regClause2);
		}
		// A department group takes precedence: when it is set, the department list is never read.
		if (isValueSet(PROPERTY_DEPT_GROUP))
		{
			Integer deptGroup = ((HireDeptGroup) getObject(PROPERTY_DEPT_GROUP)).getNsuk();
			String deptClause = " and DG.nsuk = " + deptGroup;
			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			singleWhereBuf12.append(deptClause);
			singleWhereBuf13.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
			multipleWhereBuf12.append(deptClause);
		}
		else if (isValueSet(PROPERTY_DEPT))
		{
			// Joins the department keys into an in list; for example, departments 3 and 7 give "
			// and D.nsuk in (3,7)". The first flag keeps a comma from leading the list.
			StringBuilder dc = new StringBuilder(" and D.nsuk in (");

			boolean first = true;
			for (HireDept d : (List<HireDept>) getObject(PROPERTY_DEPT))
			{
				if (!first)
					dc.append(',');
				dc.append(d.getNsuk());
				first = false;
			}
			String deptClause = dc.append(')').toString();
			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			singleWhereBuf12.append(deptClause);
			singleWhereBuf13.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
			multipleWhereBuf12.append(deptClause);
		}

		// Branches with a singles row filter on the single's own location. The reg '9' branches
		// have no singles row, so they filter on the contract line's location, and multiples
		// filter on the pavail location.
		if (isValueSet(PROPERTY_LOCATION))
		{
			Short location = ((Depot) getObject(PROPERTY_LOCATION)).getCod();
			String singleLocationClause = " and S.location = " + location;
			String crossHireLocationClause = " and CHD.location = " + location;
			String multipleLocationClause = " and PA.location = " + location;
			singleWhereBuf1.append(singleLocationClause);
			singleWhereBuf2.append(singleLocationClause);
			singleWhereBuf3.append(crossHireLocationClause);
			singleWhereBuf12.append(singleLocationClause);
			singleWhereBuf13.append(crossHireLocationClause);
			multipleWhereBuf1.append(multipleLocationClause);
			multipleWhereBuf2.append(multipleLocationClause);
			multipleWhereBuf12.append(multipleLocationClause);
		}

		if (isValueSet(PROPERTY_STATUS))
		{
			// Branches still on hire report status 2, and off hire branches report status 1.
			Short status = (Short) getObject(PROPERTY_STATUS);
			// Each branch reports a fixed status, so the filter compares that constant with the
			// chosen value. For status 2, on-hire branches get " and 2 = 2" and keep every row,
			// while off-hire branches get " and 1 = 2" and return none. For status 3, every
			// contract branch returns nothing.
			String onHireStatusClause = " and 2 = " + status;
			String offHireStatusClause = " and 1 = " + status;
			singleWhereBuf2.append(onHireStatusClause);
			singleWhereBuf3.append(onHireStatusClause);
			multipleWhereBuf2.append(onHireStatusClause);
			singleWhereBuf12.append(offHireStatusClause);
			singleWhereBuf13.append(offHireStatusClause);
			multipleWhereBuf12.append(offHireStatusClause);
		}

		// Only branches that join a contract line take the customer filter. It matches both
		// CHD.cust and CHD.depot, so the same customer code at another depot is excluded.
		Customer cust = (isValueSet(PROPERTY_CUST) ? (Customer) getObject(PROPERTY_CUST) : null);
		if (cust != null)
		{
			String customerClause = " and CHD.cust = '" + escapeLiteral(cust.getCod(), "'") + "' and CHD.depot = " + cust.getDepot();
			singleWhereBuf2.append(customerClause);
			singleWhereBuf3.append(customerClause);
			multipleWhereBuf2.append(customerClause);
			singleWhereBuf12.append(customerClause);
			singleWhereBuf13.append(customerClause);
			multipleWhereBuf12.append(customerClause);

			if (isValueSet(PROPERTY_CUST_SITE))
			{
				// The site is read only when a customer is set. Its filter tests columns from the
				// custsite outer join, so once a site is chosen, lines with no matching custsite
				// row drop out.
				String siteClause = " and CS.cust = '" + escapeLiteral(cust.getCod(), "'") + "' and CS.depot = " + cust.getDepot()
						+ " and CS.site = " + ((CustomerSite) getObject(PROPERTY_CUST_SITE)).getSite();
				singleWhereBuf2.append(siteClause);
				singleWhereBuf3.append(siteClause);
				multipleWhereBuf2.append(siteClause);
				singleWhereBuf12.append(siteClause);
				singleWhereBuf13.append(siteClause);
				multipleWhereBuf12.append(siteClause);
			}
		}
		
		// Account type tests the joined customer row, so it too goes only to the branches that
		// have a contract.
		if (isValueSet(PROPERTY_ACCOUNT_TYPE))
		{
			String accountType = getString(PROPERTY_ACCOUNT_TYPE);
			String accountTypeClause = " and CU.account_type = '" + escapeLiteral(accountType, "'") + "' ";
			singleWhereBuf2.append(accountTypeClause);
			singleWhereBuf3.append(accountTypeClause);
			multipleWhereBuf2.append(accountTypeClause);
			singleWhereBuf12.append(accountTypeClause);
			singleWhereBuf13.append(accountTypeClause);
			multipleWhereBuf12.append(accountTypeClause);
		}

		// Delivery date filter
		StringBuilder dateStarted = new StringBuilder();
		if (isValueSet(PROPERTY_FROM))
		{
			// The from date is compared with the delivery note date as a quoted text literal
			// produced by Helper.formatUKDate. A line with no delivery note has a null
			// hmhead_d.dat and fails the comparison.
			dateStarted.append(" and hmhead_d.dat>='").append(Helper.formatUKDate(getDate(PROPERTY_FROM))).append('\'');
		}

		// Return date filter
		StringBuilder dateReturned = new StringBuilder();
		if (isValueSet(PROPERTY_TO))
		{
			// The to date is compared with the return note date, quoted the same way.
			dateReturned.append(" and hmhead_r.dat<='").append(Helper.formatUKDate(getDate(PROPERTY_TO))).append('\'');
		}
		// If 'from date' & 'to date' set, must be between the two
		// If no 'to date' set, return anything after the 'from date'
		if (dateStarted.length() > 0)
		{
			// The from filter goes to every contract branch, because each of them joins the
			// delivery note.
			String dc = dateStarted.toString();
			singleWhereBuf2.append(dc);
			singleWhereBuf3.append(dc);
			multipleWhereBuf2.append(dc);
			singleWhereBuf12.append(dc);
			singleWhereBuf13.append(dc);
			multipleWhereBuf12.append(dc);
		}
		if (dateReturned.length() > 0)
		{
			// Only off-hire branches join a return note, so the to filter is kept out of the
			// on-hire branches, and a line still on hire is not limited by the to date.
			String dc = dateReturned.toString();
			singleWhereBuf12.append(dc);
			singleWhereBuf13.append(dc);
			multipleWhereBuf12.append(dc);
		}
		
		
		// With no equipment type set, all six contract branches are joined. UNION, not UNION ALL,
		// drops rows that are identical in every column.
		if (!isValueSet(PROPERTY_EQUIP_TYPE))
		{
		
			// A UNION names its result columns after its first branch, so processRow reads the
			// aliases of Single (2) here and in the singles-only query, and those of Multiple (2)
			// in the multiples-only query.
			StringBuilder resultBuffer = new StringBuilder();
			resultBuffer.append(singleSQLselect2);
			resultBuffer.append(singleSQLfrom2);
			resultBuffer.append(singleWhereBuf2);
			resultBuffer.append(" union ");
			
			resultBuffer.append(singleSQLselect3);
			resultBuffer.append(singleSQLfrom3);
			resultBuffer.append(singleWhereBuf3);
			resultBuffer.append(" union ");
		
			resultBuffer.append(singleSQLselect12);
			resultBuffer.append(singleSQLfrom12);
			resultBuffer.append(singleWhereBuf12);
			resultBuffer.append(" union ");
			
			resultBuffer.append(singleSQLselect13);
			resultBuffer.append(singleSQLfrom13);
			resultBuffer.append(singleWhereBuf13);
			resultBuffer.append(" union ");

			resultBuffer.append(multipleSQLselect2);
			resultBuffer.append(multipleSQLfrom2);
			resultBuffer.append(multipleWhereBuf2);
			resultBuffer.append(" union ");
        
			resultBuffer.append(multipleSQLselect12);
			resultBuffer.append(multipleSQLfrom12);
			resultBuffer.append(multipleWhereBuf12);

	    
		
			// Logs the full SQL text, with the filter values already written in, before it is
			// prepared.
			logger.info("query: " + resultBuffer.toString());
				
			// WrappedException is thrown from a method that declares no checked exceptions, so it
			// reaches the caller as an unchecked exception. The same holds for the two queries
			// below.
			try
			{
				return DBConnection.getConnection().prepareStatement(resultBuffer.toString());
			} catch (SQLException ex)
			{
				throw new WrappedException(ex);
			}
		
		} else
		{
			// Only the exact string S selects singles; any other value, including a lower-case s,
			// selects multiples.
			String equipType = getString(PROPERTY_EQUIP_TYPE);
			if (!equipType.equals("S"))
			{
				// Multiples only: the on-hire branch joined with the off-hire branch.
				StringBuilder r2 = new StringBuilder();
				r2.append(multipleSQLselect2);
				r2.append(multipleSQLfrom2);
				r2.append(multipleWhereBuf2);
				r2.append(" union ");
			       
				r2.append(multipleSQLselect12);
				r2.append(multipleSQLfrom12);
				r2.append(multipleWhereBuf12);
					
				logger.info("query: " + r2.toString());
					
				try
				{
					return DBConnection.getConnection().prepareStatement(r2.toString());
				} catch (SQLException ex)
				{
					 throw new WrappedException(ex);
				}
					
				
			} else
			{
				// Singles only: the two on-hire branches followed by the two off-hire branches,
				// each pair covering plant with and without a singles code.
				StringBuilder r3 = new StringBuilder();
				r3.append(singleSQLselect2);
				r3.append(singleSQLfrom2);
				r3.append(singleWhereBuf2);
				r3.append(" union ");
				
				r3.append(singleSQLselect3);
				r3.append(singleSQLfrom3);
				r3.append(singleWhereBuf3);
				r3.append(" union ");
				
				r3.append(singleSQLselect12);
				r3.append(singleSQLfrom12);
				r3.append(singleWhereBuf12);
				r3.append(" union ");
				
				r3.append(singleSQLselect13);
				r3.append(singleSQLfrom13);
				r3.append(singleWhereBuf13);
					
				logger.info("query: " + r3.toString());
					
				try
				{
					return DBConnection.getConnection().prepareStatement(r3.toString());
				} catch (SQLException ex)
				{
					throw new WrappedException(ex);
				}
				
				
			}
		}
	}


	/**
	 * Joins PlantStatus.getExcludedStatusList into comma-separated text. For example, statuses 3
	 * and 5 build "3,5," and substring drops the trailing comma to give "3,5". An empty list makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	private String getExcludedStatusString()
	{
		StringBuilder sql = new StringBuilder();
		
		
		
		List<Short> excludedStatuses = PlantStatus.getExcludedStatusList();
		Iterator<Short> iter = excludedStatuses.iterator(); 
		while (iter.hasNext())
		{
			short stat = (iter.next()).shortValue();
			sql.append(stat).append(",");
		}
		return sql.substring(0, sql.length() - 1);
	}
	
	
	/**
	 * Wraps the incoming PlantDesc in a new PlantStatusHistoryBean and copies each aliased column
	 * into it. JDBC getInt returns 0 and getDate returns null for SQL null, so a line with no
	 * delivery or return note shows 0 for those numbers, the same value as the constant 0 in
	 * branches without those joins.
	 */
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		PlantDesc pd = (PlantDesc)object;
		PlantStatusHistoryBean ph = new PlantStatusHistoryBean(pd);
		try
		{

			// Keeps only the first character of the register description. A null description
			// throws NullPointerException and an empty one StringIndexOutOfBoundsException, and
			// neither is caught here, since the catch handles only SQLException.
			ph.setAssetRegDesc(results.getString("ar_desc").substring(0, 1));
			ph.setPlantCode(results.getString("plant_code"));
			ph.setSinglesCode(results.getString("singles_code"));
			ph.setPlantDesc(results.getString("plant_desc"));
			ph.setDeptName(results.getString("dept_name"));
			ph.setDeptGroupName(results.getString("dept_grp_name"));
			ph.setType(results.getString("type"));
			ph.setSerialNo(results.getString("serial_no"));
			ph.setStatus(results.getInt("status"));
			ph.setDepot(results.getString("depot"));
			ph.setContractNo(results.getInt("contract_no"));
			ph.setQty(results.getInt("qty"));
			ph.setCustomerCode(results.getString("cust_code"));
			ph.setCustomerName(results.getString("cust_name"));
			ph.setSiteCode(results.getInt("site_code"));
			ph.setSiteName(results.getString("site_name"));
			ph.setDateOut(results.getDate("date_out"));
			ph.setDateIn(results.getDate("date_in"));
			ph.setWeeklyRate(results.getBigDecimal("per_week"));
			ph.setInvoiced(results.getBigDecimal("invoiced"));
			ph.setLine(results.getInt("line"));
			ph.setDeliveryNo(results.getInt("del_number"));
			ph.setDeliveryRef(results.getInt("del_ref"));
			ph.setReturnNo(results.getInt("ret_number"));
			ph.setReturnRef(results.getInt("ret_ref"));
			ph.setOrderNo(results.getString("order_no"));
			
		} catch (SQLException e)
		{
			// SQL errors are logged with their stack trace and rethrown wrapped, rather than
			// skipping the row.
			logger.error(e.getLocalizedMessage(), e);
			throw new WrappedException(e);
		}
		
		return ph;
	}
	
	
	@Override
	public BusinessObject getBusinessObject()
	{
		// Returns a new empty bean on each call; the constructor also calls it.
		return new PlantStatusHistoryBean();
	}

	
	@Override
	public boolean isNormal(){
		return false;
	}
	
	
	@Override
	public Map convertMap()
	{
	
		// Builds a heading-to-text summary with one entry for each filter whose value is non-null.
		// Unlike prepareSQL, it tests getObject for null rather than isValueSet, and it does not
		// list the account type.
		Map map = new LinkedMap();
		Object object = null;
		
		object = getObject(PROPERTY_CUST);
		if (object != null)
		{
			map.put("Customer", ((Customer)object).getNam());
		}

		object = getObject(PROPERTY_FROM);
		if (object != null)
		{
			// From and To are formatted with Helper.UK_DATE_TIME_FORMAT, which is given the stored
			// object as it is.
			map.put("From", Helper.UK_DATE_TIME_FORMAT.format(object));
		}

		object = getObject(PROPERTY_TO);
		if (object != null)
		{
			map.put("To", Helper.UK_DATE_TIME_FORMAT.format(object));
		}
		
		object = getObject(PROPERTY_PDESC);
		if (object != null)
		{
			map.put("Item", (String)object);
		}

		object = getObject(PROPERTY_DEPT);
		if (object != null)
		{
			// Each department gets its own numbered entry, starting at 1; for example, two
			// departments give Department 1 and Department 2.
			List<HireDept> list = (ArrayList)object;
			int i = 0;
			for (HireDept dep : list)
			{
				i++;
				map.put("Department " + i, dep.getDescr());
			}
		}

		object = getObject(PROPERTY_DEPT_GROUP);
		if (object != null)
		{
			map.put("Dept Group", ((HireDeptGroup)object).getDescr());
		}

		object = getObject(PROPERTY_REGISTER);
		if (object != null)
		{
			map.put("Register", ((AssetRegister)object).getDescription());
		}

		object = getObject(PROPERTY_STATUS);
		if (object != null)
		{
			// The Short status is turned into its display text by PlantStatus.getStatusString.
			map.put("Status", PlantStatus.getStatusString((Short)object));
		}

		object = getObject(PROPERTY_LOCATION);
		if (object != null)
		{
			Depot d = (Depot)object;
			// Location shows the depot code, a space, then the depot description.
			map.put("Location", d.getCod() + " " + d.getDescr());
		}

		object = getObject(PROPERTY_EQUIP_TYPE);
		if (object != null)
		{
			map.put("Equipment Type", (String)object);
		}

		object = getObject(PROPERTY_CUST_SITE);
		if (object != null)
		{
			map.put("Site", ((CustomerSite)object).getDescription());
		}

		return map;
	}
	
	
	
}

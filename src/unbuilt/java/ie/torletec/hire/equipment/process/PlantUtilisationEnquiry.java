/*
 * Runs a plant utilisation enquiry: prepareSQL builds a filtered query over hire invoice detail
 * lines, summing days and goods per plant item, and works out one figure for the possible hire
 * days in the chosen range. processRow then turns each result row into a PlantUtilisationBean,
 * taking actual days against those possible days as a percentage. getColumns maps report headings
 * to bean properties, and convertMap renders the chosen filters as readable text for the report.
 * prepareSQL must run before any rows are processed, because every row reads the possible-days
 * figure it stores.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.InvoiceHireDetail;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.calc.HireCalculationFactory;
import ie.torletec.hire.calc.HireCalendarCalculation;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.equipment.beans.PlantUtilisationBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class PlantUtilisationEnquiry extends AbstractEnquiry<PlantUtilisationBean>
{
	/**
	 * Keys under which the filter values are read from the enquiry's parameters.
	 */
	public static final String REGISTER = "Register";
	public static final String LOCATION = "Location";
	public static final String FROM_PERIOD = "From period";
	public static final String TO_PERIOD = "To period";
	public static final String GROUP = "Group";
	public static final String SUB_GROUP = "Sub group";
	public static final String ITEM_TYPE = "Item type";
	public static final String CODE = "Code";
	public static final String FROM_DATE = "From date";
	public static final String TO_DATE = "To date";
	
	/**
	 * Possible hire days for the whole range, set by prepareSQL and shared by every row processRow
	 * builds.
	 */
	private BigDecimal possible = BigDecimal.valueOf(0);

	private HireCalendarCalculation calculation = (HireCalendarCalculation)HireCalculationFactory.createHireCalculation();
	private InvoiceHireDetail detail = new InvoiceHireDetail();	
	/**
	 * Fixed at 9:00:00.000 on the day the enquiry is constructed; it supplies the time out for the
	 * possible-days calculation.
	 */
	private GregorianCalendar gc = new GregorianCalendar();
	
	public PlantUtilisationEnquiry()
	{
		super();
		gc.set(GregorianCalendar.HOUR_OF_DAY, 9);
		gc.set(GregorianCalendar.MINUTE, 00);
		gc.set(GregorianCalendar.SECOND, 00);
		gc.set(GregorianCalendar.MILLISECOND, 00);
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.enquiry.process.AbstractEnquiry#prepareSQL()
	 */
	@Override
	protected PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		
		stat.addColumns("p.typ as type, s.cod as code, s.serial_no as serial, p.asset_reg,p.cod, p.desc1, p.desc2, p.desc3, " +
				"p.vcode, p.typ,p.deposit, p.nominal,p.hireperiod,p.dep_months,p.selling_price,p.msg_typ," +
				"i.plant_ref, dg.descr as group, d.descr as dept, sum(i.dayes) as dayes, sum(i.goods) as goods");
		
		stat.addTables("ihdetail as i " +
				"join pdesc as p on (i.plant_desc = p.cod) " +
				"join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref) " +
				"join pdesc_ext as pdx on (p.cod = pdx.pdesc) " +
				"join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) " +
				"join hire_dept as d on (d.nsuk = dg.hire_dept) " +
				"left outer join singles as s on (p.cod = s.pdesc and i.plant_ref = s.cod) "+
				" join asset_reg as a on (a.cod = p.asset_reg)");
		
		// Groups by the first 19 select expressions by position, so that only the two sums (days
		// and goods) are aggregated per plant line.
		stat.addGroupBys("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19");

		AssetRegister	register = (AssetRegister)getObject(REGISTER);

		if(register != null)
			stat.addParameter(new DCSParameter("p.asset_reg", register.getCod()));
		
		Depot depot = (Depot)getObject(LOCATION);

		// The depot code is passed as a Short to match the type of the location column.
		if(depot != null)
			stat.addParameter(new DCSParameter("i.location", Short.valueOf(depot.getCod())));
		
		Date fromDate = (Date)getObject(FROM_DATE);
		Date toDate = (Date)getObject(TO_DATE);
		
		if(fromDate != null)
			stat.addParameter(new DCSParameter(" and ", "h.dat",">=", fromDate));
		
		if(toDate != null)
			stat.addParameter(new DCSParameter(" and ", "h.dat","<=", toDate));

		Period fromPeriod = (Period)getObject(FROM_PERIOD);
		Period toPeriod = (Period)getObject(TO_PERIOD);
		if (fromPeriod != null)
			stat.addParameter(new DCSParameter(" and ", "h.period", ">=", fromPeriod.dbformat()));
		if (toPeriod != null)
			stat.addParameter(new DCSParameter(" and ", "h.period", "<=", toPeriod.dbformat()));
		
		// With no explicit dates, the possible days are worked out over the selected periods
		if (fromDate == null && fromPeriod != null)
		{
			// With no From date, the range becomes the From period's start date through the last
			// day of that month, e.g. a March period gives the whole of March.
			toDate = new java.sql.Date(fromPeriod.getLastDayofMonth().getTime());
			fromDate = new java.sql.Date(fromPeriod.getSQLDate().getTime());
		}
		// When both periods are set and differ, the range is extended to the last day of the To
		// period, even if a To date was entered.
		if (fromPeriod != null && !fromPeriod.equals(toPeriod) && toPeriod != null)
		{
			toDate = new java.sql.Date(toPeriod.getLastDayofMonth().getTime());
		}
		
		if(isValueSet(GROUP))
			stat.addParameter(new DCSParameter("d.nsuk",getInt(GROUP)));
		
		if(isValueSet(SUB_GROUP))
		{
		 	String subGroup = getString(SUB_GROUP);
		 	
			// "Select All" is the marker for no sub group filter, so no condition is added for it.
			if(!subGroup.equals("Select All"))
				stat.addParameter(new DCSParameter("dg.nsuk",getString(SUB_GROUP)));
		}

		if(isValueSet(ITEM_TYPE))
			stat.addParameter(new DCSParameter("p.typ",getString(ITEM_TYPE)));
		
		if(isValueSet(CODE))
		{
			PlantDesc pdesc = (PlantDesc)getObject(CODE);
			stat.addParameter(new DCSParameter("p.cod",pdesc.getCod()));
		}
		
		// Reuses one detail record and one calculation, sets their range, and counts the days
		// charged from fromDate to toDate; that count becomes the possible days for every row.
		detail.setTimeOut(gc.getTime());
		detail.setDateFrom(fromDate);
		
		calculation.calculate(detail, toDate);
		
		this.possible = BigDecimal.valueOf(calculation.getDaysCharged(detail));
		
		try
		{
			return stat.getPreparedStatement();
		}
		catch (SQLException ex)
		{
			// SQLException is checked, so it is wrapped to leave the method without a throws
			// clause.
			throw new WrappedException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.enquiry.process.AbstractEnquiry#processRow(ie.galrirel.JData.BusinessObject, java.sql.ResultSet)
	 */
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		// The incoming object must be a PlantDesc, or the cast throws ClassCastException.
		PlantUtilisationBean bean = new PlantUtilisationBean((PlantDesc)object);
		
		BigDecimal revenue = BigDecimal.valueOf(0);
		// Expenditure is never read from the query and stays zero, so net always equals revenue.
		BigDecimal expenditure = BigDecimal.valueOf(0);
		BigDecimal net = BigDecimal.valueOf(0);
		BigDecimal actual = BigDecimal.valueOf(0);
		BigDecimal percentage = BigDecimal.valueOf(0);

		try
		{		
			String type = results.getString("type");
			bean.setType(type);
			
			String code = results.getString("plant_ref");
			bean.setNumber(code);			
			
			revenue = results.getBigDecimal("goods");
			net = revenue.subtract(expenditure);
			actual = results.getBigDecimal("dayes");
	
		}
		catch (SQLException ex)
		{
			throw new RuntimeException(ex);
		}
		
		// getBigDecimal returns null for an SQL NULL sum, which is treated as zero days.
		if(actual == null)
			actual = BigDecimal.valueOf(0);
		
		if(this.possible == null)
			this.possible = BigDecimal.valueOf(0);
		
		// The percentage is taken only when possible is non-zero, otherwise it stays 0. For
		// example, actual 15 and possible 20 give 1500 / 20 = 75.00, and actual 1 and possible 3
		// give 33.33 after rounding half up to two places.
		if(possible.compareTo(BigDecimal.valueOf(0)) != 0)
			percentage = actual.multiply(BigDecimal.valueOf(100)).divide(possible, 2, BigDecimal.ROUND_HALF_UP);
		try
		{	
			// Serial is null when the left outer join found no matching singles row.
			bean.setSerial(results.getString("serial"));	
			bean.setDeptName(results.getString("dept"));
			bean.setDeptGroupName(results.getString("group"));
		}
		catch (SQLException ex)
		{
			throw new RuntimeException(ex);
		}		
		
		bean.setRevenue(revenue);
		bean.setExpenditure(expenditure);
		bean.setNet(net);
		bean.setActual(actual);
		bean.setPossible(possible);
		bean.setPercentage(percentage);
		return(bean);
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.enquiry.process.AbstractEnquiry#getBusinessObject()
	 */
	@Override
	public BusinessObject getBusinessObject()
	{
		return(new PlantUtilisationBean());
	}
	
	@Override
	public boolean isNormal()
	{
		return(false);
	}
	

	/* (non-Javadoc)
	 * @see ie.torletec.hire.enquiry.process.AbstractEnquiry#getColumns()
	 */

	@Override
	public LinkedMap getColumns()
	{
		// Maps each column heading to the name of the bean property whose value fills that column.
		LinkedMap map = new LinkedMap();

		map.put("Reg", "register");
		map.put("Plant", "code");		
		map.put("Code", "number");
		map.put("Description", "description");
		map.put("Group", "deptName");
		map.put("Sub Group", "deptGroupName");
		map.put("Type", "type");
		map.put("Serial", "serial");
		map.put("Revenue", "revenue");
		map.put("Expend.", "expenditure");
		map.put("Net", "net");
		map.put("Actual", "actual");
		map.put("Possible", "possible");
		map.put("%", "percentage");
		
		return(map);
	}

	/* (non-Javadoc)
	 * @see ie.torletec.hire.enquiry.process.AbstractEnquiry#convertMap()
	 */

	@Override
	public Map convertMap()
	{
		getMap();		
		
		LinkedMap converted = new LinkedMap();
		
		// Builds heading-to-text pairs describing the active filters, using "All" or "Both" where
		// a filter is not set.
		AssetRegister reg = (AssetRegister)getObject(REGISTER);
		if(reg != null)
			converted.put(REGISTER, reg.getDescription());
		
		Depot depot = (Depot)getObject(LOCATION);

		if(depot != null)
			converted.put("Location", depot.getCod() + " " + depot.getDescr());
		else
			converted.put("Location", "All");

		Date fromDate = getDate(FROM_DATE);
		if(fromDate != null)
			converted.put(FROM_DATE, Helper.formatUKDate(fromDate));

		Date toDate = getDate(TO_DATE);
		if(toDate != null)
			converted.put(TO_DATE, Helper.formatUKDate(toDate));

		// The group is shown as its numeric id, the same value used for the d.nsuk filter.
		if(isValueSet(GROUP))
			converted.put("Group", getInt(GROUP));
		else 
			converted.put(GROUP, "All");

		// When no sub group was chosen, no entry is added at all, unlike group and location, which
		// fall back to "All".
		if(isValueSet(SUB_GROUP))
		{
			String subGroup = getString(SUB_GROUP);
			if(!subGroup.equals("Select All"))
				converted.put(SUB_GROUP, getString(SUB_GROUP));
			else
				converted.put(SUB_GROUP, "All");
		}
		
		if(isValueSet(ITEM_TYPE))
			converted.put(ITEM_TYPE, getString(ITEM_TYPE));
		else
			converted.put(ITEM_TYPE, "Both");
		
		// The code entry joins the plant code and its description with a space.
		if(isValueSet(CODE))
		{
			PlantDesc pdesc = (PlantDesc)getObject(CODE);
			converted.put(CODE, pdesc.getCod() + " " + pdesc.getDescription());
		}
		
		return(converted);
	}
}

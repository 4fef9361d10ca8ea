/*
 * Builds a plant utilisation report that gives, for each plant item, hire revenue, workshop
 * expenditure, net amount, invoiced days, hireable days and a utilisation percentage for the
 * selected month, the year to date and the life to date. prepareSQL counts the hireable days in a
 * full month and year, rebuilds the plant register temp tables, creates six temp tables of summed
 * revenue and workshop cost, and returns a filtered query that joins them to the plant
 * descriptions. processRow then turns each result row into a PlantUtilisationExtBean, using the
 * period and day-count fields that prepareSQL set, so prepareSQL must run first. getColumns and
 * getTM expose the beans as a table, and convertMap renders the chosen criteria as text.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.nominal.PeriodMap;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.PreparedParameters;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.ProcessPlantRegisterEnquiry;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.HireCalculationFactory;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.equipment.beans.PlantUtilisationExtBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class PlantUtilisationExtEnquiry extends AbstractEnquiry<PlantUtilisationExtBean>
{
	/**
	 * Keys for reading the criteria with getObject, getString, isValueSet and getDate; going by
	 * the casts below, REGISTER holds an AssetRegister, LOCATION a Depot, GROUP a HireDept,
	 * SUB_GROUP a HireDeptGroup and CODE a PlantDesc.
	 */
	public static final String REGISTER = "Register";
    public static final String LOCATION = "Location";
    public static final String PERIOD = "Period";
    public static final String GROUP = "Group";
    public static final String SUB_GROUP = "Sub group";
    public static final String ITEM_TYPE = "Item type";
    public static final String CODE = "Code";
    public static final String FROM_DATE = "From date";
    public static final String TO_DATE = "To date";
    public static final String INACTIVE = "inActive";
    public static final String DETAILEDSTATUS = "detailStatus";
    public static final String DONOTSHOWSOLD = "doNotShowSold";
    
    /**
     * Hireable days in the whole selected month and in the year up to the end of that month,
     * computed once per run in prepareSQL and given to items bought before that month or year
     * began.
     */
    private BigDecimal possibleMTD = BigDecimal.valueOf(0);
    private BigDecimal possibleYTD = BigDecimal.valueOf(0);
    /**
     * The calculation and detail act as a scratch hire line used only to count chargeable days
     * between two dates; processRow overwrites the detail's start dates for every row.
     */
    private Calculation calculation = HireCalculationFactory.initialiseHireCalculation(new Chead());
    private RentalLine detail = new Chdetail();
    /**
     * Holds the date and time at which the enquiry was created; prepareSQL keeps that date but
     * sets the time to 09:00:00.000 before using it as the line's time out.
     */
    private GregorianCalendar gc = new GregorianCalendar();
    /**
     * Bind values for the ? placeholders, kept in the same order as the filter clauses that are
     * appended to the query.
     */
    private List<PreparedParameters> params = new ArrayList<PreparedParameters>();
    protected boolean includeInActive = false;
    protected boolean detailedStatus = false;
    protected boolean doNotShowSold = false;
    /**
     * Selected period and its beginning-of-year period; both stay null until prepareSQL runs, and
     * processRow reads them for any item with a purchase date.
     */
    private Period myPeriod = null;
    private Period boyPeriod = null;

    /**
     * Registers a named statement that sums workshop job cost for one item and code over a
     * completed-date range, so callers can run it by its key.
     */
    static
    {
        String sql = "SELECT sum(cost) as expenditure FROM ws_job where pdesc = :pdesc and cod = :cod and completed_date between :fromDate and :toDate";
        MappedStatement.registerMS("WS_JOB.SINGLE_SUM_COST", sql);
    }

    @Override
    protected PreparedStatement prepareSQL()
    {
        gc.set(GregorianCalendar.HOUR_OF_DAY, 9);
        gc.set(GregorianCalendar.MINUTE, 0);
        gc.set(GregorianCalendar.SECOND, 0);
        gc.set(GregorianCalendar.MILLISECOND, 0);
        detail.setTimeOut(gc.getTime());

        // With no period chosen, the current period from Dparams is used.
        myPeriod = (Period) getObject(PERIOD);
        if (myPeriod == null)
        {
            myPeriod = Dparams.getCurrentPeriod();
        }
        boyPeriod = PeriodMap.getBOY(myPeriod);

        // For a March period in a year that starts in January, these are 31 December and the last
        // day of February, and both counts below end on 31 March.
        Date lastDayLastYear = boyPeriod.subtractMonths(1).getLastDayofMonth();
        Date lastDayLastMonth = myPeriod.subtractMonths(1).getLastDayofMonth();

        int daysThisYear = calculation.getDaysCharged(detail, lastDayLastYear, lastDayLastYear, myPeriod.getLastDayofMonth());
        possibleYTD = new BigDecimal(daysThisYear);
        // Clears the already-charged value on the shared detail before it is reused for the month
        // count.
        detail.setAlreadyCharged((short) 0);
        int daysThisMonth = calculation.getDaysCharged(detail, lastDayLastMonth, lastDayLastMonth, myPeriod.getLastDayofMonth());
        possibleMTD = new BigDecimal(daysThisMonth);

        ProcessPlantRegisterEnquiry registerProcess = new ProcessPlantRegisterEnquiry();
        registerProcess.setAsAtReportInUse(true);
        registerProcess.setDate("as_at", lastDayLastYear);

        // build the plant register temp tables as at the end of last year
        registerProcess.populateTempTables();

        // The field outlives a single run, so without clearing it a second run would add more
        // values than there are placeholders.
        params.clear();

        // A missing flag counts as false.
        Boolean inActive = (Boolean) getObject(INACTIVE);
        if (inActive != null)
        {
            includeInActive = inActive;
        }
        else
        {
            includeInActive = false;
        }

        
        // "1=1" keeps the WHERE clause valid when no depot is chosen; the depot code goes straight
        // into the SQL text, and only the revenue tables use this filter, not the workshop ones.
        String locationStr = "1=1 ";
        
        Depot depot = (Depot) getObject(LOCATION);
        if (depot != null)
        {
            locationStr = "h.location = " + depot.getCod() + " ";
        }
        
        // Sums invoice goods and days per item for the selected period only, with credit notes
        // ('CR') subtracted; for example an invoice of 100 over 5 days and a credit of 30 over 1
        // day give revenue 70 and 4 days.
        Helper.executeUpdate(" DROP TABLE IF EXISTS t_revenue_mtd; " +

		" CREATE TEMP TABLE t_revenue_mtd AS ( " + 

		" SELECT 'H'::text AS asset_reg, r.plant_desc, r.plant_ref,  " +

			" sum( " +
			" CASE " +
			" WHEN r.doc_type = 'CR'::bpchar THEN 0::numeric - r.goods " + 
			" ELSE r.goods " + 
			" END) AS revenue, " +
			" sum( " +
			" CASE " +
			" WHEN r.doc_type = 'CR'::bpchar THEN 0 - r.dayes " +
			" ELSE r.dayes " +
			" END) AS dayes " + 
		" FROM ihead h " +
		" JOIN ihdetail r ON h.doc_type = r.doc_type AND h.location = r.location AND h.ref = r.ref " +
		" WHERE " + locationStr + " and h.period = '" + myPeriod.getSQLDate() + "' " +
		" GROUP BY 'H'::text, r.plant_desc, r.plant_ref " + 
		" );");
        
        // Same sums, with the period_map row for the selected period bounding invoice periods from
        // its boy_period to the period itself, both ends included.
        Helper.executeUpdate(" DROP TABLE IF EXISTS t_revenue_ytd; " +

    		" CREATE TEMP TABLE t_revenue_ytd AS ( " +
    		
    		" SELECT 'H'::text AS asset_reg, r.plant_desc, r.plant_ref, " + 

    		" sum( " +
    		" CASE " +	
    		" WHEN r.doc_type = 'CR'::bpchar THEN 0::numeric - r.goods " + 
    		" ELSE r.goods " +
    		" END) AS revenue, " +
    		" sum( " +
    		" CASE " + 
    		" WHEN r.doc_type = 'CR'::bpchar THEN 0 - r.dayes " + 
    		" ELSE r.dayes " + 
    		" END) AS dayes " +

    		" FROM ihead h " +
    		" JOIN ihdetail r ON h.doc_type = r.doc_type AND h.location = r.location AND h.ref = r.ref " +
    		" JOIN period_map m ON m.period = '" + myPeriod.getSQLDate() + "' " +
    		" WHERE " + locationStr + " and h.period >= m.boy_period AND h.period <= m.period " +

    		" GROUP BY 'H'::text, r.plant_desc, r.plant_ref " +
    		" );");
        
        // Same sums with no period bound, so every invoice line for the item is counted.
        Helper.executeUpdate(" DROP TABLE IF EXISTS t_revenue_ltd; " +

		" CREATE TEMP TABLE t_revenue_ltd AS ( " +

		" SELECT 'H'::text AS asset_reg, r.plant_desc, r.plant_ref,  " +

			" sum( " +
			" CASE " +
			" WHEN r.doc_type = 'CR'::bpchar THEN 0::numeric - r.goods " + 
			" ELSE r.goods " + 
			" END) AS revenue, " +
			" sum( " +
			" CASE " +
			" WHEN r.doc_type = 'CR'::bpchar THEN 0 - r.dayes " +
			" ELSE r.dayes " +
			" END) AS dayes " + 
		" FROM ihead h " +
		" JOIN ihdetail r ON h.doc_type = r.doc_type AND h.location = r.location AND h.ref = r.ref " +
		" WHERE " + locationStr + " " +
		" GROUP BY 'H'::text, r.plant_desc, r.plant_ref " + 
		" );");
        
        // Workshop cost counts only jobs with status 7, placed in a period by jp_period of the
        // completion date and grouped by asset register as well as item and code.
        Helper.executeUpdate(" DROP TABLE IF EXISTS t_service_mtd; " + 
	        		
		" CREATE TEMP TABLE t_service_mtd AS ( " +
		
		" SELECT w.asset_reg, w.pdesc,w.cod, sum(w.cost) AS cost " +
		" FROM ws_job w " +
		" WHERE w.status = 7 AND jp_period(w.completed_date)= '" + myPeriod.getSQLDate() + "' " +
		" GROUP BY w.asset_reg, w.pdesc, w.cod " + 
		" )");
        
        // Year-to-date workshop cost, bounded by the same period_map range as the revenue table.
        Helper.executeUpdate(" DROP TABLE IF EXISTS t_service_ytd; " +

		" CREATE TEMP TABLE t_service_ytd AS ( " +
		
		" SELECT w.asset_reg, w.pdesc,w.cod, sum(w.cost) AS cost " +
		" FROM ws_job w " +
			" JOIN period_map m ON m.period = '" + myPeriod.getSQLDate() + "' " + 
		" WHERE w.status = 7 AND jp_period(w.completed_date) >= m.boy_period AND jp_period(w.completed_date) <= m.period " +
		" GROUP BY w.asset_reg, w.pdesc, w.cod " + 
		" )");
        
        // Life-to-date workshop cost, with no period bound.
        Helper.executeUpdate(" DROP TABLE IF EXISTS t_service_ltd; " +

		" CREATE TEMP TABLE t_service_ltd AS ( " +
		
		" SELECT w.asset_reg, w.pdesc,w.cod, sum(w.cost) AS cost " +
		" FROM ws_job w " + 
		" WHERE w.status = 7 " +
		" GROUP BY w.asset_reg, w.pdesc, w.cod " + 
		" )");
        
        
       
        // The query starts from t_revenue_ltd, so only items with invoice lines (at the chosen
        // depot) appear; the left joins give nulls for a missing month, year or workshop figure,
        // while the inner joins drop items lacking a pdesc_ext, department group, department or
        // asset register row.
        StringBuilder sqlString = new StringBuilder(" select p.id as id , p.typ as type, p.cod, rl.plant_ref as code, " +
                "s.serial_no as serial, s.location, s.stat, p.asset_reg, p.desc1, p.desc2, " +
                "p.desc3, p.vcode, p.typ,p.deposit, p.nominal,p.hireperiod,p.dep_months,p.selling_price,p.msg_typ, s.cod, dg.descr as group, d.descr as dept," +
                "pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase, " + 
                
                " rm.revenue as rm_revenue, sm.cost as sm_cost, rm.dayes as rm_days, " +
                " ry.revenue as ry_revenue, sy.cost as sy_cost, ry.dayes as ry_days, " +
                " rl.revenue as rl_revenue, sl.cost as sl_cost, rl.dayes as rl_days " +
                
                " from t_revenue_ltd as rl left outer join t_revenue_mtd as rm on (rl.plant_desc = rm.plant_desc and rl.plant_ref = rm.plant_ref) " +
			" left outer join t_revenue_ytd as ry on (rl.plant_desc = ry.plant_desc and rl.plant_ref = ry.plant_ref) " + 
			" left outer join t_service_mtd as sm on (rl.plant_desc = sm.pdesc and rl.plant_ref = sm.cod) " + 
			" left outer join t_service_ytd as sy on (rl.plant_desc = sy.pdesc and rl.plant_ref = sy.cod) " + 
			" left outer join t_service_ltd as sl on (rl.plant_desc = sl.pdesc and rl.plant_ref = sl.cod) " +
			
			" join pdesc as p on (rl.plant_desc = p.cod) " + 
			" join pdesc_ext as pdx on (p.cod = pdx.pdesc) " +
			" join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) " + 
			" join hire_dept as d on (d.nsuk = dg.hire_dept) " + 
			" join asset_reg as a on (a.cod = p.asset_reg) " +  

                " left outer join singles as s on (rl.plant_desc = s.pdesc and rl.plant_ref = s.cod)" +
                " left outer join pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod )" +
                " where 1=1 ");
        
        // Same query but with temp_pcost in place of pcost; it receives the same filters as
        // sqlString but no ORDER BY.
        StringBuilder sqlString2 = new StringBuilder(" select p.id as id , p.typ as type, p.cod, rl.plant_ref as code, " +
                "s.serial_no as serial, s.location, s.stat, p.asset_reg, p.desc1, p.desc2, " +
                "p.desc3, p.vcode, p.typ,p.deposit, p.nominal,p.hireperiod,p.dep_months,p.selling_price,p.msg_typ, s.cod, dg.descr as group, d.descr as dept," +
                "pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase,  " +

		" rm.revenue as rm_revenue, sm.cost as sm_cost, rm.dayes as rm_days, " +
		" ry.revenue as ry_revenue, sy.cost as sy_cost, ry.dayes as ry_days, " +
		" rl.revenue as rl_revenue, sl.cost as sl_cost, rl.dayes as rl_days " +

		" from t_revenue_ltd as rl left outer join t_revenue_mtd as rm on (rl.plant_desc = rm.plant_desc and rl.plant_ref = rm.plant_ref) " +
		    " left outer join t_revenue_ytd as ry on (rl.plant_desc = ry.plant_desc and rl.plant_ref = ry.plant_ref) " +
		    " left outer join t_service_mtd as sm on (rl.plant_desc = sm.pdesc and rl.plant_ref = sm.cod) " +
		    " left outer join t_service_ytd as sy on (rl.plant_desc = sy.pdesc and rl.plant_ref = sy.cod) " +
		    " left outer join t_service_ltd as sl on (rl.plant_desc = sl.pdesc and rl.plant_ref = sl.cod) " +

		    " join pdesc as p on (rl.plant_desc = p.cod) " +
		    " join pdesc_ext as pdx on (p.cod = pdx.pdesc) " +
		    " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) " +
		    " join hire_dept as d on (d.nsuk = dg.hire_dept) " +
		    " join asset_reg as a on (a.cod = p.asset_reg) " +

                " left outer join singles as s on (rl.plant_desc = s.pdesc and rl.plant_ref = s.cod)" +
                " left outer join temp_pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod )" +
                " where 1=1 ");

        // Each filter below adds one clause to both queries and one bind value, in the same order,
        // so placeholder positions stay matched.
        AssetRegister register = (AssetRegister)getObject(REGISTER);
        if (register != null)
        {
            sqlString.append(" and p.asset_reg = ? ");
            sqlString2.append(" and p.asset_reg = ? ");
            params.add(new PreparedParameters(register.getCod(), Types.VARCHAR));

        }
        
        if(isValueSet(GROUP)){
            HireDept dept = (HireDept)getObject(GROUP);
            sqlString.append(" and d.nsuk = ? ");
            sqlString2.append(" and d.nsuk = ? ");
            params.add(new PreparedParameters(Integer.valueOf(dept.getNsuk()), Types.INTEGER));
        }
        
        // A sub group described as "Select All" adds no filter.
        if(isValueSet(SUB_GROUP)){
            HireDeptGroup group = (HireDeptGroup)getObject(SUB_GROUP);
            if(!group.getDescr().equals("Select All")){
                sqlString.append(" and dg.nsuk = ? ");
                sqlString2.append(" and dg.nsuk = ? ");
                params.add(new PreparedParameters(Integer.valueOf(group.getNsuk()),Types.INTEGER));
            }
        }

        if (isValueSet(ITEM_TYPE))
        {
            sqlString.append(" and p.typ = ? ");
            sqlString2.append(" and p.typ = ? ");
            params.add(new PreparedParameters(getString(ITEM_TYPE), Types.VARCHAR));
        }

        if (isValueSet(CODE))
        {
            PlantDesc pdesc = (PlantDesc)getObject(CODE);
            sqlString.append(" and p.cod = ? ");
            sqlString2.append(" and p.cod = ? ");
            params.add(new PreparedParameters(pdesc.getCod(), Types.VARCHAR));
        }

        // The ordinals refer to the select list: 22 is dept, 21 is group, 9 is desc1 and 4 is the
        // item code.
        sqlString.append("order by 22,21,9,4");
        
        System.out.println("sqlString = " + sqlString.toString());

        PreparedStatement prepare = null;
        try
        {
            prepare = DBConnection.getConnection().prepareStatement(sqlString.toString());

            // Bind positions start at 1 and follow the order of the params list.
            int i = 1;
            if (params.size() > 0)
            {
                for (PreparedParameters x : params)
                {
                    prepare.setObject(i++, x.getObj(), x.getType());
                }
            }
            return prepare;
        }
        catch (SQLException ex)
        {
            // SQL errors are rethrown unchecked, so the caller gets no statement.
            throw new RuntimeException("Failed to construct preparedstatement", ex);
        }
    }

    @Override
    public BusinessObject processRow(BusinessObject object, ResultSet results)
    {
        // Every figure starts at zero; the possible-day counts stay zero when the item has no
        // purchase date.
        PlantUtilisationExtBean bean = new PlantUtilisationExtBean((PlantDesc) object);

        BigDecimal revenueMtd = BigDecimal.valueOf(0);
        BigDecimal revenueYtd = BigDecimal.valueOf(0);
        BigDecimal revenueLtd = BigDecimal.valueOf(0);

        BigDecimal serviceMtd = BigDecimal.valueOf(0);
        BigDecimal serviceYtd = BigDecimal.valueOf(0);
        BigDecimal serviceLtd = BigDecimal.valueOf(0);

        BigDecimal possibleMtd = BigDecimal.valueOf(0);
        BigDecimal possibleYtd = BigDecimal.valueOf(0);
        BigDecimal possibleLtd = BigDecimal.valueOf(0);

        BigDecimal actualMtd = BigDecimal.valueOf(0);
        BigDecimal actualYtd = BigDecimal.valueOf(0);
        BigDecimal actualLtd = BigDecimal.valueOf(0);

        BigDecimal percentMtd = BigDecimal.valueOf(0);
        BigDecimal percentYtd = BigDecimal.valueOf(0);
        BigDecimal percentLtd = BigDecimal.valueOf(0);

        try
        {
            String type = results.getString("type");
            bean.setType(type);

            String code = results.getString("code");
            bean.setNumber(code);

            // getBigDecimal turns SQL nulls from the left joins into zero, so an item with no
            // activity in the month shows 0 rather than null.
            revenueMtd = this.getBigDecimal(results, "rm_revenue");
            serviceMtd = this.getBigDecimal(results, "sm_cost");
            actualMtd = this.getBigDecimal(results, "rm_days");

            revenueYtd = this.getBigDecimal(results, "ry_revenue");
            serviceYtd = this.getBigDecimal(results, "sy_cost");
            actualYtd = this.getBigDecimal(results, "ry_days");

            revenueLtd = this.getBigDecimal(results, "rl_revenue");
            serviceLtd = this.getBigDecimal(results, "sl_cost");
            actualLtd = this.getBigDecimal(results, "rl_days");

            bean.setSerial(results.getString("serial"));
            bean.setDeptName(results.getString("dept"));
            bean.setDeptGroupName(results.getString("group"));
            
            bean.setUnit_cost(results.getBigDecimal("unit_cost"));
            bean.setUnit_depn(results.getBigDecimal("unit_depn"));
            bean.setDateOfPurchase(results.getDate("dateofpurchase"));
            

            // getShort returns 0 for SQL NULL, as when no singles row matched, and 0 is shown as
            // depot 1.
            short depot = results.getShort("location");
            
            if (depot == 0)
            {
                depot = 1;
            }
            bean.setLocation(Depot.getDescription(depot));

            // No status is set when the code is empty; code "9" is shown as cross hire, and any
            // other code takes its status from the stat column.
            if(!bean.getCode().isEmpty()){
            if (bean.getCode().equals("9"))
            {
                bean.setStatus("Cross Hire");
            }
            else
            {
                bean.setStatus(PlantStatus.getStatusString(results.getShort("stat")));
            }
            }
            
        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }

        // Possible life-to-date days run from the purchase date to the end of the selected period,
        // and the year and month figures depend on when the item was bought.
        int daysTotal = 0;
        if (bean.getDateOfPurchase() != null)
        {
            Period purchasePeriod = new Period(bean.getDateOfPurchase());
            detail.setDateStarted(bean.getDateOfPurchase());
            detail.setDateFrom(bean.getDateOfPurchase());
            daysTotal = calculation.getDaysCharged(detail, bean.getDateOfPurchase(), bean.getDateOfPurchase(), myPeriod.getLastDayofMonth());
            possibleLtd = new BigDecimal(daysTotal);
            // Bought before the year began, it gets the full year and month; bought during the
            // year but before the selected period, the year is counted from purchase and the month
            // is full; bought in or after the selected period, both equal the count since
            // purchase.
            if (purchasePeriod.compareTo(boyPeriod) < 0)
            {
                possibleYtd = possibleYTD;
                possibleMtd = possibleMTD;
            }
            else if (purchasePeriod.compareTo(myPeriod) < 0)
            {
                possibleYtd = possibleLtd;
                possibleMtd = possibleMTD;
            }
            else
            {
                possibleYtd = possibleLtd;
                possibleMtd = possibleLtd;
            }
        }
        
        bean.setPossibleLtd(possibleLtd);
        bean.setPossibleYtd(possibleYtd);
        bean.setPossibleMtd(possibleMtd);
        
        bean.setActualLtd(actualLtd);
        bean.setActualYtd(actualYtd);
        bean.setActualMtd(actualMtd);
        
        // The ratio is rounded to two places before multiplying, so results are whole percents: 10
        // actual over 30 possible gives 0.33, then 33.00; a zero possible count leaves the percent
        // at zero.
        if(possibleMtd.compareTo(BigDecimal.ZERO) != 0)
            percentMtd = actualMtd.divide(possibleMtd, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));
        
        if(possibleYtd.compareTo(BigDecimal.ZERO) != 0)
            percentYtd = actualYtd.divide(possibleYtd, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));
        
        if(possibleLtd.compareTo(BigDecimal.ZERO) != 0)
            percentLtd = actualLtd.divide(possibleLtd, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));
        
        bean.setPercentLtd(percentLtd);
        bean.setPercentYtd(percentYtd);
        bean.setPercentMtd(percentMtd);
        
        bean.setRevenueMtd(revenueMtd);
        bean.setServiceMtd(serviceMtd);
        // Net is revenue minus workshop cost for each range, and can be negative.
        bean.setNetMtd(revenueMtd.subtract(serviceMtd));
        
        bean.setRevenueYtd(revenueYtd);
        bean.setServiceYtd(serviceYtd);
        bean.setNetYtd(revenueYtd.subtract(serviceYtd));
        
        bean.setRevenueLtd(revenueLtd);
        bean.setServiceLtd(serviceLtd);
        bean.setNetLtd(revenueLtd.subtract(serviceLtd));
        

        return bean;
    }

    /**
     * Reads a decimal column, returning zero for SQL NULL and rethrowing SQL errors unchecked.
     */
    private BigDecimal getBigDecimal(ResultSet results, String columnName)
    {
        BigDecimal bdValue;
        try
        {
            bdValue = results.getBigDecimal(columnName);
        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }
        if (bdValue == null)
        {
            bdValue = BigDecimal.ZERO;
        }
        return bdValue;
    }

    @Override
    public BusinessObject getBusinessObject()
    {
        // Returns a new empty PlantUtilisationExtBean.
        return new PlantUtilisationExtBean();
    }

    @Override
    public boolean isNormal()
    {
        return false;
    }

    @Override
    public LinkedMap getColumns()
    {
        // Maps each column heading to the bean property that supplies its value.
        LinkedMap map = new LinkedMap();
        map.put("Reg", "register");
        map.put("Group", "deptName");
        map.put("Sub Group", "deptGroupName");
        map.put("Description", "description");
        map.put("Item No", "number");
        map.put("Type", "type");
        map.put("Serial", "serial");
        map.put("Unit Cost", "unit_cost");
        map.put("Accum Depn", "unit_depn");
        map.put("Date Of Purchase","dateOfPurchase");
        map.put("Location", "location");
        map.put("Status", "status");
        map.put("Rev MTD", "revenueMtd");
        map.put("Exp MTD", "serviceMtd");
        map.put("Net MTD", "netMtd");
        map.put("Act MTD", "actualMtd");
        map.put("Pos MTD", "possibleMtd");
        map.put("%   MTD", "percentMtd");
        map.put("Rev YTD", "revenueYtd");
        map.put("Exp YTD", "serviceYtd");
        map.put("Net YTD", "netYtd");
        map.put("Act YTD", "actualYtd");
        map.put("Pos YTD", "possibleYtd");
        map.put("%   YTD", "percentYtd");
        map.put("Rev LTD", "revenueLtd");
        map.put("Exp LTD", "serviceLtd");
        map.put("Net LTD", "netLtd");
        map.put("Act LTD", "actualLtd");
        map.put("Pos LTD", "possibleLtd");
        map.put("%   LTD", "percentLtd");
        return map;
    }

    @Override
    public TableModel getTM()
    {
        // An empty list is used when no rows have been loaded yet, and the model is rebuilt on
        // every call.
        if (list == null)
        {
            list = new WrappedList(new ArrayList());
        }
        model = new BeanTableModel(list, getColumns());
        return model;
    }

    
    @Override
    public Map convertMap()
    {
        // Renders each criterion as display text: register, code and sub group appear only when
        // set, location and group fall back to "All", and item type falls back to "Both".
        getMap();
        LinkedMap converted = new LinkedMap();
        AssetRegister register = (AssetRegister)getObject(REGISTER);
        if(register != null)
        converted.put(REGISTER, register.getDescription());
        Depot depot = (Depot) getObject(LOCATION); 
        if (depot != null)
        {
            converted.put(LOCATION, depot.getCod() + " " + depot.getDescr());
        }
        else
        {
            converted.put(LOCATION, "All");
        }
        Date fromDate = getDate(FROM_DATE);
        if (fromDate != null)
        {
            converted.put(FROM_DATE, Helper.formatUKDate(fromDate));
        }
        
        
        HireDept hd = (HireDept)getObject(GROUP);
        if(hd != null){
            converted.put(GROUP,""+ hd.getNsuk() + " " + hd.getDescr() );
        } else
            converted.put(GROUP,"All");
        
        
        // The sub group entry is added only when one is chosen, so no "All" entry appears for it.
        HireDeptGroup hdg = (HireDeptGroup)getObject(SUB_GROUP);
        
        if(hdg != null){
            if(hdg != null){
                converted.put(SUB_GROUP,""+ hdg.getNsuk() + " " + hdg.getDescr() );
            } else
                converted.put(SUB_GROUP,"All");
        }
        
        if (isValueSet(ITEM_TYPE))
        {
            converted.put(ITEM_TYPE, getString(ITEM_TYPE));
        }
        else
        {
            converted.put(ITEM_TYPE, "Both");
        }
        if (isValueSet(CODE))
        {
            PlantDesc pdesc = (PlantDesc)getObject(CODE);
            converted.put(CODE, pdesc.getCod() + " " + pdesc.getDescription());
        }
        return converted;

    }

    public void prepare()
    {
        // Reads the detailed-status and do-not-show-sold flags, treating a missing value as false.
        Boolean detailStatusBool = (Boolean) getObject(DETAILEDSTATUS);
        if (detailStatusBool != null)
        {
            detailedStatus = detailStatusBool;
        }
        else
        {
            detailedStatus = false;
        }

        Boolean doNotShowSoldBool = (Boolean) getObject(DONOTSHOWSOLD);
        if (doNotShowSoldBool != null)
        {
            doNotShowSold = doNotShowSoldBool;
        }
        else
        {
            doNotShowSold = false;
        }
    }

}

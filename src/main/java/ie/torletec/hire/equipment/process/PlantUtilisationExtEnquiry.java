/*
 * Builds a plant utilisation report that lists each hire item with its revenue, workshop
 * expenditure, net figure, days hired against days available, and utilisation percentage for the
 * month, the year and its life up to a chosen period. prepareSQL first works out the period bounds
 * and the days available for a whole year and a whole month. It then rebuilds six temporary tables
 * of per-item revenue and service cost, and returns a filtered statement that joins them to item,
 * department and cost data. processRow turns each result row into a PlantUtilisationExtBean,
 * reusing the period fields and day totals that prepareSQL left on the instance, so prepareSQL
 * must run before any row is processed. getColumns, getTM and convertMap supply the table layout
 * and a readable summary of the chosen filters.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.nominal.PeriodMap;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.PreparedParameters;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.hire.HirePolicy;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Each run calls prepareSQL once and then processRow for each row of the statement it returns;
 * both share the mutable rental line, calculation and period fields below.
 */
public class PlantUtilisationExtEnquiry extends AbstractEnquiry<PlantUtilisationExtBean> {

    /**
     * Keys of the enquiry's parameter map, read through getObject, getString, getDate and
     * isValueSet.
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
    static {
        // Registered once when the class loads, under the name WS_JOB.SINGLE_SUM_COST; it sums
        // workshop job cost for one item, matched on pdesc and cod, whose completion date falls
        // between the two named dates.
        String sql = "SELECT sum(cost) as expenditure FROM ws_job where pdesc = :pdesc and "
                + "cod = :cod and completed_date between :fromDate and :toDate";
        MappedStatement.registerMS("WS_JOB.SINGLE_SUM_COST", sql);
    }
    /**
     * Days available from the start of the selected year and month to that month's end; prepareSQL
     * sets them, and processRow uses them for items bought before the year or month began.
     */
    private BigDecimal possibleMTD = BigDecimal.valueOf(0);
    private BigDecimal possibleYTD = BigDecimal.valueOf(0);
    /**
     * One calculation and one rental line serve every row, so each call to getDaysCharged sees
     * whatever dates processRow last set on the line.
     */
    private Calculation calculation = HireCalculationFactory.initialiseHireCalculation(new Chead());
    private RentalLine detail = new Chdetail();
    /**
     * Holds the moment the instance was built; prepareSQL moves it to 09:00:00.000 of that day and
     * uses it as the line's time out.
     */
    private GregorianCalendar gc = new GregorianCalendar();// for setTimeOut
    /**
     * Bind values for the filter placeholders, cleared at the start of each prepareSQL and filled
     * in the same order the placeholders are appended.
     */
    private List<PreparedParameters> params = new ArrayList<>();
    protected boolean includeInActive = false;
    protected boolean detailedStatus = false;
    protected boolean doNotShowSold = false;
    /**
     * Last day of the month before the year start and before the selected month; the year and
     * month day counts start from these, unless the normal hire policy replaces them.
     */
    Date lastDayLastYear = null;
    Date lastDayLastMonth = null;
    /**
     * The selected period and its beginning-of-year period, set by prepareSQL and compared against
     * each item's purchase period in processRow.
     */
    private Period myPeriod = null;
    private Period boyPeriod = null;
    /**
     * Table the revenue queries read detail lines from; it switches to the temporary copy when
     * recurring sales are combined, and stays switched for later calls on this instance.
     */
    String ihdetailName = "ihdetail";

    @Override
    protected PreparedStatement prepareSQL() {
        // The time fields are reset so the time out is exactly 09:00 on the date gc holds,
        // whatever time of day the enquiry runs.
        gc.set(GregorianCalendar.HOUR_OF_DAY, 9);
        gc.set(GregorianCalendar.MINUTE, 0);
        gc.set(GregorianCalendar.SECOND, 0);
        gc.set(GregorianCalendar.MILLISECOND, 0);
        detail.setTimeOut(gc.getTime());
        // With no period chosen, the current period from the sales parameters is used.
        myPeriod = (Period) getObject(PERIOD);
        if (myPeriod == null) {
            myPeriod = Dparams.getCurrentPeriod();
        }
        boyPeriod = PeriodMap.getBOY(myPeriod);
        // For example, with a year starting at a March period and April selected, lastDayLastYear
        // is the last day of February and lastDayLastMonth the last day of March.
        lastDayLastYear = boyPeriod.subtractMonths(1).getLastDayofMonth();
        lastDayLastMonth = myPeriod.subtractMonths(1).getLastDayofMonth();
        HirePolicy normalPolicy = HirePolicy.getNormal();
        // When the normal policy asks for it, counting starts from the period dates themselves
        // instead of the last day of the month before.
        if (normalPolicy != null && normalPolicy.ifSettingFromDateToDateAfterCalc()) {
            lastDayLastYear = boyPeriod.getDate();
            lastDayLastMonth = myPeriod.getDate();
        }

        // Days available from the year start to the end of the selected month; these are computed
        // once here rather than per row, because they are the same for every item bought before
        // the year began.
        int daysThisYear = calculation.getDaysCharged(detail, lastDayLastYear, lastDayLastYear, myPeriod.getLastDayofMonth());
        possibleYTD = new BigDecimal(daysThisYear);
        // Cleared before the month count, as processRow also does before each lifetime count, so
        // each count starts with no days already charged.
        detail.setAlreadyCharged((short) 0);
        int daysThisMonth = calculation.getDaysCharged(detail, lastDayLastMonth, lastDayLastMonth, myPeriod.getLastDayofMonth());
        possibleMTD = new BigDecimal(daysThisMonth);

        // populate registers
        ProcessPlantRegisterEnquiry registerProcess = new ProcessPlantRegisterEnquiry();
        // Builds the plant register temporary tables as at lastDayLastYear before any of the
        // queries below run.
        registerProcess.setAsAtReportInUse(true);
        registerProcess.setDate("as_at", lastDayLastYear);
        registerProcess.populateTempTables();

        params.clear();
        // A missing flag counts as false.
        Boolean ine = (Boolean) getObject(INACTIVE);
        if ((ine != null)) {
            includeInActive = ine.booleanValue();
        } else {
            includeInActive = false;
        }

        // "1=1" keeps the WHERE clause valid when no location is chosen. With a depot, the filter
        // uses the item's own location from single_item_location when the system setting asks for
        // it, and the invoice header's location otherwise. In both cases the depot code is
        // concatenated straight into the SQL.
        String locationStr = "1=1 ";
        String locationJoin = "";
        Depot depot = (Depot) getObject(LOCATION);
        if (depot != null) {
            if (SystemConfiguration.isLocationOfItemInUtilisation()) {
                locationStr = "s_loc.location = " + depot.getCod() + " ";
                locationJoin = " left outer join single_item_location as s_loc on (r.plant_desc = s_loc.pdesc and "
                        + "r.plant_ref = s_loc.reg) ";
            } else {
                locationStr = "h.location = " + depot.getCod() + " ";
            }
        }

        String revenueMtd, revenueYtd, revenueLtd, serviceMtd, serviceYtd, serviceLtd;
        if (SystemConfiguration.isCombiningRecurringSalesWithRental()) {
            // Copies both detail tables into temporary tables so migrate_maintenance_lines works
            // on copies; after that, the revenue queries read t_ihdetail instead of IHDETAIL.
            String buildTempIhdetail = " DROP TABLE IF EXISTS t_ihdetail; "
                    + "CREATE TEMP TABLE t_ihdetail AS ( SELECT * FROM IHDETAIL)";
            buildTempIhdetail += ";DROP TABLE IF EXISTS t_iodetail; "
                    + "CREATE TEMP TABLE t_iodetail AS ( SELECT * FROM IODETAIL)";
            System.out.println(buildTempIhdetail);
            Helper.executeUpdate(buildTempIhdetail);
            String combineRentalLines = "SELECT * FROM migrate_maintenance_lines();";

            PreparedStatement ps = Helper.prepareSP(combineRentalLines);
            ResultSet rs = null;
            String params = "";
            try {
                rs = ps.executeQuery();
                // The procedure must return a row whose first column is 0. No row, a non-zero code
                // (reported with the message from the second column) or an SQL error each abort
                // the enquiry with a RuntimeException, and the finally block closes the result set
                // and statement in every case.
                if (!rs.next()) {
                    throw new RuntimeException(combineRentalLines + params + " :: returned NO rows");
                }
                int ecode = rs.getInt(1);
                if (ecode != 0) {
                    throw new RuntimeException("Call to " + combineRentalLines + " " + params + "=" + ecode + "(" + rs.getString(2)
                    );
                }
            } catch (SQLException e) {
                throw new RuntimeException("SQL Exception calling [" + combineRentalLines + " " + params + "]", e);
            } finally {
                Helper.killResultSet(rs);
                Helper.killStatement(ps);
            }
            ihdetailName = "t_ihdetail";
        }

        // Revenue and days for the selected period alone, one row per plant description and item
        // reference; credit notes (doc_type CR) count as negative, so invoices of 100 and a credit
        // of 30 give 70.
        revenueMtd = " DROP TABLE IF EXISTS t_revenue_mtd; "
                + " CREATE TEMP TABLE t_revenue_mtd AS (  "
                + "SELECT r.plant_desc, r.plant_ref, "
                + "  sum( CASE WHEN r.doc_type = 'CR'::bpchar THEN 0::numeric - r.goods ELSE r.goods END) AS revenue, "
                + " sum( CASE WHEN r.doc_type = 'CR'::bpchar THEN 0 - r.dayes ELSE r.dayes END) AS dayes "
                + " FROM ihead h JOIN " + ihdetailName + " r ON h.doc_type = r.doc_type "
                + "AND h.location = r.location AND h.ref = r.ref and h.cust = r.cust "
                + locationJoin
                + " WHERE " + locationStr + " and h.period = '" + myPeriod.getSQLDate() + "' "
                + "GROUP BY r.plant_desc, r.plant_ref "
                + ");";
        Helper.executeUpdate(revenueMtd);
        System.out.println(revenueMtd);
        // The same sums across the year: the period_map row for the selected period supplies
        // boy_period, and header periods from boy_period up to the selected period are included.
        revenueYtd = " DROP TABLE IF EXISTS t_revenue_ytd; "
                + " CREATE TEMP TABLE t_revenue_ytd AS (  "
                + "SELECT r.plant_desc, r.plant_ref, "
                + "  sum( CASE WHEN r.doc_type = 'CR'::bpchar THEN 0::numeric - r.goods ELSE r.goods END) AS revenue, "
                + " sum( CASE WHEN r.doc_type = 'CR'::bpchar THEN 0 - r.dayes ELSE r.dayes END) AS dayes "
                + " FROM ihead h JOIN " + ihdetailName + " r ON h.doc_type = r.doc_type "
                + "AND h.location = r.location AND h.ref = r.ref and h.cust = r.cust "
                + " JOIN period_map m ON m.period = '" + myPeriod.getSQLDate() + "' "
                + locationJoin
                + " WHERE " + locationStr
                + " and h.period >= m.boy_period AND h.period <= m.period "
                + "GROUP BY r.plant_desc, r.plant_ref "
                + ");";
        Helper.executeUpdate(revenueYtd);
        System.out.println(revenueYtd);
        // Lifetime sums up to the selected period, grouped by the pdesc code; this table drives
        // the final query, so an item reference absent here does not appear in the report.
        revenueLtd = " DROP TABLE IF EXISTS t_revenue_ltd; "
                + " CREATE TEMP TABLE t_revenue_ltd AS (  "
                + "SELECT pd.cod as plant_desc, r.plant_ref, "
                + "  sum( CASE WHEN r.doc_type is null then 0 else CASE WHEN "
                + "r.doc_type = 'CR'::bpchar THEN 0::numeric - r.goods ELSE r.goods END END) AS revenue, "
                + " sum( CASE WHEN r.doc_type is null then 0 else CASE WHEN "
                + "r.doc_type = 'CR'::bpchar THEN 0 - r.dayes ELSE r.dayes END END) AS dayes "
                + " FROM pdesc as pd "
                + " left outer join " + ihdetailName + " r ON pd.cod = r.plant_desc "
                + " left outer join ihead h ON h.doc_type = r.doc_type "
                + "AND h.location = r.location AND h.ref = r.ref and h.cust = r.cust "
                + locationJoin
                + " WHERE " + locationStr + " AND h.period <= '" + myPeriod.getSQLDate() + "' "
                + "GROUP BY pd.cod, r.plant_ref "
                + ");";
        Helper.executeUpdate(revenueLtd);
        System.out.println(revenueLtd);


        // Workshop cost per item for jobs with status 7 whose completion date, mapped to a period
        // by jp_period, equals the selected period.
        serviceMtd = " DROP TABLE IF EXISTS t_service_mtd; "
                + " CREATE TEMP TABLE t_service_mtd AS (  "
                + "SELECT w.pdesc,w.cod, sum(w.cost) AS cost "
                + "FROM ws_job w  "
                + "WHERE w.status = 7 AND jp_period(w.completed_date)= '"
                + myPeriod.getSQLDate() + "' "
                + "GROUP BY w.pdesc, w.cod "
                + ");";
        Helper.executeUpdate(serviceMtd);
        System.out.println(serviceMtd);

        // Same status rule, with the completion period between boy_period from period_map and the
        // selected period.
        serviceYtd = " DROP TABLE IF EXISTS t_service_ytd; "
                + " CREATE TEMP TABLE t_service_ytd AS (  "
                + "SELECT w.pdesc,w.cod, sum(w.cost) AS cost "
                + "FROM ws_job w  "
                + "    JOIN period_map m ON m.period = '"
                + myPeriod.getSQLDate() + "' "
                + " WHERE w.status = 7 AND jp_period(w.completed_date) >= m.boy_period "
                + "AND jp_period(w.completed_date) <= m.period "
                + "GROUP BY w.pdesc, w.cod "
                + ");";
        Helper.executeUpdate(serviceYtd);
        System.out.println(serviceYtd);

        // Same status rule with no lower bound, so every job completed up to the selected period
        // counts.
        serviceLtd = " DROP TABLE IF EXISTS t_service_ltd; "
                + " CREATE TEMP TABLE t_service_ltd AS (  "
                + "SELECT w.pdesc,w.cod, sum(w.cost) AS cost "
                + "FROM ws_job w  "
                + "WHERE w.status = 7 AND jp_period(w.completed_date) <='"
                + myPeriod.getSQLDate() + "' "
                + "GROUP BY w.pdesc, w.cod "
                + ");";
        Helper.executeUpdate(serviceLtd);
        System.out.println(serviceLtd);

        // Every row starts from t_revenue_ltd. The month, year and service tables are outer
        // joined, so missing figures come back null, while pdesc, pdesc_ext, department group,
        // department and asset_reg rows must all exist for the item to appear.
        StringBuilder sqlString = new StringBuilder(" select p.id as id "
                + ", p.typ as type, p.cod, rl.plant_ref, s.serial_no as serial, s_loc.location, s.stat, "
                + "s.asset_reg, s.ref1, s.ref2, s.ref3, s.ref4, "
                + "p.desc1, p.desc2, p.desc3, p.vcode, p.typ,p.deposit, p.nominal,"
                + "p.hireperiod,p.dep_months,p.selling_price,p.msg_typ, dg.descr as group, d.descr as dept,"
                + "pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase, "
                + " rm.revenue as rm_revenue, sm.cost as sm_cost, rm.dayes as rm_days, "
                + " ry.revenue as ry_revenue, sy.cost as sy_cost, ry.dayes as ry_days, "
                + " rl.revenue as rl_revenue, sl.cost as sl_cost, rl.dayes as rl_days "
                + " from t_revenue_ltd as rl"
                + " left outer join t_revenue_mtd as rm on (rl.plant_desc = rm.plant_desc and "
                + "rl.plant_ref = rm.plant_ref) "
                + " left outer join t_revenue_ytd as ry on (rl.plant_desc = ry.plant_desc and "
                + "rl.plant_ref = ry.plant_ref) "
                + " left outer join t_service_mtd as sm on (rl.plant_desc = sm.pdesc and "
                + "rl.plant_ref = sm.cod) "
                + " left outer join t_service_ytd as sy on (rl.plant_desc = sy.pdesc and "
                + "rl.plant_ref = sy.cod) "
                + " left outer join t_service_ltd as sl on (rl.plant_desc = sl.pdesc and "
                + "rl.plant_ref = sl.cod) "
                + " join pdesc as p on (rl.plant_desc = p.cod)"
                + " join pdesc_ext as pdx on (p.cod = pdx.pdesc)"
                + " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group)"
                + " join hire_dept as d on (d.nsuk = dg.hire_dept)"
                + " left outer join singles as s on (rl.plant_desc = s.pdesc and rl.plant_ref = s.cod)"
                + " join asset_reg as a on (a.cod = s.asset_reg) "
                + "  left outer join single_item_location as s_loc on (rl.plant_desc = s_loc.pdesc and "
                + "rl.plant_ref = s_loc.reg)"
                + " left outer join pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod ) "
                + " where 1=1 ");

        StringBuilder sqlString2 = new StringBuilder(" select p.id as id "
                + ", p.typ as type, p.cod, rl.plant_ref, s.serial_no as serial, s_loc.location, s.stat, "
                + "s.asset_reg, s.ref1, s.ref2, s.ref3, s.ref4, "
                + "p.desc1, p.desc2, p.desc3, p.vcode, p.typ,p.deposit, p.nominal,"
                + "p.hireperiod,p.dep_months,p.selling_price,p.msg_typ, dg.descr as group, d.descr as dept,"
                + "pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase, "
                + " rm.revenue as rm_revenue, sm.cost as sm_cost, rm.dayes as rm_days, "
                + " ry.revenue as ry_revenue, sy.cost as sy_cost, ry.dayes as ry_days, "
                + " rl.revenue as rl_revenue, sl.cost as sl_cost, rl.dayes as rl_days "
                + " from t_revenue_ltd as rl"
                + " left outer join t_revenue_mtd as rm on (rl.plant_desc = rm.plant_desc and "
                + "rl.plant_ref = rm.plant_ref) "
                + " left outer join t_revenue_ytd as ry on (rl.plant_desc = ry.plant_desc and "
                + "rl.plant_ref = ry.plant_ref) "
                + " left outer join t_service_mtd as sm on (rl.plant_desc = sm.pdesc and "
                + "rl.plant_ref = sm.cod) "
                + " left outer join t_service_ytd as sy on (rl.plant_desc = sy.pdesc and "
                + "rl.plant_ref = sy.cod) "
                + " left outer join t_service_ltd as sl on (rl.plant_desc = sl.pdesc and "
                + "rl.plant_ref = sl.cod) "
                + " join pdesc as p on (rl.plant_desc = p.cod)"
                + " join pdesc_ext as pdx on (p.cod = pdx.pdesc)"
                + " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group)"
                + " join hire_dept as d on (d.nsuk = dg.hire_dept)"
                + " left outer join singles as s on (rl.plant_desc = s.pdesc and rl.plant_ref = s.cod)"
                + " left outer join single_item_location as s_loc on (rl.plant_desc = s_loc.pdesc and "
                + "rl.plant_ref = s_loc.reg)"
                + " left outer join temp_pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod ) "
                + " left outer join asset_reg as a on (a.cod = pc.asset_reg) "
                + "  where 1=1 ");

        // Each filter appends one placeholder and adds its bind value at the same point, which
        // keeps the placeholder order and the params order matched; any new filter must do both
        // together.
        AssetRegister register = (AssetRegister) getObject(REGISTER);
        if (register != null) {

            sqlString.append(" and s.asset_reg = ? ");
            sqlString2.append(" and s.asset_reg = ? ");
            params.add(new PreparedParameters(register.getCod(), java.sql.Types.VARCHAR));
        }

        // The group filter matches the department's nsuk, not the department group's.
        if (isValueSet(GROUP)) {

            HireDept dept = (HireDept) getObject(GROUP);
            sqlString.append(" and d.nsuk = ? ");
            sqlString2.append(" and d.nsuk = ? ");
            params.add(new PreparedParameters(dept.getNsuk(), java.sql.Types.INTEGER));
        }
        if (isValueSet(SUB_GROUP)) {

            HireDeptGroup group = (HireDeptGroup) getObject(SUB_GROUP);
            // A sub group described as "Select All" applies no sub group filter.
            if (!group.getDescr().equals("Select All")) {

                sqlString.append(" and dg.nsuk = ? ");
                sqlString2.append(" and dg.nsuk = ? ");
                params.add(new PreparedParameters(group.getNsuk(), java.sql.Types.INTEGER));
            }
        }
        if (isValueSet(ITEM_TYPE)) {

            sqlString.append(" and p.typ = ? ");
            sqlString2.append(" and p.typ = ? ");
            params.add(new PreparedParameters(getString(ITEM_TYPE), java.sql.Types.VARCHAR));
        }
        if (isValueSet(CODE)) {
            PlantDesc pdesc = (PlantDesc) getObject(CODE);
            sqlString.append(" and p.cod = ? ");
            sqlString2.append(" and p.cod = ? ");
            params.add(new PreparedParameters(pdesc.getCod(), java.sql.Types.VARCHAR));
        }
        // Sorted by select-list positions, currently selling_price, dep_months, ref1 and
        // plant_ref; inserting or removing a column before position 22 changes the sort.
        sqlString.append("order by 22,21,9,4");

        System.out.println("sqlString = " + sqlString.toString());

        PreparedStatement prepare = null;
        try {
            prepare = DBConnection.getConnection().prepareStatement(sqlString.toString());
            // Parameters are bound from index 1 with their stored SQL type; an SQLException while
            // preparing or binding becomes a RuntimeException.
            int i = 1;
            if (params.size() > 0) {
                for (PreparedParameters x : params) {
                    prepare.setObject(i++, x.getObj(), x.getType());
                }
            }

            return prepare;
        } catch (SQLException ex) {
            throw new RuntimeException("Failed to construct preparedstatement", ex);
        }
    }

    /**
     * Builds one bean from the current result row, then derives possible days, percentages and net
     * figures from it and from the totals prepareSQL stored.
     */
    @Override
    public BusinessObject processRow(BusinessObject object, ResultSet results) {

        // The object is cast to PlantDesc, so the caller must pass a plant description.
        PlantUtilisationExtBean bean = new PlantUtilisationExtBean((PlantDesc) object);

        BigDecimal revenueMtd = BigDecimal.valueOf(0);
        BigDecimal revenueYtd = BigDecimal.valueOf(0);
        BigDecimal revenueLtd = BigDecimal.valueOf(0);
        BigDecimal serviceMtd = BigDecimal.valueOf(0);
        BigDecimal serviceYtd = BigDecimal.valueOf(0);
        BigDecimal serviceLtd = BigDecimal.valueOf(0);
        BigDecimal netMtd = BigDecimal.valueOf(0);
        BigDecimal netYtd = BigDecimal.valueOf(0);
        BigDecimal netLtd = BigDecimal.valueOf(0);
        BigDecimal possibleMtd = BigDecimal.valueOf(0);
        BigDecimal possibleYtd = BigDecimal.valueOf(0);
        BigDecimal possibleLtd = BigDecimal.valueOf(0);
        BigDecimal actualMtd = BigDecimal.valueOf(0);
        BigDecimal actualYtd = BigDecimal.valueOf(0);
        BigDecimal actualLtd = BigDecimal.valueOf(0);
        BigDecimal percentMtd = BigDecimal.valueOf(0);
        BigDecimal percentYtd = BigDecimal.valueOf(0);
        BigDecimal percentLtd = BigDecimal.valueOf(0);

        try {
            String type = results.getString("type");
            bean.setType(type);
            String code = results.getString("cod");
            bean.setCode(code);
            // Null figures, such as those from the outer joins when an item had no activity in a
            // range, become zero through getBigDecimal, so the nets and percentages below never
            // see null.
            revenueMtd = getBigDecimal(results, "rm_revenue");
            serviceMtd = getBigDecimal(results, "sm_cost");
            actualMtd = getBigDecimal(results, "rm_days");

            revenueYtd = getBigDecimal(results, "ry_revenue");
            serviceYtd = getBigDecimal(results, "sy_cost");
            actualYtd = getBigDecimal(results, "ry_days");

            revenueLtd = getBigDecimal(results, "rl_revenue");
            serviceLtd = getBigDecimal(results, "sl_cost");
            actualLtd = getBigDecimal(results, "rl_days");

            bean.setNumber(results.getString("plant_ref"));

            bean.setSerial(results.getString("serial"));

            bean.setDeptName(results.getString("dept"));
            bean.setDeptGroupName(results.getString("group"));
            bean.setUnit_cost(results.getBigDecimal("unit_cost"));
            bean.setUnit_depn(results.getBigDecimal("unit_depn"));
            bean.setDateOfPurchase(results.getDate("dateofpurchase"));
            // getShort returns 0 for a null location, and 0 is then reported as depot 1.
            short depot = results.getShort("location");
            if (depot == 0) {
                depot = 1;
            }
            bean.setLocation(Depot.getDescription(depot));
            // No status is set for an empty item number; item number "9" is reported as Cross
            // Hire, and any other number gets the text for its stat code.
            if (!bean.getNumber().isEmpty()) {
                if (bean.getNumber().equals("9")) {
                    bean.setStatus("Cross Hire");
                } else {
                    bean.setStatus(PlantStatus.getStatusString(results.getShort("stat")));
                }
            }
            bean.setRef1(results.getString("ref1"));
            bean.setRef2(results.getString("ref2"));
            bean.setRef3(results.getString("ref3"));
            bean.setRef4(results.getString("ref4"));
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        int daysTotal = 0;

        // Without a purchase date, every possible figure stays zero, and so do all three
        // percentages.
        if (bean.getDateOfPurchase() != null) {
            Period purchasePeriod = new Period(bean.getDateOfPurchase());
            // The start dates on the shared rental line move to the purchase date, and the charged
            // count is cleared, before counting days from purchase to the end of the selected
            // month.
            detail.setDateStarted(bean.getDateOfPurchase());
            detail.setDateFrom(bean.getDateOfPurchase());
            detail.setAlreadyCharged((short) 0);
            daysTotal = calculation.getDaysCharged(detail, bean.getDateOfPurchase(), bean.getDateOfPurchase(), myPeriod.getLastDayofMonth());
            possibleLtd = new BigDecimal(daysTotal);

            // Picks the year and month figures by purchase period. An item bought before the year
            // start uses the shared year and month totals. One bought within the year but before
            // the selected month uses its lifetime count for the year and the shared month total.
            // Otherwise the lifetime count serves for both. With totals of 300 and 30, and a
            // purchase this year giving 200 lifetime days, the year figure is 200 and the month
            // figure 30.
            if (purchasePeriod.compareTo(boyPeriod) < 0) {
                possibleYtd = this.possibleYTD;
                possibleMtd = this.possibleMTD;
            } else if (purchasePeriod.compareTo(myPeriod) < 0) {
                possibleYtd = possibleLtd;
                possibleMtd = this.possibleMTD;
            } else { // must be month of purchase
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
        // The zero check avoids division by zero; the ratio is rounded to two places before
        // multiplying, so 20 actual days of 30 possible gives 0.67 and then 67.00 percent.
        if (possibleMtd.compareTo(BigDecimal.ZERO) != 0) {
            percentMtd = actualMtd.divide(possibleMtd, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));
        }
        if (possibleYtd.compareTo(BigDecimal.ZERO) != 0) {
            percentYtd = actualYtd.divide(possibleYtd, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));
        }
        if (possibleLtd.compareTo(BigDecimal.ZERO) != 0) {
            percentLtd = actualLtd.divide(possibleLtd, 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100));
        }
        bean.setPercentLtd(percentLtd);
        bean.setPercentYtd(percentYtd);
        bean.setPercentMtd(percentMtd);

        bean.setRevenueMtd(revenueMtd);
        bean.setServiceMtd(serviceMtd);
        // Net is revenue minus workshop cost over the same range, for example 500 minus 120 gives
        // 380.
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
     * Reads a numeric column, returning zero for SQL NULL and wrapping an SQLException in a
     * RuntimeException.
     */
    private BigDecimal getBigDecimal(ResultSet results, String columnName) {
        BigDecimal bdValue;
        try {
            bdValue = results.getBigDecimal(columnName);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        if (bdValue == null) {
            bdValue = BigDecimal.ZERO;
        }
        return bdValue;
    }

    /**
     * An empty bean serves as the row template.
     */
    @Override
    public BusinessObject getBusinessObject() {
        return new PlantUtilisationExtBean();
    }

    @Override
    public boolean isNormal() {
        return false;
    }

    /**
     * Maps each column heading to the bean property it shows; getTM hands this map to
     * BeanTableModel, and the headings are put in the order the columns are listed.
     */
    @Override
    public LinkedMap getColumns() {
        LinkedMap map = new LinkedMap();

        map.put("Reg", "register");
        map.put("Group", "deptName");
        map.put("Sub Group", "deptGroupName");
        map.put("Description", "description");
        map.put("Code", "code");
        map.put("Item No", "number");
        map.put("Type", "type");
        map.put("Serial", "serial");
        map.put("Unit Cost", "unit_cost");
        map.put("Accum Depn", "unit_depn");
        map.put("Date Of Purchase", "dateOfPurchase");
        map.put("Location", "location");
        map.put("Ref 1", "ref1");
        map.put("Ref 2", "ref2");
        map.put("Ref 3", "ref3");
        map.put("Ref 4", "ref4");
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
    public TableModel getTM() {
        // An empty list is created when no rows have been loaded yet, so the model can still be
        // built; each call replaces the model field with a new model.
        if (list == null) {
            list = new WrappedList(new ArrayList());
        }
        model = new BeanTableModel(list, getColumns());
        return model;
    }

    /**
     * Turns the selected filters into readable text keyed by the same parameter names. An unset
     * location, group or sub group shows as All, and an unset item type as Both. Register, from
     * date and code appear only when set.
     */
    @Override
    public Map convertMap() {
        getMap();
        LinkedMap converted = new LinkedMap();

        AssetRegister register = (AssetRegister) getObject(REGISTER);
        if (register != null) {
            converted.put(REGISTER, register.getDescription());
        }
        //Depot
        Depot dItem = (Depot) getObject(LOCATION);
        if (dItem != null) {
            converted.put(LOCATION, dItem.getCod() + " " + dItem.getDescr());
        } else {
            converted.put(LOCATION, "All");
        }

        Date fDate = getDate(FROM_DATE);
        if (fDate != null) {
            converted.put(FROM_DATE, Helper.formatUKDate(fDate));
        }

        //HireDept
        HireDept hd = (HireDept) getObject(GROUP);
        if (hd != null) {
            converted.put(GROUP, "" + hd.getNsuk() + " " + hd.getDescr());
        } else {
            converted.put(GROUP, "All");
        }

        //HireDeptGroup
        HireDeptGroup hdg = (HireDeptGroup) getObject(SUB_GROUP);
        if (hdg != null) {
            converted.put(SUB_GROUP, "" + hdg.getNsuk() + " " + hdg.getDescr());
        } else {
            converted.put(SUB_GROUP, "All");
        }

        if (isValueSet(ITEM_TYPE)) {
            converted.put(ITEM_TYPE, getString(ITEM_TYPE));
        } else {
            converted.put(ITEM_TYPE, "Both");
        }

        if (isValueSet(CODE)) {
            PlantDesc pdesc = (PlantDesc) getObject(CODE);
            converted.put(CODE, pdesc.getCod() + " " + pdesc.getDescription());
        }

        return converted;
    }

    /**
     * Reads the detailed status and do-not-show-sold flags, treating a missing flag as false.
     */
    public void prepare() {
        Boolean ine = (Boolean) getObject(DETAILEDSTATUS);
        if ((ine != null)) {
            detailedStatus = ine.booleanValue();
        } else {
            detailedStatus = false;
        }
        Boolean ines = (Boolean) getObject(DONOTSHOWSOLD);
        if ((ines != null)) {
            doNotShowSold = ines.booleanValue();
        } else {
            doNotShowSold = false;
        }
    }
}

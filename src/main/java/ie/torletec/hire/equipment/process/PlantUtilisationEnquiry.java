/*
 * Builds a plant utilisation report: rows of hired items with revenue, days charged, possible
 * days, percentage use, maintenance spend and net. prepare reads two option flags from the
 * criteria. prepareSQL then builds one SQL query over invoice detail lines, with an optional union
 * of items that have no lines, and fills params in placeholder order. It also works out the shared
 * possible-days figure and the date range, and keeps them in fields. processRow turns each result
 * row into a PlantUtilisationBean, reusing those fields and the shared detail line, and adds
 * expenditure from a registered ws_job query.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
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
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.HireCalculationFactory;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.equipment.beans.PlantUtilisationBean;

import java.math.BigDecimal;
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

/**
 * Utilisation enquiry whose result rows are PlantUtilisationBean objects; criteria values arrive
 * through the inherited getObject, isValueSet and getString lookups, keyed by the constants below.
 */
public class PlantUtilisationEnquiry extends AbstractEnquiry<PlantUtilisationBean> {

    /**
     * Keys into the enquiry's criteria, each read with getObject and cast to the type its consumer
     * expects: REGISTER to AssetRegister, LOCATION to Depot, the period keys to Period, the date
     * keys to Date.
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
     * The last three keys hold Boolean options; a missing value is treated as false wherever they
     * are read.
     */
    public static final String INACTIVE = "inActive";
    public static final String DETAILEDSTATUS = "detailStatus";
    public static final String DONOTSHOWSOLD = "doNotShowSold";
    /**
     * Possible chargeable days for the whole date range; set in prepareSQL and applied to every
     * row unless processRow replaces it for an item bought inside the range.
     */
    private BigDecimal possible = BigDecimal.valueOf(0L);
    /**
     * Hire calculation built once from an empty Chead and used both for the range-wide possible
     * figure and for the per-item figures.
     */
    private Calculation calculation = HireCalculationFactory.initialiseHireCalculation(new Chead());
    /**
     * Scratch hire line handed to the calculation; its dates are overwritten in prepareSQL and
     * again in processRow, so what it holds depends on the last method that set it.
     */
    private Chdetail detail = new Chdetail();
    /**
     * Supplies the time-out given to the calculation; the constructor fixes its time of day.
     */
    private GregorianCalendar gc = new GregorianCalendar();
    static {
        // Registers a named query that sums cost over ws_job rows for one item (pdesc and cod)
        // completed between two dates; processRow fetches it by the same key and binds the four
        // named parameters.
        final String sql;
        sql = "SELECT sum(cost) as expenditure FROM ws_job where pdesc = :pdesc and cod = :cod and completed_date between :fromDate and :toDate";
        MappedStatement.registerMS("WS_JOB.SINGLE_SUM_COST", sql);
    }
    /**
     * Values for the ? placeholders, held in the order their placeholders appear in the SQL text.
     * prepareSQL clears it and getInactiveUnionQuery appends to it, which is why the union text
     * must be added after the main query's filters.
     */
    private List<PreparedParameters> params = new ArrayList<>();
    /**
     * includeInActive is refreshed in the SQL builders; the other two flags are set only in
     * prepare.
     */
    protected boolean includeInActive = false;
    protected boolean detailedStatus = false;
    protected boolean doNotShowSold = false;

    public PlantUtilisationEnquiry() {
        super();
        // Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so gc holds
        // 09:00:00.000 on the day the enquiry was created; that time becomes the line's time out.
        gc.set(11, 9);
        gc.set(12, 0);
        gc.set(13, 0);
        gc.set(14, 0);
    }

    /**
     * Builder for the same report using DCSPreparedStatement. It groups by its 20 plain columns
     * and sums days and goods, with credit notes ('CR') negated. Only prepareSQL is the override.
     */
    protected PreparedStatement prepareSQLOld() {
        DCSPreparedStatement stat = new DCSPreparedStatement();
        params.clear();
        PreparedStatement prepare = null;
        stat.addColumns("p.id as id, p.typ as type, p.cod, s.cod as code, s.serial_no as serial, s.asset_reg,"
                + "p.desc1, p.desc2, p.desc3, p.vcode, p.typ,"
                + "p.deposit, p.nominal,p.hireperiod,p.dep_months,p.selling_price,p.msg_typ,"
                + "i.plant_ref, "
                + "dg.descr as group, d.descr as dept, "
                + " sum(case i.doc_type when 'CR' then 0 - i.dayes else i.dayes end ) as dayes,"
                + " sum(case i.doc_type when 'CR' then 0 - i.goods else i.goods end ) as goods");

        Boolean inActive = (Boolean) getObject(PlantUtilisationEnquiry.INACTIVE);
        if (inActive != null) {
            includeInActive = inActive;
        } else {
            includeInActive = false;
        }
        String tableStr = "";
        // With inactive items included, the query starts from every single and left-joins the
        // invoice lines, so items with no lines still appear, with null sums; otherwise it starts
        // from the invoice lines.
        if (includeInActive) {
            tableStr = "pdesc as p "
                    + " join singles as s on (p.cod = s.pdesc ) "
                    + " join pcost as pc on (s.pdesc = pc.pdesc and s.cod = pc.reg) "
                    + " join asset_reg as a on (a.cod = s.asset_reg)"
                    + " join pdesc_ext as pdx on (p.cod = pdx.pdesc)"
                    + " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) "
                    + " join hire_dept as d on (d.nsuk = dg.hire_dept)"
                    + " left outer join " + ihdetailName + " as i on (i.plant_desc = s.pdesc and i.plant_ref = s.cod) "
                    + " left outer join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref and h.dat >= pc.dat)";
        } else {
            tableStr = "" + ihdetailName + " as i "
                    + " join pdesc as p on (i.plant_desc = p.cod)"
                    + " join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref)"
                    + " join pdesc_ext as pdx on (p.cod = pdx.pdesc) "
                    + " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) "
                    + " join hire_dept as d on (d.nsuk = dg.hire_dept) "
                    + " left outer join singles as s on (p.cod = s.pdesc and i.plant_ref = s.cod) "
                    + " left outer join pcost as pc on (s.pdesc = pc.pdesc and s.cod = pc.reg) "
                    + " join asset_reg as a on (a.cod = s.asset_reg) ";
        }
        stat.addTables(tableStr);
        stat.addGroupBys("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20");

        AssetRegister register = (AssetRegister) getObject(REGISTER);
        if (register != null) {
            stat.addParameter(new DCSParameter("s.asset_reg", register.getCod()));
        }

        Depot depot = (Depot) getObject(LOCATION);
        if (depot != null) {
            stat.addParameter(new DCSParameter("i.location", Short.valueOf(depot.getCod())));
        }
        fromDate = (Date) getObject(FROM_DATE);
        toDate = (Date) getObject(TO_DATE);
        if (fromDate != null) {
            stat.addParameter(new DCSParameter(" and ", "h.dat", ">=", fromDate));
        }
        if (toDate != null) {
            stat.addParameter(new DCSParameter(" and ", "h.dat", "<=", toDate));
        }

        Period fromPeriod = (Period) getObject(PlantUtilisationEnquiry.FROM_PERIOD);
        Period toPeriod = (Period) getObject(PlantUtilisationEnquiry.TO_PERIOD);
        if (fromPeriod != null) {
            stat.addParameter(new DCSParameter(" and ", "h.period", ">=", fromPeriod.getSQLDate()));
        }
        if (toPeriod != null) {
            stat.addParameter(new DCSParameter(" and ", "h.period", "<=", toPeriod.getSQLDate()));
        }
        if (fromDate == null && fromPeriod != null) {
            toDate = new java.sql.Date(fromPeriod.getLastDayofMonth().getTime());
            fromDate = new java.sql.Date(fromPeriod.getSQLDate().getTime());
        }
        if (fromPeriod != null && !fromPeriod.equals(toPeriod) && toPeriod != null) {
            toDate = new java.sql.Date(toPeriod.getLastDayofMonth().getTime());
        }
        if (isValueSet(PlantUtilisationEnquiry.GROUP)) {
            HireDept dept = (HireDept) getObject(PlantUtilisationEnquiry.GROUP);
            stat.addParameter(new DCSParameter("d.nsuk", Integer.valueOf(dept.getNsuk())));
        }
        if (isValueSet(PlantUtilisationEnquiry.SUB_GROUP)) {
            HireDeptGroup group = (HireDeptGroup) getObject(PlantUtilisationEnquiry.SUB_GROUP);
            if (!group.getDescr().equals("Select All")) {
                stat.addParameter(new DCSParameter("dg.nsuk", Integer.valueOf(group.getNsuk())));
            }
        }
        if (isValueSet(PlantUtilisationEnquiry.ITEM_TYPE)) {
            stat.addParameter(new DCSParameter("p.typ", getString(PlantUtilisationEnquiry.ITEM_TYPE)));
        }
        if (isValueSet(PlantUtilisationEnquiry.CODE)) {
            PlantDesc pdesc = (PlantDesc) getObject(PlantUtilisationEnquiry.CODE);
            stat.addParameter(new DCSParameter("p.cod", pdesc.getCod()));
        }

        if (fromDate != null && toDate != null) {
            lastDayLastMonth = new Period(fromDate).subtractMonths(1).getLastDayofMonth();
            HirePolicy normalPolicy = HirePolicy.getNormal();
            if (normalPolicy != null && normalPolicy.ifSettingFromDateToDateAfterCalc()) {
                lastDayLastMonth = fromDate;
            }
            detail.setAlreadyCharged((short) 0);
            detail.setTimeOut(gc.getTime());
            detail.setDateFrom(fromDate);
            possible = BigDecimal.valueOf(calculation.getDaysCharged(detail, lastDayLastMonth, lastDayLastMonth, toDate));
        }

        try {
            prepare = stat.getPreparedStatement();
        } catch (SQLException ex) {
            throw new WrappedException(ex);
        }
        return prepare;
    }
    Date fromDate = null;
    Date toDate = null;
    Date lastDayLastMonth = null;
    String ihdetailName = "ihdetail";

    @Override
    protected PreparedStatement prepareSQL() {
        PreparedStatement prepare;
        // When recurring sales are combined with rental, IHDETAIL and IODETAIL are copied into
        // temporary tables and the database function migrate_maintenance_lines is run. The report
        // then reads t_ihdetail rather than ihdetail.
        if (SystemConfiguration.isCombiningRecurringSalesWithRental()) {
            String buildTempIhdetail = " DROP TABLE IF EXISTS t_ihdetail; CREATE TEMP TABLE t_ihdetail AS ( SELECT * FROM IHDETAIL)"
                    + ";DROP TABLE IF EXISTS t_iodetail; CREATE TEMP TABLE t_iodetail AS ( SELECT * FROM IODETAIL)";
            System.out.println(buildTempIhdetail);
            Helper.executeUpdate(buildTempIhdetail);

            String combineRentalLines = "SELECT * FROM migrate_maintenance_lines();";
            PreparedStatement ps = Helper.prepareSP(combineRentalLines);
            ResultSet rs = null;
            // Used only in the error messages; inside this block it hides the params field.
            String params = "";
            try {
                rs = ps.executeQuery();
                // The function must return at least one row whose first column is 0. No row, or
                // any other code, aborts the enquiry, with the code and the second column in the
                // message.
                if (!rs.next()) {
                    throw new RuntimeException(combineRentalLines + params + " :: returned NO rows");
                }
                int ecode = rs.getInt(1);
                if (ecode != 0) {
                    throw new RuntimeException("Call to " + combineRentalLines + " " + params + "=" + ecode + "(" + rs.getString(2));
                }
            } catch (SQLException e) {
                throw new RuntimeException("SQL Exception calling [" + combineRentalLines + " " + params + "]", e);
            } finally {
                // The result set and statement are released whether or not the checks pass.
                Helper.killResultSet(rs);
                Helper.killStatement(ps);
            }
            ihdetailName = "t_ihdetail";
        }
        // Parameters are cleared after the optional temp-table step, so each run binds from an
        // empty list.
        this.params.clear();
        Boolean inActive = (Boolean) getObject(PlantUtilisationEnquiry.INACTIVE);
        // Filled into the singles and pcost joins; an empty value gives "left  join" in place of
        // "left outer join".
        String joinOnSingles = "outer";
        if (inActive != null) {
            includeInActive = inActive;
        } else {
            includeInActive = false;
        }
        if (includeInActive) {
            joinOnSingles = "";
        }
        // Selects 25 plain columns, then two sums per group: days (dayes) and goods. Credit notes
        // ('CR') are negated. A line dated before the item's purchase date (h.dat < pc.dat) counts
        // 0, but counts in full when there is no pcost row. For example, an invoice of 10 days and
        // a credit of 3 give 7, while a 5-day invoice dated before purchase adds nothing.
        StringBuilder sqlString = new StringBuilder(" select p.id as id , "
                + "p.typ as type, "
                + "p.cod, s.cod as code,"
                + " s.serial_no as serial, i.location, s.stat, s.asset_reg, p.desc1, p.desc2, p.desc3, p.vcode, "
                + " p.typ,p.deposit, p.nominal,p.hireperiod,p.dep_months,p.selling_price,p.msg_typ, i.plant_ref, "
                + "dg.descr as group, d.descr as dept,pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase, "
                + " sum (case when (pc.dat is null) "
                + " then case i.doc_type when 'CR' then 0 - i.dayes else i.dayes end"
                + "             when (h.dat >= pc.dat) then case i.doc_type when 'CR' then 0 - i.dayes else i.dayes end"
                + "             else "
                + "                   0 end) as dayes, "
                + " sum (case when (pc.dat is null) "
                + " then case i.doc_type when 'CR' then 0 - i.goods else i.goods end"
                + "             when (h.dat >= pc.dat) then case i.doc_type when 'CR' then 0 - i.goods else i.goods end"
                + "             else "
                + "                   0 end) as goods "
                + " from " + ihdetailName + " as i "
                + " join pdesc as p on (i.plant_desc = p.cod)"
                + " join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref and h.cust = i.cust) "
                + " join pdesc_ext as pdx on (p.cod = pdx.pdesc) "
                + " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) "
                + " join hire_dept as d on (d.nsuk = dg.hire_dept) "
                + " left " + joinOnSingles + " join singles as s on (p.cod = s.pdesc and i.plant_ref = s.cod) "
                + " join asset_reg as a on (a.cod = s.asset_reg) "
                + "  left " + joinOnSingles + " join pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod ) "
                + " where 1=1 ");
        // doNotShowSold is set only in prepare; items with status 7 or 9 are dropped here and
        // again in the union branch.
        if (doNotShowSold) {
            sqlString.append(" and (s.stat not in (7,9) )");// leave out sold items
        }

        // Each filter appends its clause and then its value to params, so the two stay in step; a
        // clause added without its value, or out of order, shifts every later binding.
        AssetRegister register = (AssetRegister) getObject(REGISTER);
        if (register != null) {
            sqlString.append(" and s.asset_reg = ? ");
            this.params.add(new PreparedParameters(register.getCod(), Types.VARCHAR));
        }
        Depot depot = (Depot) getObject(LOCATION);

        if (depot != null) {
            sqlString.append(" and i.location = ?");
            this.params.add(new PreparedParameters(Short.valueOf(depot.getCod()), Types.INTEGER));
        }
        // The SQL filters use the dates exactly as entered; the derived range below affects only
        // the possible-days figures.
        fromDate = (Date) getObject(FROM_DATE);
        toDate = (Date) getObject(TO_DATE);
        if (fromDate != null) {
            sqlString.append(" and h.dat >= ?");
            this.params.add(new PreparedParameters(fromDate, Types.DATE));
        }
        if (toDate != null) {
            sqlString.append(" and h.dat <= ?");
            this.params.add(new PreparedParameters(toDate, Types.DATE));
        }
        Period fromPeriod = (Period) getObject(PlantUtilisationEnquiry.FROM_PERIOD);
        Period toPeriod = (Period) getObject(PlantUtilisationEnquiry.TO_PERIOD);
        if (fromPeriod != null) {
            sqlString.append(" and h.period >= ? ");
            this.params.add(new PreparedParameters(fromPeriod.getSQLDate(), Types.DATE));
        }
        if (toPeriod != null) {
            sqlString.append(" and h.period <= ? ");
            this.params.add(new PreparedParameters(toPeriod.getSQLDate(), Types.DATE));
        }
        // With no from date but a from period, the range becomes that whole period; a from period
        // of March gives 1 March to 31 March.
        if (fromDate == null && fromPeriod != null) {
            toDate = new java.sql.Date(fromPeriod.getLastDayofMonth().getTime());
            fromDate = new java.sql.Date(fromPeriod.getSQLDate().getTime());
        }
        // A to period that differs from the from period moves toDate to its last day, even when
        // dates were entered. With no dates and periods January to March, the range becomes 1
        // January to 31 March.
        if (fromPeriod != null && !fromPeriod.equals(toPeriod) && toPeriod != null) {
            toDate = new java.sql.Date(toPeriod.getLastDayofMonth().getTime());
        }
        if (isValueSet(PlantUtilisationEnquiry.GROUP)) {
            HireDept dept = (HireDept) getObject(PlantUtilisationEnquiry.GROUP);
            sqlString.append(" and d.nsuk = ? ");
            this.params.add(new PreparedParameters(Integer.valueOf(dept.getNsuk()), Types.INTEGER));
        }
        if (isValueSet(PlantUtilisationEnquiry.SUB_GROUP)) {
            HireDeptGroup group = (HireDeptGroup) getObject(PlantUtilisationEnquiry.SUB_GROUP);
            // A sub group described as "Select All" adds no filter; the same rule is repeated in
            // the other builders.
            if (!group.getDescr().equals("Select All")) {
                sqlString.append(" and dg.nsuk = ? ");
                this.params.add(new PreparedParameters(Integer.valueOf(group.getNsuk()), Types.INTEGER));
            }
        }
        if (isValueSet(PlantUtilisationEnquiry.ITEM_TYPE)) {
            sqlString.append(" and p.typ = ? ");
            this.params.add(new PreparedParameters(getString(PlantUtilisationEnquiry.ITEM_TYPE), Types.VARCHAR));
        }
        if (isValueSet(PlantUtilisationEnquiry.CODE)) {
            PlantDesc pdesc = (PlantDesc) getObject(PlantUtilisationEnquiry.CODE);
            sqlString.append(" and p.cod = ? ");
            this.params.add(new PreparedParameters(pdesc.getCod(), Types.VARCHAR));
        }
        // possible is worked out once per query for the whole range and shared by every row. It is
        // reset to 0 and only computed when both dates are known. processRow later changes detail's dates for each row,
        // so possible must be computed here, before any rows are read.
        possible = BigDecimal.valueOf(0L);
        if (fromDate != null && toDate != null) {
            // Charges count as already made up to the last day of the month before fromDate, so a
            // fromDate of 15 March gives the last day of February. The normal hire policy setting
            // can make it fromDate itself.
            lastDayLastMonth = new Period(fromDate).subtractMonths(1).getLastDayofMonth();
            HirePolicy normalPolicy = HirePolicy.getNormal();
            if (normalPolicy != null && normalPolicy.ifSettingFromDateToDateAfterCalc()) {
                lastDayLastMonth = fromDate;
            }
            // The line starts at fromDate with nothing charged yet, so getDaysCharged gives the
            // days chargeable from fromDate to toDate; that count becomes possible.
            detail.setAlreadyCharged((short) 0);
            detail.setTimeOut(gc.getTime());
            detail.setDateFrom(fromDate);
            possible = BigDecimal.valueOf(calculation.getDaysCharged(detail, lastDayLastMonth, lastDayLastMonth, toDate));
        }
        // Groups by the 25 plain columns, so the two sums are per item, invoice location and
        // purchase cost row; the union's group by uses the same 25.
        sqlString.append(" group by 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25 ");
        if (includeInActive) {
            // The union is appended after the group by but before the ordering, so its rows are
            // sorted with the main rows; its placeholder values come after the main query's in
            // params.
            sqlString.append(getInactiveUnionQuery());
        }
        // Orders by group (21), dept (22), desc1 (9) and single code (4).
        sqlString.append("order by 21,22,9,4");

        System.out.println("sqlString = " + sqlString.toString());

        prepare = null;
        try {
            // Placeholders are bound from params by position, starting at 1, each with its
            // recorded SQL type.
            prepare = DBConnection.getConnection().prepareStatement(sqlString.toString());
            int i = 1;
            for (PreparedParameters x : params) {
                prepare.setObject(i++, x.getObj(), x.getType());
            }

        } catch (SQLException ex) {
            throw new RuntimeException("Failed to construct preparedstatement", ex);
        }
        return prepare;
    }

     /**
      * Returns a UNION branch listing singles that have a pcost row but no invoice line within the
      * period, date and depot filters, with 0 days and 0 goods. Its 27 columns line up with the
      * main select, using s.location and s.cod where the main query uses i.location and
      * i.plant_ref.
      */
     private String getInactiveUnionQuery() {
        StringBuilder sqlString = new StringBuilder(" UNION  "
                + "select p.id as id , "
                + "p.typ as type, p.cod, s.cod as code,  s.serial_no as serial, s.location, "
                + "s.stat, s.asset_reg,p.desc1, p.desc2, p.desc3, p.vcode,  p.typ,"
                + "p.deposit, p.nominal,p.hireperiod,p.dep_months,"
                + "p.selling_price,p.msg_typ,s.cod  ,  dg.descr as group, d.descr as dept,"
                + "pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase, "
                + " 0,0  "
                + " from pdesc as p "
                + " join singles as s on (p.cod = s.pdesc ) "
                + " join asset_reg as a on (a.cod = s.asset_reg) "
                + " join pdesc_ext as pdx on (p.cod = pdx.pdesc) "
                + " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) "
                + " join hire_dept as d on (d.nsuk = dg.hire_dept) "
                + " join pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod ) "
                + " where p.cod ||'-'|| s.cod not in ( "
                + " select i.plant_desc ||'-'|| i.plant_ref "
                + " from " + ihdetailName + " as i "
                + " join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref and h.cust = i.cust ) "
                + " where i.plant_desc is not null "
                + " and i.plant_ref is not null  ");

        // The period, date and depot filters before the closing bracket go inside the NOT IN
        // subquery and decide which invoice lines count as activity. The filters after the bracket
        // limit the singles themselves. Items are matched on plant code and single code joined
        // with '-'.
        Period fromPeriod = (Period) getObject(PlantUtilisationEnquiry.FROM_PERIOD);
        Period toPeriod = (Period) getObject(PlantUtilisationEnquiry.TO_PERIOD);
        if (fromPeriod != null) {
            sqlString.append(" and h.period >= ? ");
            this.params.add(new PreparedParameters(fromPeriod.getSQLDate(), Types.DATE));
        }
        if (toPeriod != null) {
            sqlString.append(" and h.period <= ? ");
            this.params.add(new PreparedParameters(toPeriod.getSQLDate(), Types.DATE));
        }

        Date fromDate = (Date) getObject(FROM_DATE);
        Date toDate = (Date) getObject(TO_DATE);
        if (fromDate != null) {
            sqlString.append(" and h.dat >= ?");
            this.params.add(new PreparedParameters(fromDate, Types.DATE));
        }
        if (toDate != null) {
            sqlString.append(" and h.dat <= ?");
            this.params.add(new PreparedParameters(toDate, Types.DATE));
        }
        Depot depot = (Depot) getObject(LOCATION);
        // With a depot chosen, the subquery takes only lines at that depot; s here refers to the
        // outer single, and the outer query is again limited to singles at that depot.
        if (depot != null) {
            sqlString.append(" and i.location = ?");
            this.params.add(new PreparedParameters(Short.valueOf(depot.getCod()), Types.INTEGER));
            sqlString.append(" and s.location = ?");
            this.params.add(new PreparedParameters(Short.valueOf(depot.getCod()), Types.INTEGER));
        }
        sqlString.append(" )  ");
        if (depot != null) {
            sqlString.append(" and s.location = ?");
            this.params.add(new PreparedParameters(Short.valueOf(depot.getCod()), Types.INTEGER));
        }
        AssetRegister register = (AssetRegister) getObject(REGISTER);
        if (register != null) {
            sqlString.append(" and s.asset_reg = ? ");
            this.params.add(new PreparedParameters(register.getCod(), Types.VARCHAR));
        }

        if (isValueSet(PlantUtilisationEnquiry.GROUP)) {
            HireDept dept = (HireDept) getObject(PlantUtilisationEnquiry.GROUP);
            sqlString.append(" and d.nsuk = ? ");
            this.params.add(new PreparedParameters(Integer.valueOf(dept.getNsuk()), Types.INTEGER));
        }
        if (isValueSet(PlantUtilisationEnquiry.SUB_GROUP)) {
            HireDeptGroup group = (HireDeptGroup) getObject(PlantUtilisationEnquiry.SUB_GROUP);
            if (!group.getDescr().equals("Select All")) {
                sqlString.append(" and dg.nsuk = ? ");
                this.params.add(new PreparedParameters(Integer.valueOf(group.getNsuk()), Types.INTEGER));
            }
        }
        if (isValueSet(PlantUtilisationEnquiry.ITEM_TYPE)) {
            sqlString.append(" and p.typ = ? ");
            this.params.add(new PreparedParameters(getString(PlantUtilisationEnquiry.ITEM_TYPE), Types.VARCHAR));
        }
        if (isValueSet(PlantUtilisationEnquiry.CODE)) {
            PlantDesc pdesc = (PlantDesc) getObject(PlantUtilisationEnquiry.CODE);
            sqlString.append(" and p.cod = ? ");
            this.params.add(new PreparedParameters(pdesc.getCod(), Types.VARCHAR));
        }
        if (doNotShowSold) {
            sqlString.append(" and s.stat not in (7,9) ");// leave out sold items
        }

        // Must match the main query's group by over the first 25 columns for the UNION to line up.
        sqlString.append(" group by 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25 ");

        System.out.println(" inactiveUnion = " +sqlString.toString());
        return sqlString.toString();
    }
     /**
      * Builds a bean for one result row, seeded from the PlantDesc passed in. It reads the shared
      * fields possible, fromDate, toDate, detail and calculation, so prepareSQL must have run for
      * the same criteria.
      */
     @Override
    public BusinessObject processRow(BusinessObject object, ResultSet results) {

        PlantUtilisationBean bean = new PlantUtilisationBean((PlantDesc) object);
        BigDecimal revenue = BigDecimal.valueOf(0L);
        BigDecimal expenditure = BigDecimal.valueOf(0L);
        BigDecimal net = BigDecimal.valueOf(0L);
        BigDecimal actual = BigDecimal.valueOf(0L);
        BigDecimal percentage = BigDecimal.valueOf(0L);
        try {
            String type = results.getString("type");
            bean.setType(type);
            String code = results.getString("plant_ref");
            bean.setNumber(code);
            revenue = results.getBigDecimal("goods");
            // Expenditure is still zero here, so net starts equal to revenue; it is replaced once
            // the ws_job total is known.
            net = revenue.subtract(expenditure);
            actual = results.getBigDecimal("dayes");

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // A null days sum becomes 0 before the percentage is worked out.
        if (actual == null) {
            actual = BigDecimal.valueOf(0L);
        }
        if (possible == null) {
            possible = BigDecimal.valueOf(0L);
        }
        // Percentage is actual days times 100 divided by possible, to 2 places with rounding mode
        // 4 (half up). 15 of 20 gives 75.00 and 10 of 30 gives 33.33; a zero possible leaves 0.
        if (possible.compareTo(BigDecimal.valueOf(0L)) != 0) {
            percentage = actual.multiply(BigDecimal.valueOf(100L)).divide(possible, 2, 4);
        }
        bean.setPossible(possible);
        bean.setPercentage(percentage);
        try {
            bean.setSerial(results.getString("serial"));
            bean.setDeptName(results.getString("dept"));
            bean.setDeptGroupName(results.getString("group"));
            bean.setUnit_cost(results.getBigDecimal("unit_cost"));
            bean.setUnit_depn(results.getBigDecimal("unit_depn"));
            bean.setDateOfPurchase(results.getDate("dateofpurchase"));

            // items bought inside the range are only measured from their purchase date
            if ((fromDate != null) && (bean.getDateOfPurchase() != null) && (!bean.getDateOfPurchase().before(fromDate))) {
                // The shared detail moves to the purchase date, and possible is recalculated from
                // there to toDate. With a range of 1 to 31 March and a purchase on 16 March,
                // possible counts only from the 16th. The row's own percentage then replaces the
                // range-wide one; a purchase on fromDate itself also takes this path.
                detail.setDateStarted(bean.getDateOfPurchase());
                detail.setDateFrom(bean.getDateOfPurchase());
                detail.setAlreadyCharged((short) 0);
                BigDecimal mypossible = (BigDecimal.valueOf(calculation.getDaysCharged(detail, bean.getDateOfPurchase(), bean.getDateOfPurchase(), toDate)));
                bean.setPossible(mypossible);
                BigDecimal mypercentage = BigDecimal.ZERO;
                if (mypossible.compareTo(BigDecimal.valueOf(0L)) != 0) {
                    mypercentage = actual.multiply(BigDecimal.valueOf(100L)).divide(mypossible, 2, 4);
                }
                bean.setPercentage(mypercentage);
            }
            // getShort returns 0 for a SQL null, so a missing location is shown as depot 1.
            short depot = results.getShort("location");
            if (depot == 0) {
                depot = 1;
            }
            bean.setLocation(Depot.getDescription(depot));
            bean.setStatus(PlantStatus.getStatusString(results.getShort("stat")));
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        bean.setRevenue(revenue);
        bean.setExpenditure(expenditure);
        bean.setNet(net);
        bean.setActual(actual);
//<editor-fold defaultstate="collapsed" desc="Get Maintenance Cost Figure">

        Period fromPeriod = (Period) getObject(PlantUtilisationEnquiry.FROM_PERIOD);
        // These locals hide the date fields. The maintenance window is the entered dates, or, when
        // a from period is chosen, its start to the end of the to period, or to the current time
        // when no to period is set.
        Period toPeriod = (Period) getObject(PlantUtilisationEnquiry.TO_PERIOD);
        Date fromDate = (Date) getObject(FROM_DATE);
        Date toDate = (Date) getObject(TO_DATE);

        if (fromPeriod != null) {
            fromDate = fromPeriod.getDate();
            toDate = new Date();
            if (toPeriod != null) {
                toDate = toPeriod.getLastDayofMonth();
            }
        }
        // Only rows with an item number get a maintenance cost lookup.
        if ((bean.getNumber() != null) && (!bean.getNumber().isEmpty())) {
            ResultSet rs = null;
            try {
                MappedStatement stmt = MappedStatement.getRegisteredMS("WS_JOB.SINGLE_SUM_COST");
                stmt.setString("pdesc", bean.getCode());
                stmt.setString("cod", bean.getNumber());
                stmt.setDate("fromDate", fromDate);
                stmt.setDate("toDate", toDate);
                rs = stmt.getPS().executeQuery();
                // The sum replaces expenditure. A SUM over no jobs is null, which is stored as the
                // expenditure, while net then keeps the revenue figure.
                while (rs.next()) {
                    BigDecimal sum = rs.getBigDecimal("expenditure");
                    bean.setExpenditure(sum);
                    if (sum != null) {
                        bean.setNet(revenue.subtract(sum));
                    }
                }
            } catch (SQLException err) {
                throw new RuntimeException("Failed to get Expenditure figure of Utilisation", err);
            } finally {
                Helper.killResultSet(rs);
            }
        }
//</editor-fold>
        if (detailedStatus) {
            // Status totals are filled by UtilBeanStatusPopulator over the maintenance window
            // dates, not the date fields.
            bean = UtilBeanStatusPopulator.populateStatusValues(bean, fromDate, toDate);
        }
        return bean;
    }

    @Override
    public BusinessObject getBusinessObject() {
        return new PlantUtilisationBean();
    }

    @Override
    public boolean isNormal() {
        return false;
    }

    @Override
    public LinkedMap getColumns() {
        // Maps each header to a bean property; the seven status columns are added only when
        // prepare has set detailedStatus.
        LinkedMap map = new LinkedMap();
        map.put("Reg", "register");
        map.put("Group", "deptName");
        map.put("Sub Group", "deptGroupName");
        map.put("Code", "code");
        map.put("Item No", "number");
        map.put("Description", "description");
        map.put("Type", "type");
        map.put("Serial", "serial");
        map.put("Unit Cost", "unit_cost");
        map.put("Accum Depn", "unit_depn");
        map.put("Date Of Purchase", "dateOfPurchase");
        map.put("Location", "location");
        map.put("Status", "status");
        map.put("Revenue", "revenue");
        map.put("Expend.", "expenditure");
        map.put("Net", "net");
        map.put("Actual", "actual");
        map.put("Possible", "possible");
        map.put("%", "percentage");
        if (detailedStatus) {
            map.put("Available", "available");
            map.put("On Hire", "onHire");
            map.put("In Repair", "inRepair");
            map.put("Collection", "collection");
            map.put("Broken Down", "brokenDown");
            map.put("Unavailable", "unavailable");
            map.put("In Transfer", "inTransfer");
        }
        return map;
    }

    @Override
    public TableModel getTM() {
        // An empty list is created when none exists, so the model never wraps null.
        if (list == null) {
            list = new WrappedList(new ArrayList());
        }
        model = new BeanTableModel(list, getColumns());
        return model;
    }

    @Override
    public Map convertMap() {
        // getMap is called first; its return value is not used.
        getMap();
        // Turns the criteria into display text: objects become code plus description, a missing
        // depot or group shows "All", and a missing item type shows "Both". A missing sub group or
        // code adds no entry.
        LinkedMap converted = new LinkedMap();
        AssetRegister register = (AssetRegister) getObject(REGISTER);
        if (register != null) {
            converted.put(PlantUtilisationEnquiry.REGISTER, register.getDescription());
        }

        Depot depot = (Depot) getObject(PlantUtilisationEnquiry.LOCATION);
        if (depot != null) {
            converted.put(PlantUtilisationEnquiry.LOCATION, depot.getCod() + " " + depot.getDescr());
        } else {
            converted.put(PlantUtilisationEnquiry.LOCATION, "All");
        }

        Date fromDate = getDate(PlantUtilisationEnquiry.FROM_DATE);
        if (fromDate != null) {
            converted.put(PlantUtilisationEnquiry.FROM_DATE, Helper.formatUKDate(fromDate));
        }
        Date toDate = getDate(PlantUtilisationEnquiry.TO_DATE);
        if (toDate != null) {
            converted.put(PlantUtilisationEnquiry.TO_DATE, Helper.formatUKDate(toDate));
        }

        HireDept hd = (HireDept) getObject(PlantUtilisationEnquiry.GROUP);
        if (hd != null) {
            converted.put(PlantUtilisationEnquiry.GROUP, "" + hd.getNsuk() + " " + hd.getDescr());
        } else {
            converted.put(PlantUtilisationEnquiry.GROUP, "All");
        }
        HireDeptGroup hdg = (HireDeptGroup) getObject(PlantUtilisationEnquiry.SUB_GROUP);
        if (hdg != null) {
            if (hdg != null) {
                converted.put(PlantUtilisationEnquiry.SUB_GROUP, "" + hdg.getNsuk() + " " + hdg.getDescr());
            } else {
                converted.put(PlantUtilisationEnquiry.SUB_GROUP, "All");
            }
        }
        if (isValueSet(PlantUtilisationEnquiry.ITEM_TYPE)) {
            converted.put(PlantUtilisationEnquiry.ITEM_TYPE, getString(PlantUtilisationEnquiry.ITEM_TYPE));
        } else {
            converted.put(PlantUtilisationEnquiry.ITEM_TYPE, "Both");
        }

        if (isValueSet(PlantUtilisationEnquiry.CODE)) {
            PlantDesc pdesc = (PlantDesc) getObject(PlantUtilisationEnquiry.CODE);
            converted.put(PlantUtilisationEnquiry.CODE, pdesc.getCod() + " " + pdesc.getDescription());
        }
        return converted;
    }

    /**
     * Reads the detailed-status and sold-item options, treating null as false. These flags are
     * read nowhere else, so this must run before prepareSQL and getColumns for the options to take
     * effect.
     */
    public void prepare() {
        Boolean detailStatusBool = (Boolean) getObject(PlantUtilisationEnquiry.DETAILEDSTATUS);
        if (detailStatusBool != null) {
            this.detailedStatus = detailStatusBool;
        } else {
            this.detailedStatus = false;
        }

        Boolean doNotShowSoldBool = (Boolean) getObject(PlantUtilisationEnquiry.DONOTSHOWSOLD);
        if (doNotShowSoldBool != null) {
            doNotShowSold = doNotShowSoldBool;
        } else {
            doNotShowSold = false;
        }

    }

}

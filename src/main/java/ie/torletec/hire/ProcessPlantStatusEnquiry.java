/*
 * Builds a plant status enquiry as a union of up to five SQL selects and turns each result row
 * into a display row plus a hidden shadow map. buildSQL reads the enquiry's set values (status,
 * customer, location, department, equipment type, serial, code and others) and the clauses given
 * to setSearchClauses. It appends a condition for each value to the where buffers, picks which
 * selects to union, and returns the text. addDataRow then takes each result row in the shared
 * 25-column order of those selects and writes into thisTM, so getTM must have created the model
 * first. A loan-and-rental customer, when set, changes the status mapping, the excluded statuses
 * and which selects are used.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.HelperText;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;
import ie.torletec.util.plantsearch.PlantSearchFilter;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class ProcessPlantStatusEnquiry extends AbstractEnquiryProcess implements ProcessPlantStatusEnquiryI
{
    protected static final Logger logger = Logger.getLogger(ProcessPlantStatusEnquiry.class);
    /**
     * Consulted only when choosing the order by clause at the end of buildSQL.
     */
    private boolean groupByCustomer;
    String select1 = null;
    /**
     * Extra join text for the singles and cross-hire selects. While it is empty, where1 is not
     * used; once setSearchClauses stores a non-empty value, where1 is appended after " and ".
     */
    String from1 = "";
    StringBuffer where1 = null;
    String select2 = null;
    /**
     * Extra join text for the two multiples selects, paired with where2 in the same way as from1
     * and where1.
     */
    String from2 = "";
    StringBuffer where2 = null;
    /**
     * Read only by getExcludedStatusString, and only when serial_no or cod is set. When true,
     * statuses 7 and 9 stay in the exclusion list.
     */
    private boolean hideSoldItems;

    /**
     * Depots keyed by their description text and shared by every instance. Each constructor call
     * puts all depots again, so if two depots share a description, the one put last wins.
     */
    private static HashMap locationMap = new HashMap();

    /**
     * When non-null, buildSQL limits the contract selects to this customer and shows extension
     * status 11 as 14. It also takes the loan-and-rental exclusion list, and with no status filter
     * it returns only contracted singles.
     */
    private Customer loanAndRentalCustomer;

    /**
     * Fills the static locationMap from Depot.getET().listAll() on every construction, so the map
     * holds the depots as of the most recent construction.
     */
    public ProcessPlantStatusEnquiry()
    {
        hideSoldItems = false;
        Collection depots = Depot.getET().listAll();
        Iterator iter = depots.iterator();
        while ( iter.hasNext() )
        {
            Depot depot = (Depot) iter.next();
            locationMap.put( depot.getDescr(), depot );
        }
    }


    /**
     * Converts one 25-column result row into a 24-value display row and a one-element shadow row,
     * then adds both to thisTM. Display values sit one place lower than the result columns: result
     * column 5, the department description, lands in display slot 4, under the "Group" heading of
     * getTM. Rows whose column 3 is "9" return early without being added when hide_cross_hire is
     * set.
     */
    public void addDataRow( Object[] resultSetRowData, ResultSetMetaData pmetaData )
    {
        //Need to shift off the first column (the one with the Reg and or Pdesc in it) and then add it to the Shadow Object
        Object[] dataRow = new Object[ resultSetRowData.length - 1 ];
        // One slot, matching the single "Object" shadow column declared in getTM.
        Object[] shadowRow = new Object[ 1 ];
        // Column 0 is dropped from the display row and is kept only in the shadow map. Column 2
        // goes into the shadow map and also stays in the display as slot 1.
        String assetRegCode = (String) resultSetRowData[ 0 ];
        String pdescCode = (String) resultSetRowData[ 2 ];
        String singleCode = "";
        String description = "";
        // The cross-hire select puts the literal '9' in this column. With hide_cross_hire set,
        // those rows are skipped before anything reaches the model.
        if( resultSetRowData[ 3 ] != null )
        {
            singleCode = (String) resultSetRowData[ 3 ];
            if( isValueSet( "hide_cross_hire" ) && singleCode.equals( "9" ) )
                return;
        }
        // A null department description leaves description as "", so the length check below cannot
        // fail; the display slot then stays null.
        if( resultSetRowData[ 5 ] != null )
            description = ( String ) resultSetRowData[ 5 ];

        // Copies result columns 1 to 24 into display slots 0 to 23.
        for( int i = 0; i < dataRow.length; i++ )
        {
            dataRow[ i ] = resultSetRowData[ i + 1 ];
        }

        // Caps the group text at 30 characters. A 35-character description keeps characters 0 to
        // 29 and loses the last five.
        if( description.length() > 30 )
            dataRow[ 4 ] = description.substring( 0, 30 );

        // -1 stands for a missing status. It blanks the status column below and skips the string
        // lookup.
        short status = -1;
        if( resultSetRowData[ 9 ] != null )
            status = ( (Number) resultSetRowData[ 9 ] ).shortValue();


        // For any status other than 2, 4, 5 and 20, slots 10 and 12 to 17 are cleared: contract,
        // customer, customer name, site, site name, start date and due-back date. Quantity in slot
        // 11 is kept. This also hides the -1 and 31/12/1899 placeholders that the off-contract
        // selects fill in.
        if( status != 2
                && status != 4
                && status != 5
                && status != 20 )
        {
            dataRow[ 10 ] = null;
            dataRow[ 12 ] = null;
            dataRow[ 13 ] = null;
            dataRow[ 14 ] = null;
            dataRow[ 15 ] = null;
            dataRow[ 16 ] = null;
            dataRow[ 17 ] = null;
        }

        // Slot 8 holds the numeric status copied from column 9, and is replaced here by the text
        // from PlantStatus.getStatusString.
        if( status == -1 )
            dataRow[ 8 ] = null;
        else
            dataRow[ 8 ] = PlantStatus.getStatusString( status );

        String locationStr = (String) resultSetRowData[ 10 ];

        Depot thisDepot = (Depot) locationMap.get( locationStr );
        int location = 1;
        if( thisDepot != null )
            location = thisDepot.getCod();


        // contractNumber is -1 for rows from the off-contract selects, which select -1 in column
        // 11. Column 11 is unboxed with intValue, so it must not be null.
        HashMap plantItem = new HashMap();
        plantItem.put( "assetReg", assetRegCode );
        plantItem.put( "pdesc", pdescCode );
        plantItem.put( "reg", singleCode );
        plantItem.put( "contractNumber", ( (Number) resultSetRowData[ 11 ] ).intValue() );
        plantItem.put( "locationStr", locationStr );
        shadowRow[ 0 ] = plantItem;
        // Slot 19 would otherwise hold the contract line number from column 20. It is overwritten
        // with the order number from column 21 so it lines up with the "Order No" column at index
        // 19 in getTM.
        dataRow[ 19 ] = ( String ) resultSetRowData[ 21 ];
        thisTM.addDataRow( dataRow, shadowRow );
    }

    public void setGroupByCustomer( boolean b )
    {
        groupByCustomer = b;
    }


    public boolean isGroupByCustomer()
    {
        return groupByCustomer;
    }

    /**
     * buildSQL calls equals on both from strings, so they must not be null. Each where buffer is
     * appended only when its from string is non-empty; the first pair serves singles and
     * cross-hire, the second pair serves multiples.
     */
    public void setSearchClauses( String selectS1, String selectS2, String fromS1, String fromS2, StringBuffer whereS1, StringBuffer whereS2 )
    {
        select1 = selectS1;
        select2 = selectS2;
        from1 = fromS1;
        from2 = fromS2;
        where1 = whereS1;
        where2 = whereS2;
    }


    /**
     * Builds five selects with the same 25-column layout so they can be joined by union: singles
     * off contract, singles on contract lines, cross-hire lines, multiples from pavail, and
     * multiples on contract lines. Each set enquiry value adds a condition to the selects that
     * join the needed tables. Status, customer, equipment type, serial_no and the loan-and-rental
     * customer then decide which selects are unioned. Returns the text with an order by and logs
     * it at info level.
     */
    protected String buildSQL()
    {
        // A value of 3 gives the time-out column the extend(today, HOUR TO MINUTE) form; any other
        // value gives a null time, so the column types still agree across the union.
        int dbType = DBConnection.getDBType();


        String csOuter = isValueSet( "cust_site" ) ? " " : "LEFT OUTER JOIN";

        // Singles which are not on chdetail.
        StringBuffer singleSQLselect1 = new StringBuffer();
        StringBuffer singleSQLfrom1 = new StringBuffer();


        if( dbType == 3 )
        {
            singleSQLselect1.append( "select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, 'Single', " + " S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '', date('31/12/1899'), " + "date('31/12/1899'), HR.week, 1 ,'',extend(today , HOUR TO MINUTE),'',1 " );
        }
        else
        {
            singleSQLselect1.append( "select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, 'Single', " + " S.serial_no, S.stat, L.descr, -1, 1, '', '', -1, '', date('31/12/1899'), " + "date('31/12/1899'), HR.week, 1 ,'',cast(null as time),'',1 " );
        }
        singleSQLfrom1.append( " from pdesc as PD " + " join pdesc_ext as PDX on (PD.cod = PDX.pdesc) " + " join singles as S on ( S.pdesc = PD.cod ) " + " join asset_reg as A on (A.cod = S.asset_reg) " + " join hrates as HR on (PD.cod = HR.pdesc and HR.package is null) " + " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " + " join hire_dept as D on (DG.hire_dept = D.nsuk) " + " join depot as L on (L.cod = S.location) " );
        StringBuffer singleWhereBuf1 = new StringBuffer( " where " );

        // Only standard-tender rates with no package are joined, giving one rate row per plant
        // description. Description type 'S' selects singles.
        singleWhereBuf1.append( "HR.tender = 'STANDARD' and PD.typ = 'S' " );
        // where1 is appended after " and ", so it must be a bare condition without its own where
        // keyword.
        if( !from1.equals( "" ) )
        {
            singleSQLfrom1.append( from1 );
            singleWhereBuf1.append( " and " + where1 );
        }

        // Singles which are on chdetail.
        StringBuffer singleSQLselect2 = new StringBuffer();
        StringBuffer singleSQLfrom2 = new StringBuffer();


        // For a loan-and-rental customer, extension status 11 shows as 14 as well as 9 as 4.
        // Otherwise only 9 is mapped to 4. A line with no extension row shows the single's own
        // status.
        if( loanAndRentalCustomer != null )
        {
            singleSQLselect2.append( "select " +
                    "A.cod, " +
                    "A.description, " +
                    "PD.cod, " +
                    "S.cod, " +
                    "PD.desc1, " +
                    "D.descr, " +
                    "DG.descr, " +
                    "'Single', " +
                    "S.serial_no, " +
                    "case when CHDX.status = 9 then 4 else case when CHDX.status = 11 then 14 else S.stat end  end as stat, " +
                    "L.descr, " +
                    "CH.contract, " +
                    "1, " +
                    "CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', " +
                    "CU.nam, " +
                    "CH.site, " +
                    "CS.description, " +
                    "CHD.date_started, " +
                    "CHD.date_due_back, " +
                    "CHD.week, " +
                    "CHD.lin ," +
                    "CH.order_no, " +
                    "CHD.time_out, " +
                    "CHD.package_name, " +
                    "CHD.package_seq " );
        }
        else
        {
            singleSQLselect2.append( "select " +
                    "A.cod, " +
                    "A.description, " +
                    "PD.cod, " +
                    "S.cod, " +
                    "PD.desc1, " +
                    "D.descr, " +
                    "DG.descr, " +
                    "'Single', " +
                    "S.serial_no, " +
                    "case when CHDX.status = 9 then 4 else S.stat end as stat, " +
                    "L.descr, " +
                    "CH.contract, " +
                    "1, " +
                    "CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', " +
                    "CU.nam, " +
                    "CH.site, " +
                    "CS.description, " +
                    "CHD.date_started, " +
                    "CHD.date_due_back, " +
                    "CHD.week, " +
                    "CHD.lin ," +
                    "CH.order_no, " +
                    "CHD.time_out, " +
                    "CHD.package_name, " +
                    "CHD.package_seq " );
        }


        // The extension row and customer site are outer joined, so contract lines without them
        // still appear with nulls in those columns.
        singleSQLselect2.append( " from pdesc as PD " +
                " join pdesc_ext as PDX on (PD.cod = PDX.pdesc)" +
                " join singles as S on (S.pdesc = PD.cod)" +
                " join chdetail as CHD on (CHD.reg = S.cod and CHD.pdesc = S.pdesc)" +
                " join chead as CH on (CH.location = CHD.location  " +
                "and CH.contract = CHD.contract) " +
                " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)" +
                " join hire_dept as D on (DG.hire_dept = D.nsuk)" +
                " join depot as L on (L.cod = S.location)" +
                " join cust as CU  on (CU.cod = CH.cust  " +
                "and CU.depot = CH.depot)" +
                " join asset_reg as A on (A.cod = S.asset_reg)" +
                " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  " +
                "and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) " +
                " LEFT OUTER JOIN custsite as CS ON ( CS.depot = CH.depot and " +
                "CS.cust = CH.cust and CS.site = CH.site)" );

        StringBuffer singleWhereBuf2 = new StringBuffer( " where " );

        // There is no tender condition because this select does not join hrates; the weekly rate
        // comes from the contract line.
        singleWhereBuf2.append( " PD.typ = 'S'" );


        if( !from1.equals( "" ) )
        {
            singleSQLfrom2.append( from1 );
            singleWhereBuf2.append( " and " + where1 );
        }

        //This picks up the cross hire items.
        StringBuffer singleSQLselect3 = new StringBuffer();
        StringBuffer singleSQLfrom3 = new StringBuffer();
        singleSQLselect3.append( "select A.cod, A.description, PD.cod," +
                " '9'," +
                " PD.desc1, D.descr, DG.descr, 'Single', '', " +
                "case when CHDX.status = 9 then 4 else 2 end as stat, " +
                "L.descr, " +
                "CH.contract, " +
                "1, " +
                "CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', " +
                "CU.nam, " +
                "CH.site, " +
                "CS.description, " +
                "CHD.date_started, " +
                "CHD.date_due_back, " +
                "CHD.week, " +
                "CHD.lin, " +
                "CH.order_no, " +
                "CHD.time_out, " +
                "CHD.package_name, " +
                "CHD.package_seq " );


        // Location comes from the contract header and the register from the plant description,
        // because these lines have no singles row to supply them.
        singleSQLfrom3.append( " from pdesc as PD " +
                " join pdesc_ext as PDX on ( PD.cod = PDX.pdesc ) " +
                "  join chdetail as CHD on ( CHD.reg = '9' and CHD.pdesc = PD.cod ) " +
                " join chead as CH on ( CH.location = CHD.location " +
                " and CH.contract = CHD.contract ) " +
                " join hire_dept_group as DG on ( PDX.dept_group = DG.nsuk  ) " +
                " join hire_dept as D on ( DG.hire_dept = D.nsuk ) " +
                " join depot as L on ( L.cod = CH.location ) " +
                " join cust as CU " +
                " on ( CU.cod = CH.cust  and CU.depot = CH.depot ) " +
                " join asset_reg as A on ( A.cod = PD.asset_reg )  " +

                " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  " +
                "and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) " +
                " LEFT OUTER JOIN custsite CS ON ( CS.depot = CH.depot " +
                "and CS.cust = CH.cust and CS.site = CH.site) " );


        StringBuffer singleWhereBuf3 = new StringBuffer( " where " );


        // Fixed to register 'H'. Because of this, the register filter further down is not added to
        // this select.
        singleWhereBuf3.append( " A.cod = 'H' " );
        singleWhereBuf3.append( " and PD.typ = 'S'" );
        // Cross-hire lines take the singles clauses from1 and where1, not the multiples pair.
        if( !from1.equals( "" ) )
        {
            singleSQLfrom3.append( from1 );
            singleWhereBuf3.append( " and " + where1 );
        }

        // Multiples from pavail which are not on chdetail.
        StringBuffer multipleSQLselect1 = new StringBuffer();
        StringBuffer multipleSQLfrom1 = new StringBuffer();

        if( dbType == 3 )
        {
            multipleSQLselect1.append( "select A.cod, A.description, PD.cod, '' ," +
                    "PD.desc1, D.descr, DG.descr, 'Multiple', '', PA.stat, L.descr, -1, PA.qty, '', '', -1, " +
                    "'', date('31/12/1899'), date('31/12/1899'), HR.week, 1 ,'',extend(today,HOUR TO MINUTE),'',1 " );
        }
        else
        {
            multipleSQLselect1.append( "select A.cod, A.description, PD.cod, '' ," + "PD.desc1, D.descr, DG.descr, 'Multiple', '', PA.stat, L.descr, -1, PA.qty, '', '', -1, " + "'', date('31/12/1899'), date('31/12/1899'), HR.week, 1 ,'', cast(null as time),'',1 " );
        }
        multipleSQLfrom1.append( "from pdesc as PD " + " join pdesc_ext as PDX on (PD.cod = PDX.pdesc) " + " join hrates as HR on (PD.cod = HR.pdesc) " + "  join hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " + " join hire_dept as D on (DG.hire_dept = D.nsuk) " + " join pavail as PA on (PA.pdesc = PD.cod) " + " join asset_reg as A on (A.cod = PD.asset_reg) " + " join depot as L on (L.cod = PA.location)" );

        StringBuffer multipleWhereBuf1 = new StringBuffer( " where " );

        multipleWhereBuf1.append( " PD.typ <> 'S'" );
        // Only standard-tender rates are kept, either without a package or with a package equal to
        // the plant code itself.
        multipleWhereBuf1.append( " and HR.tender = 'STANDARD'  and (HR.package is null or hr.package=pd.cod) " );
        // Multiples use from2 and where2 instead of from1 and where1.
        if( !from2.equals( "" ) )
        {
            multipleSQLfrom1.append( from2 );
            multipleWhereBuf1.append( " and " + where2 );
        }

        // Multiples which are on chdetail.
        StringBuffer multipleSQLselect2 = new StringBuffer();
        StringBuffer multipleSQLfrom2 = new StringBuffer();

        multipleSQLselect2.append( "select A.cod, A.description, PD.cod, '', PD.desc1, D.descr, " +
                "DG.descr, 'Multiple', '' , case when CHDX.status = 9 then 4 else 2 end, L.descr, CH.contract, CHD.qty, CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ', CU.nam, CH.site, " +
                "CS.description, CHD.date_started, CHD.date_due_back, CHD.week, CHD.lin ," +
                "CH.order_no, " +
                "CHD.time_out, " +
                "CHD.package_name, " +
                "CHD.package_seq " );

        multipleSQLselect2.append( " from pdesc as PD " +
                " LEFT OUTER JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
                " LEFT OUTER JOIN pavail as PA on (PA.pdesc = PD.cod) " +
                " LEFT OUTER JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk) " +
                " LEFT OUTER JOIN hire_dept as D on (DG.hire_dept = D.nsuk) " +
                " join chdetail as CHD on (CHD.pdesc = PD.cod  " +
                "and CHD.location = PA.location) " +
                " join chead as CH on (CH.contract = CHD.contract  " +
                "and CH.location = CHD.location) " +
                " join cust as CU on (CU.cod = CH.cust  " +
                "and CU.depot = CH.depot) " +
                " LEFT OUTER JOIN asset_reg as A on (A.cod = PD.asset_reg) " +
                " LEFT OUTER JOIN depot as L on (L.cod = PA.location) " +
                " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location  " +
                "and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) " +
                " LEFT OUTER JOIN custsite as CS ON (CS.depot = CH.depot  " +
                "and CS.cust = CH.cust  " +
                "and CS.site = CH.site)" );

        StringBuffer multipleWhereBuf2 = new StringBuffer( " where " );
        multipleWhereBuf2.append( " PD.typ <> 'S'" );
        if( !from2.equals( "" ) )
        {
            multipleSQLfrom2.append( from2 );
            multipleWhereBuf2.append( " and " + where2 );
        }
        //If the user has specified pdesc then we need to constrain the sql on them
        if( isValueSet( "pdesc" ) )
        {
            // The value is inserted unchanged after "in", so it must already be a parenthesised
            // SQL list such as ('A1','B2').
            String pdesc = getString( "pdesc" );
            singleWhereBuf1.append( " and PD.cod in " + pdesc );
            singleWhereBuf2.append( " and PD.cod in " + pdesc );
            singleWhereBuf3.append( " and PD.cod in " + pdesc );
            multipleWhereBuf1.append( " and PD.cod in " + pdesc );
            multipleWhereBuf2.append( " and PD.cod in " + pdesc );
        }

        //If the user has specified register then we need to constrain the sql on them
        if( isValueSet( "register" ) )
        {
            // Singles filter on A.cod and multiples on PD.asset_reg. The cross-hire select is left
            // out because it is already fixed to register 'H'.
            String reg = HelperText.dbSafe( getString( "register" ) );
            String regClause1 = " and A.cod = '" + reg + "' ";
            String regClause2 = " and PD.asset_reg = '" + reg + "' ";
            singleWhereBuf1.append( regClause1 );
            singleWhereBuf2.append( regClause1 );
            multipleWhereBuf1.append( regClause2 );
            multipleWhereBuf2.append( regClause2 );
        }

        //If the user has specified dept_group then we need to constrain the sql on them
        if( isValueSet( "dept_group" ) )
        {
            // dept_group takes precedence: if both dept_group and dept are set, only the group
            // condition is added.
            Integer deptGroup = getInt( "dept_group" );
            String deptClause = " and DG.nsuk = " + deptGroup.intValue();
            singleWhereBuf1.append( deptClause );
            singleWhereBuf2.append( deptClause );
            singleWhereBuf3.append( deptClause );
            multipleWhereBuf1.append( deptClause );
            multipleWhereBuf2.append( deptClause );
        }
        //or if the user has just specified dept only then we need to constrain the sql on that instead.
        else if( isValueSet( "dept" ) )
        {
            Integer dept = getInt( "dept" );
            String deptClause = " and D.nsuk = " + dept.intValue();
            singleWhereBuf1.append( deptClause );
            singleWhereBuf2.append( deptClause );
            singleWhereBuf3.append( deptClause );
            multipleWhereBuf1.append( deptClause );
            multipleWhereBuf2.append( deptClause );
        }

        //If the user has specified location then we need to constrain the sql on them
        if( isValueSet( "location" ) )
        {
            // Each select filters on its own location column: the single's current location for
            // selects 1 and 2, the contract line's location for cross-hire, and the pavail
            // location for multiples.
            Integer location = getInt( "location" );
            String singleLocationClause = " and S.location = " + location.intValue();
            String crossHireLocationClause = " and CHD.location = " + location.intValue();
            String multipleLocationClause = " and PA.location = " + location.intValue();
            singleWhereBuf1.append( singleLocationClause );
            singleWhereBuf2.append( singleLocationClause );
            singleWhereBuf3.append( crossHireLocationClause );
            multipleWhereBuf1.append( multipleLocationClause );
            multipleWhereBuf2.append( multipleLocationClause );
        }

        //If the user has specified customer then we need to constrain the sql on them
        if( isCustomerSelected() )
        {
            // Customer, account type and site conditions go only to the three contract selects,
            // because only they join chdetail and cust.
            Short depot = getShort( "cust_depot" );
            String cod = HelperText.dbSafe( getString( "cust_cod" ) );
            String customerClause = " and CHD.cust = '" + cod + "' and CHD.depot = " + depot;
            singleWhereBuf2.append( customerClause );
            singleWhereBuf3.append( customerClause );
            multipleWhereBuf2.append( customerClause );
        }
        //If a loan and rental customer is set then we need to constrain the sql on them
        if( loanAndRentalCustomer != null )
        {
            // Built from the loan-and-rental customer object instead of the enquiry values. If a
            // customer is also selected, both clauses are added.
            Short depot = (Short) loanAndRentalCustomer.getDepot();
            String cod = HelperText.dbSafe( loanAndRentalCustomer.getCod() );
            String customerClause = " and CHD.cust = '" + cod + "' and CHD.depot = " + depot;
            singleWhereBuf2.append( customerClause );
            singleWhereBuf3.append( customerClause );
            multipleWhereBuf2.append( customerClause );
        }

        if( isValueSet( "Account Type" ) )
        {
            String accountType = HelperText.dbSafe( getString( "Account Type" ) );
            String accountTypeClause = " and CU.account_type = '" + accountType + "' ";

            singleWhereBuf2.append( accountTypeClause );
            singleWhereBuf3.append( accountTypeClause );
            multipleWhereBuf2.append( accountTypeClause );
        }

        //If the user has specified a customer site as well then we need to constrain that sql on it
        if( isCustomerSelected() && isValueSet( "cust_site" ) )
        {
            Short depot = getShort( "cust_depot" );
            String cod = HelperText.dbSafe( getString( "cust_cod" ) );
            Integer site = getInt( "cust_site" );
            String siteClause = " and CS.cust = '" + cod + "' and CS.depot = " + depot + " and CS.site = " + site;

            singleWhereBuf2.append( siteClause );
            singleWhereBuf3.append( siteClause );
            multipleWhereBuf2.append( siteClause );
        }

        //If the user has specified serial number on the report then it woud be pointless to pick up
        //multiples etc so lets just focus on the singles so that we can see them
        if( isValueSet( "serial_no" ) )
        {
            // An empty value adds nothing. Otherwise the value is uppercased and wrapped in %
            // wildcards, so "ab12" becomes like '%AB12%'. Only selects 1 and 2 get this condition,
            // since the cross-hire and multiples selects select an empty serial. equip_type is set
            // to "S" so the type checks below read singles.
            String serialNo = getString( "serial_no" );
            if( !serialNo.isEmpty() )
            {
                setString( "equip_type", "S" );
                singleWhereBuf1.append( " and upper(S.serial_no) like '%" + HelperText.dbSafe( serialNo.toUpperCase() ) + "%'" );
                singleWhereBuf2.append( " and upper(S.serial_no) like '%" + HelperText.dbSafe( serialNo.toUpperCase() ) + "%'" );
            }
        }

        //If the user has specified cod on the report then it woud be pointless to pick up
        //multiples etc so lets just focus on the singles so that we can see them
        if( isValueSet( "cod" ) )
        {
            // Same treatment as serial_no, but matched against the single's code S.cod.
            String plantCode = getString( "cod" );
            if( !plantCode.isEmpty() )
            {
                setString( "equip_type", "S" );
                singleWhereBuf1.append( " and upper(S.cod) like '%" + HelperText.dbSafe( plantCode.toUpperCase() ) + "%'" );
                singleWhereBuf2.append( " and upper(S.cod) like '%" + HelperText.dbSafe( plantCode.toUpperCase() ) + "%'" );
            }
        }

        // Receives the chosen selects joined by " union ". Each branch below puts " union " only
        // between two selects, never at the start or end.
        StringBuffer resultBuffer = new StringBuffer();

        if( isValueSet( "status" ) )
        {
            // Statuses 2, 4, 5 and 20 search only the contract selects. Any other status searches
            // the off-contract selects, or contracted singles when a customer is selected.
            short status = getShort( "status" );
            //if the status is 2, 4, 5 or 20 then we need to look in chdetail as that's where we will find the out or reserved items.
            if( status == 2
                    || status == 5
                    || status == 4
                    || status == 20 )
            {
                // The stored status is matched on both singles and pavail. The cross-hire select
                // gets no stored-status condition because it has no singles or pavail row.
                singleWhereBuf2.append( " and S.stat = " + status + "" );
                multipleWhereBuf2.append( " and PA.stat = " + status + "" );
                // Status 4 also requires an extension row with status 9, which is the value the
                // selects show as 4.
                if( status == 4 )
                {
                    singleWhereBuf2.append( " and CHDX.status = 9 " );
                    singleWhereBuf3.append( " and CHDX.status = 9 " );
                    multipleWhereBuf2.append( " and CHDX.status = 9 " );
                }

                // With no equipment type, all three contract selects are unioned; with serial_no
                // set, only contracted singles are used.
                if( !isValueSet( "equip_type" ) )
                {
                    //If the user has specified serial no then we need to look at singles only
                    if( isValueSet( "serial_no" ) )
                    {
                        resultBuffer.append( singleSQLselect2 );
                        resultBuffer.append( singleSQLfrom2 );
                        resultBuffer.append( singleWhereBuf2 );
                    }
                    else
                    {
                        resultBuffer.append( singleSQLselect2 );
                        resultBuffer.append( singleSQLfrom2 );
                        resultBuffer.append( singleWhereBuf2 );
                        resultBuffer.append( " union " );
                        resultBuffer.append( singleSQLselect3 );
                        resultBuffer.append( singleSQLfrom3 );
                        resultBuffer.append( singleWhereBuf3 );
                        resultBuffer.append( " union " );
                        resultBuffer.append( multipleSQLselect2 );
                        resultBuffer.append( multipleSQLfrom2 );
                        resultBuffer.append( multipleWhereBuf2 );
                    }
                }
                else
                {
                    String equipType = getString( "equip_type" );
                    // Any equipment type other than "S" counts as multiples and uses only select
                    // 5.
                    if( !equipType.equals( "S" ) )
                    {
                        resultBuffer.append( multipleSQLselect2 );
                        resultBuffer.append( multipleSQLfrom2 );
                        resultBuffer.append( multipleWhereBuf2 );
                    }
                    else
                    {
                        resultBuffer.append( singleSQLselect2 );
                        resultBuffer.append( singleSQLfrom2 );
                        resultBuffer.append( singleWhereBuf2 );
                        resultBuffer.append( " union " );
                        resultBuffer.append( singleSQLselect3 );
                        resultBuffer.append( singleSQLfrom3 );
                        resultBuffer.append( singleWhereBuf3 );
                    }
                }


            }
            //If the search status is not 2, 4, 5 or 20 then we only need to look in singles and pavail.
            else
            {
                // Without a customer, the stored status filters the off-contract selects. With a
                // customer, only contracted singles are searched, because customer columns exist
                // only on contract lines.
                if( !isCustomerSelected() )
                {
                    singleWhereBuf1.append( " and S.stat = " + status );
                    multipleWhereBuf1.append( " and PA.stat = " + status );

                    //If the user has not change the type from what it is set to by default then search both singles
                    //and multiples for them
                    if( !isValueSet( "equip_type" ) )
                    {
                        resultBuffer.append( singleSQLselect1 );
                        resultBuffer.append( singleSQLfrom1 );
                        resultBuffer.append( singleWhereBuf1 );
                        resultBuffer.append( " union " );
                        resultBuffer.append( multipleSQLselect1 );
                        resultBuffer.append( multipleSQLfrom1 );
                        resultBuffer.append( multipleWhereBuf1 );
                    }
                    //Otherwise search only the chosen type
                    else
                    {
                        String equipType = getString( "equip_type" );
                        if( !equipType.equals( "S" ) )
                        {
                            resultBuffer.append( multipleSQLselect1 );
                            resultBuffer.append( multipleSQLfrom1 );
                            resultBuffer.append( multipleWhereBuf1 );
                        }
                        else
                        {
                            resultBuffer.append( singleSQLselect1 );
                            resultBuffer.append( singleSQLfrom1 );
                            resultBuffer.append( singleWhereBuf1 );
                        }
                    }

                }
                else
                {
                    singleWhereBuf2.append( " and S.stat = " + status );
                    resultBuffer.append( singleSQLselect2 );
                    resultBuffer.append( singleSQLfrom2 );
                    resultBuffer.append( singleWhereBuf2 );
                }
            }
            //if NOT searching specifically by a status... then pick up all of the probable means of the item being
            //completely free to be reserved but not yet sold or hired.
        }
        else
        {

            // With no status chosen, off-contract rows drop the excluded statuses. Contracted
            // singles are kept only for statuses 1, 2, 4, 5 and 20, unless a loan-and-rental
            // customer is set.
            singleWhereBuf1.append( " and S.stat not in ( " + getExcludedStatusString() + ")" );
            if( loanAndRentalCustomer == null )
            {

                singleWhereBuf2.append( " and S.stat in (1,2,4,5,20)" );
            }
            multipleWhereBuf1.append( " and PA.stat not in ( " + getExcludedStatusString() + ")" );
            if( loanAndRentalCustomer == null )
            {
                //If the user has not change the type from what it is set to by default then search both singles
                //and multiples in chdetails for them
                if( !isValueSet( "equip_type" ) )
                {

                    // The off-contract selects are added only when no customer is selected.
                    // serial_no removes select 4 here and selects 3 and 5 below. For example, with
                    // serial_no set and no customer, the result is select 1 union select 2.
                    if( !isCustomerSelected() )
                    {
                        resultBuffer.append( singleSQLselect1 );
                        resultBuffer.append( singleSQLfrom1 );
                        resultBuffer.append( singleWhereBuf1 );
                        resultBuffer.append( " union " );
                        if( !isValueSet( "serial_no" ) )
                        {
                            resultBuffer.append( multipleSQLselect1 );
                            resultBuffer.append( multipleSQLfrom1 );
                            resultBuffer.append( multipleWhereBuf1 );
                            resultBuffer.append( " union " );
                        }
                    }

                    resultBuffer.append( singleSQLselect2 );
                    resultBuffer.append( singleSQLfrom2 );
                    resultBuffer.append( singleWhereBuf2 );
                    if( !isValueSet( "serial_no" ) )
                    {
                        resultBuffer.append( " union " );
                        resultBuffer.append( singleSQLselect3 );
                        resultBuffer.append( singleSQLfrom3 );
                        resultBuffer.append( singleWhereBuf3 );
                        resultBuffer.append( " union " );
                        resultBuffer.append( multipleSQLselect2 );
                        resultBuffer.append( multipleSQLfrom2 );
                        resultBuffer.append( multipleWhereBuf2 );
                    }

                }
                //Otherwise search only the chosen type
                else
                {
                    // "S" gives selects 1, 2 and 3. Any other type gives selects 4 and 5. In both
                    // cases the off-contract select is dropped when a customer is selected.
                    String equipType = getString( "equip_type" );
                    if( !equipType.equals( "S" ) )
                    {

                        if( !isCustomerSelected() )
                        {
                            resultBuffer.append( multipleSQLselect1 );
                            resultBuffer.append( multipleSQLfrom1 );
                            resultBuffer.append( multipleWhereBuf1 );
                            resultBuffer.append( " union " );
                        }

                        resultBuffer.append( multipleSQLselect2 );
                        resultBuffer.append( multipleSQLfrom2 );
                        resultBuffer.append( multipleWhereBuf2 );
                    }
                    else
                    {
                        if( !isCustomerSelected() )
                        {
                            resultBuffer.append( singleSQLselect1 );
                            resultBuffer.append( singleSQLfrom1 );
                            resultBuffer.append( singleWhereBuf1 );
                            resultBuffer.append( " union " );
                        }
                        resultBuffer.append( singleSQLselect2 );
                        resultBuffer.append( singleSQLfrom2 );
                        resultBuffer.append( singleWhereBuf2 );
                        if( !isValueSet( "serial_no" ) )
                        {
                            resultBuffer.append( " union " );

                            resultBuffer.append( singleSQLselect3 );
                            resultBuffer.append( singleSQLfrom3 );
                            resultBuffer.append( singleWhereBuf3 );

                        }
                    }
                }
            }
            else
            {
                // With a loan-and-rental customer, only contracted singles are returned, already
                // limited to that customer by the clause added above.
                resultBuffer.append( singleSQLselect2 );
                resultBuffer.append( singleSQLfrom2 );
                resultBuffer.append( singleWhereBuf2 );
            }
        }


        // Orders by select positions 6, 7, 5, 14, 16, 12, 21 and 3: department, group, plant
        // description, customer, site, contract, line and plant code. Both branches give the same
        // ordering.
        if( isCustomerSelected() || isGroupByCustomer() )
            resultBuffer.append( " order by 6,7,5,14,16,12,21,3 " );
        else
            resultBuffer.append( " order by 6,7,5,14,16,12,21,3" );


        logger.info( "query: " + resultBuffer.toString() );
        return resultBuffer.toString();
    }

    /**
     * Returns the excluded statuses as a comma list for a not in clause, for example "3,7,9". It
     * needs at least one status to be appended; with none, substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    protected String getExcludedStatusString()
    {
        StringBuilder sql = new StringBuilder();
        if( loanAndRentalCustomer == null )
        {
            List<Short> excludedStatuses = PlantStatus.getExcludedStatusList();
            for( Short stat : excludedStatuses )
            {

                // For example, with a list of 3, 7 and 9, serial_no set and sold items not hidden,
                // only "3," is appended and "3" is returned, so items with statuses 7 and 9 can be
                // found by serial or code.
                if( ( isValueSet( "serial_no" ) || isValueSet( "cod" ) ) )
                {
                    // When searching by serial no or code, statuses 7 and 9 are only excluded if sold items are hidden
                    if( ( stat != 7 && stat != 9 ) || isHideSoldItems() )
                    {
                        sql.append( stat + "," );
                    }
                }
                else
                {
                    sql.append( stat + "," );
                }

            }
        }
        else
        {
            // The loan-and-rental list is used in full, with no serial_no, cod or hideSoldItems
            // checks.
            List<Short> excludedStatuses = PlantStatus.getExcludedStatusListForLoanAndRentalItems();
            for( Short stat : excludedStatuses )
            {
                sql.append( stat + "," );
            }
        }

        // Drops the trailing comma left by the loop.
        return sql.substring( 0, sql.length() - 1 );
    }


    /**
     * Both the depot and the code must be set; either one alone does not count as a selected
     * customer.
     */
    public boolean isCustomerSelected()
    {
        return isValueSet( "cust_depot" ) && isValueSet( "cust_cod" );
    }


    /**
     * Builds the model on first call with 22 display columns and one shadow column, and returns
     * the same instance afterwards. addDataRow writes into this model, and display slot 19 lines
     * up with "Order No".
     */
    public TableModel getTM()
    {

        if( thisTM == null )
        {
            ListMap columnMap = new ListMap();
            columnMap.put( "Register", String.class );
            columnMap.put( "Code", String.class );
            columnMap.put( "Number", String.class );
            columnMap.put( "Description", String.class );
            columnMap.put( "Group", String.class );
            columnMap.put( "SubGroup", String.class );
            columnMap.put( "Type", String.class );
            columnMap.put( "Serial", String.class );
            columnMap.put( "Status", String.class );
            columnMap.put( "Location", String.class );
            columnMap.put( "Contract", Integer.class );
            columnMap.put( "Quantity", Integer.class );
            columnMap.put( "Cust", String.class );
            columnMap.put( "Cust Name", String.class );
            columnMap.put( "Site", Integer.class );
            columnMap.put( "Site Name", String.class );
            columnMap.put( "Date Started", Date.class );
            columnMap.put( "Date Due Back", Date.class );
            columnMap.put( "Weekly Rate", BigDecimal.class );
            columnMap.put( "Order No", String.class );
            columnMap.put( "Cost To Date", BigDecimal.class );
            columnMap.put( "Time Out", Date.class );
            ListMap shadowMap = new ListMap();
            shadowMap.put( "Object", BusinessObject.class );
            thisTM = new DCSTableModel( columnMap, shadowMap );
        }
        return thisTM;
    }


    /**
     * Unlike getTM, it does not build the model. It first applies the collection filter when the
     * system setting allows it.
     */
    public TableModel getNonSortedTM()
    {
        stripOutCollectionsWhichHaveBeenReHireOrAreAvailable();
        return thisTM;
    }


    private void stripOutCollectionsWhichHaveBeenReHireOrAreAvailable()
    {
        // Returns without change unless the system configuration setting is on; otherwise the
        // model is handed to PlantSearchFilter.
        if( !SystemConfiguration.isExcludeCollectionsWhichHaveBeenPostHireInspectedFromPlantSearch() )
            return;
        PlantSearchFilter filter = new PlantSearchFilter();
        filter.stripOutCollectionsWhichHaveBeenReHireOrAreAvailable( thisTM );
    }


    public Customer getCustomer()
    {
        // Looks up the customer named by the cust_depot and cust_cod values, which is meaningful
        // when isCustomerSelected is true.
        short depot = getShort( "cust_depot" );
        return Customer.findbyDepotCust( depot, getString( "cust_cod" ) );
    }


    public Customer getCustomer( short depot, String custCode )
    {
        return Customer.findbyDepotCust( depot, custCode );
    }

    public boolean isHideSoldItems()
    {
        return hideSoldItems;
    }

    /**
     * Affects the query only when serial_no or cod is set; see getExcludedStatusString.
     */
    public void setHideSoldItems( boolean hideSoldItems )
    {
        this.hideSoldItems = hideSoldItems;
    }

    /**
     * Read by buildSQL and getExcludedStatusString, so it must be set before the query is built.
     * Passing null restores normal behaviour.
     */
    void setLoanAndRentalCustomer( Customer customer )
    {
        this.loanAndRentalCustomer = customer;
    }
}

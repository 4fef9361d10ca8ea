/*
 * Produces the aged transactions report: outstanding debit ledger rows for customers whose net
 * balance is positive, with amounts bucketed by age through AgedTransactionsBean. prepareSQL first
 * rebuilds a temporary per-customer balance table and then returns the main prepared statement,
 * which joins against it. processRow fills each bean's customer, order, location and site fields
 * from its result row. getColumns maps the grid headers to bean properties, including the age
 * buckets.
 */
package ie.galrirel.accounts.sales.report.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.report.beans.AgedTransactionsBean;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This process uses a query to load the Main Grid.
 * Each DAO object is a selected row.
 * Normal = false
 */
public class ProcessAgedTransactions extends AbstractEnquiry<AgedTransactionsBean> {

	//CONSTANTS
	public static final String PROPERTY_DEPOT = "depot";
	
	public ProcessAgedTransactions(){
		super();
		setPrepared(true);
	}


	@Override
	protected PreparedStatement prepareSQL(){

		String sql1 = "DROP TABLE if exists temp_cust_age; \n";


		sql1 += " CREATE TEMP TABLE temp_cust_age AS  ( \n";
		// The balance adds os for types up to 10 and subtracts it for types above 10. For example,
		// a debit of 100 and a credit of 30 with typ above 10 give 70, which passes HAVING > 0,
		// while customers netting zero or in credit get no row and drop out of the join below.
		sql1 += "select depot, cod, sum(case when typ > 10 then 0 - os else os end) as balance \n"
				+ "FROM sledger as sl \n"
				+ "group by 1,2 HAVING sum(case when typ > 10 then 0 - os else os end) > 0 \n "
				+ " ); \n ";
		// Dropping and recreating the table before the statement is built means the main query's
		// join always finds a current temp_cust_age.
		Helper.executeUpdate(sql1);


		DCSPreparedStatement statement = new DCSPreparedStatement();
		statement.addColumns("sl.*, c.cod as customerCode, c.nam, ih.order_no , ih.site,"
				+ "cs.description as siteName ");
		statement.addTables("cust as c join sledger as sl on (sl.depot = c.depot and sl.cod = c.cod)  "
                        + "join temp_cust_age as ca on (c.depot = ca.depot and c.cod = ca.cod ) "
                        + "left outer join ihead as ih on (sl.depot = ih.ac_location and sl.cod = ih.cust and sl.ref = text(ih.ref) and sl.location = ih.location)  "
                        + "left outer join custsite as cs on ( ih.site = cs.site and sl.depot = cs.depot and sl.cod = cs.cust ) ");

		
		// The depot filter is compared with c.location and is added only when a depot value is
		// set; otherwise every depot is listed.
		if (isValueSet(PROPERTY_DEPOT)) {
			statement.addParameter(new DCSParameter(" and ", "c.location", "=", getInt(PROPERTY_DEPOT)));}
        // Only types below 10 are listed, so type 10 counts toward the balance above but never
        // appears as a row.
        statement.addParameter(new DCSParameter(" and " , "sl.typ" , "<" , 10));
        statement.addParameter(new DCSParameter(" and " , "sl.os" , "<>" , BigDecimal.ZERO));
        statement.addParameter(new DCSParameter(" and " , "c.bad_debt", "<>" , Character.valueOf('Y') ));
        
		// Sorting by name, then period and date, groups each customer's rows together in period
		// order.
		statement.addOrderBys("c.nam, sl.period, sl.dat");

        try {
            return statement.getPreparedStatement();
        } catch (SQLException ex) {
            throw new WrappedException(ex);
        }
	}
    
    
    @Override
    public BusinessObject processRow(BusinessObject object, ResultSet results) {
        AgedTransactionsBean bean = (AgedTransactionsBean) object;
        try {
            bean.setCode(results.getString("customerCode"));
            bean.setName(results.getString("nam"));
            
            if(results.getString("order_no") != null){
                bean.setOrderNumber(results.getString("order_no"));
            }
          
            // The location is read from the bean itself rather than from a result column, then
            // turned into its depot description.
            bean.setLocationName(Depot.getDescription(((AgedTransactionsBean) object).getLocation()));
            
                        
            bean.setSiteName(results.getString("siteName"));
        } catch (SQLException ex) {
                    throw new RuntimeException(ex);
        }
        return bean;
    }
    
    
    
    
	@Override
	public BusinessObject getBusinessObject() {
		return new AgedTransactionsBean(); 
	}


	@Override
	public boolean isNormal() {
		return false;
	}

   	
	
	@Override
	public LinkedMap getColumns() {
		LinkedMap map = new LinkedMap();
		map.put("Code", "code" );
		map.put("Name", "name" );
		map.put("Ref", "ref" );
		map.put("Date", "dat" );
		map.put("Contract", "contract" );
		map.put("Description", "description" );
                map.put("Location", "locationName" );
                map.put("Order No", "orderNumber" );
                map.put("Site", "siteName" );
		map.put("Amount", "amount" );
		map.put("OS", "correctOs" );
		// These headers map to the bean getters that compare each row's period with the current
		// period and the previous months.
		map.put("Current", "current" );
		map.put("30 Days", "minus1" );
		map.put("60 Days", "minus2" );
		map.put("90 Days", "minus3" );
		map.put(">90 Days", "minus4" );
		return map;
	}


}

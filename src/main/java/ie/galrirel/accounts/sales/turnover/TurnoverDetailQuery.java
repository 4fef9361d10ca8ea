/*
 * Builds and runs one grouped SQL query for each requested TurnoverType and collects every
 * resulting row as a TurnoverRawBean in a single list. Each query joins invoice headers (ihead) to
 * that type's line table and to cust_ext, with optional filters for sales rep, depot and period.
 * SQL text and bind parameters are appended as pairs to a SimplePreparedStatement. Results come
 * back in the order of the types and then in the query's group order. Credit-note lines count as
 * negative amounts.
 */
package ie.galrirel.accounts.sales.turnover;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.Period;
import ie.galrirel.common.SimplePreparedStatement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Detail turnover queries over invoice headers and their lines.
 */
public class TurnoverDetailQuery {

	
	// Sales rep filter is applied against the invoice operator.
	public static Collection getDetailTurnover(Operator salesRep, Depot location, Period period, TurnoverType... types)
	{
		// Passes false, so the rep column and the rep filter both come from the invoice header's
		// operator.
		return getDetailTurnover(salesRep,  location,  period,  false ,  types);
	}
	
	/**
	 * Returns an empty list when no types are given. An SQLException from any type is rethrown
	 * unchecked, and beans already built for earlier types are then lost to the caller.
	 */
	public static Collection getDetailTurnover(Operator salesRep, Depot location, Period period,
			boolean isSalesRepFromCustomer ,
			TurnoverType... types)
	{
		Collection data = new ArrayList();
		for( TurnoverType type : types)
		{
			SimplePreparedStatement statement = new SimplePreparedStatement();
			
			/* SQL gets turnover, date, sales-rep, depot & customer.
			 */
			StringBuilder sqlBuilder = null;
			// Both branches expose the rep column under the name operator, so the row-reading code
			// further down works for either source.
			if(isSalesRepFromCustomer)
			{
				sqlBuilder = new StringBuilder( "Select i.location,i.ac_location,i.cust,cx.sales_rep as operator,i.period , ");
			}
			else
			{
				sqlBuilder = new StringBuilder( "Select i.location,i.ac_location,i.cust,i.operator,i.period , ");
			}
			// Rows with doc_type 'CR' are negated before summing. For example, an invoice line of
			// 100 and a credit line of 30 for the same group give a turnover of 70.
			sqlBuilder.append(
					" sum(CASE WHEN (i.doc_type = 'CR' )             THEN (x.goods * '-1.00' )             ELSE    x.goods             END ) as turnover ");
			
			// Only iodetail rows have a cost column. The matching check when reading rows must use
			// the same condition, or getBigDecimal("cost") will ask for a column that is not in
			// the result.
			if( type.table.equals("iodetail"))
			{
				sqlBuilder.append(
						" , sum(CASE WHEN (i.doc_type = 'CR' )             THEN ((x.cost * qty) * '-1.00' )             ELSE   ( x.cost * qty )            END ) as cost "
						);
			}
								
			// The table name comes from the type and is joined into the SQL as text, not bound as
			// a parameter.
			sqlBuilder.append(" from ihead as i join "+type.table+" as x on  (i.doc_type=x.doc_type and i.location = x.location and i.ref = x.ref and i.cust = x.cust) "
					);

			// Because this is an outer join, invoices with no cust_ext row are kept. They still
			// drop out when the cx.sales_rep filter is added.
			sqlBuilder.append(
					" left outer join cust_ext as cx on (cx.depot=i.ac_location and cx.cod=i.cust) "
					);
			
			// The always-true condition lets every optional filter below start with "and".
			sqlBuilder.append(" where 1=1 ");
			
			statement.addSql(sqlBuilder.toString()); 
					
			// FILTERS
			if( salesRep != null )
			{
				// Filter on either the customer's sales rep or the invoice operator.
				if(isSalesRepFromCustomer)
				{
					statement.addSql(" and cx.sales_rep = ? ");	
				}
				else
				{
					statement.addSql(" and i.operator = ? ");
				}
				// Each addSql placeholder is followed by its addParameter, so the bound values
				// stay in the same order as the ? marks.
				statement.addParameter(salesRep.getCod(), Types.SMALLINT);
			}
			
			if( location != null )
			{
				statement.addSql(" and i.location = ? ");
				statement.addParameter(location.getCod(), Types.SMALLINT);
			}
			
			if( period != null )
			{
				statement.addSql(" and i.period = ? ");
				// The period is bound as a DATE when getDBType() returns 4, and as its dbformat()
				// text otherwise.
				if ( DBConnection.getDBType() == 4 ) {
					statement.addParameter(period.getDate(), Types.DATE);
				} else {
					statement.addParameter(period.dbformat(), Types.CHAR);
				}
			}


			// Columns 1 to 5 are location, ac_location, cust, operator and period, so the sums are
			// per depot, account depot, customer, rep and period.
			statement.addSql(" group by 1,2,3,4,5 "
					+ "order by 1,2,3,4,5 ");
			
			PreparedStatement stat = null;
			ResultSet results = null;
			try
			{
				stat = statement.getPs();
				System.out.println(statement.toString());
				results = stat.executeQuery();
				while(results.next())
				{
					final TurnoverRawBean bean = new TurnoverRawBean();
					
					try{						
						// A depot that cannot be found leaves the field unset, but the row is
						// still added.
						bean.setLocation(Depot.findbyPK(results.getInt("location")));
					}catch (JDataNotFoundException nf) {
						// depot not found; left unset
					}
					
					try{						
						bean.setAcLocation(Depot.findbyPK(results.getInt("ac_location")));
					}
					catch (JDataNotFoundException nf) {
						// depot not found; left unset
					}
					
					// The customer lookup is not guarded like the other lookups, so any exception
					// it throws stops the whole call.
					bean.setCust(Customer.findbyDepotCust((short) results.getInt("ac_location"), results.getString("cust")));
					try{
						bean.setSalesRep(Operator.findbyPK((short) (results.getInt("operator"))));	
					}
					catch (JDataNotFoundException nf) {
						// operator not found; left unset
					}
					
					// JDBC column labels are case-insensitive, so "Period" reads the i.period
					// column.
					bean.setPeriod(new Period(results.getDate("Period")).getDate());
					bean.setTurnover(results.getBigDecimal("turnover"));
					
					if( type.table.equals("iodetail"))
					{
						bean.setCost(results.getBigDecimal("cost"));
					}
					bean.setType(type);
					data.add(bean);
				}		
			}
			catch (SQLException sql)
			{
				// Wraps the SQLException unchecked, so callers do not need to declare it.
				throw new RuntimeException(sql);
			}
			finally
			{
				if (results == null)
					Helper.killStatement(stat);
				Helper.killResultSetandStatement(results);
			}
		}
		return data;
	}
}

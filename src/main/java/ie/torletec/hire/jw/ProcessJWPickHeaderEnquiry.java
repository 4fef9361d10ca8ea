/*
 * Fills a Swing table model with the pick headers that are not deleted, optionally filtered by
 * created-date range and by creator code. Each result row supplies four visible columns, driver,
 * vehicle, creator and date, plus a hidden shadow column holding the header nsuk. The shadow value
 * is how updateDataRow and removeDataRow find the row for a given JWPickHeader.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.Driver;

import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessJWPickHeaderEnquiry extends AbstractJWEnquiry
{
	/**
	 * The left joins keep headers that have no driver or no matching vehicle, and a vehicle
	 * matches only on all three key columns. The operator join is in the where clause, so a header
	 * without an operator row is dropped. nsuk must stay the last selected column, because
	 * addDataRow reads it as the shadow value.
	 */
	private static final String sql = 	"select " +
											"d.name, " +
											"v.serial_no, " +
											"o.username, " +
											"h.created, " +
											"h.nsuk  " +
											"from " +
											"operator o, " +
											"jw_pick_header h " +
											"left join driver d on d.nsuk=h.driver_id " +						
											"left join singles v on (v.asset_reg=h.v_asset_reg " +
											"    and v.pdesc=h.v_pdesc " +
											 	"    and v.cod=h.v_cod" +
											 ") " +
										"where o.cod=h.created_by_id  " +
											"and h.row_deleted='N' ";

	public ProcessJWPickHeaderEnquiry()
	{
		super();
		createTM();	
	}

	/**
	 * Every call replaces thisTM with a new model that has four visible columns and one Integer
	 * shadow column, pickPK.
	 */
	public DCSTableModel createTM()
	{
		Class _String = String.class;
		Class _Integer = Integer.class;
		Class _Date = java.util.Date.class;

		String 	columns[] = 
		{ 
			"Driver", 
			"Vehicle", 
			"Created By", 			
			"Date"
		};
		
		Class 	classes[] = 
		{ 
		 _String, 
		 _String, 
		 _String, 
		 _Date 
		};

		String 	shadowColumns[] = {
									"pickPK"
		};
		
		Class 	sClasses[] = { 
									_Integer
		};
		
		thisTM = new DCSTableModel( 
										columns,
										classes,
										shadowColumns, 
										sClasses
		);
		return thisTM;
	}
	
	public TableModel getTM()
	{
		if ( thisTM == null )
			createTM();
		return thisTM;
	}
	
	/**
	 * Each filter adds an and-clause before the ordering. For example, with only createdBy set to
	 * 12, the query ends "and h.row_deleted='N'  and o.cod=12 order by h.created desc". The dates
	 * are formatted with Helper.UK_FORMAT and put in quotes.
	 */
	protected String buildSQL()
	{
		StringBuffer query = new StringBuffer( sql );

		if ( isValueSet( "dateFrom" ) )
		{
			Date dateFrom = getDate( "dateFrom" );
			query.append(" and h.created>= '").append( Helper.UK_FORMAT.format( dateFrom ) ).append("'");
		}

		if ( isValueSet( "dateTo" ) )
		{
			Date dateTo = getDate( "dateTo" );
			query.append(" and h.created<= '").append( Helper.UK_FORMAT.format( dateTo ) ).append("'");
		}

		if ( isValueSet( "createdBy" ) )
		{
			query.append(" and o.cod=").append( getInt( "createdBy" ) );
		}

		// ordering must follow all filter conditions
		query.append(" order by h.created desc");

		System.out.println( "SQL : '" + query.toString() + "'" );
		return query.toString();
	} 

	/**
	 * The first column-count values (four) are the visible data and the next value is the shadow.
	 * For example, a row [name, serial, user, date, 42] has 42 stored as its pickPK.
	 */
	public void addDataRow( Object[] resultSetRowData,
							ResultSetMetaData metaData 
	)
	{
		DCSTableModel tm = (DCSTableModel)getTM();
		
		int rCnt = tm.getColumnCount();
		Object data[] = new Object[ rCnt]; 
		Object shadow[] = new Object[ 1 ];

		System.arraycopy( resultSetRowData, 
						  0, 
						  data, 
						  0, 
						  rCnt 
		);
		
		shadow[0] = resultSetRowData[rCnt];
		
		tm.addDataRow( data, shadow );
	}

	/**
	 * Uses thisTM directly, so the model must already exist; the constructor creates it. Here the
	 * vehicle column is pdesc followed by cod, not the serial_no that the query shows.
	 */
	public void addDataRow( JWPickHeader pick )
	{
		int colCnt = thisTM.getColumnCount();
		thisTM.getShadowColumnCount();
		Object data[] = new Object[ colCnt ];
		Object shadowData[] = new Object[ 1 ];
		
		data[ 0 ] = pick.isnullDriverId() ? (String)null : Driver.findbyPK( pick.getDriverId() ).getName();
		data[ 1 ] = pick.isnullVAssetReg() || pick.isnullVCod() || pick.isnullVPdesc() ? (String)null : ( pick.getVPdesc() + pick.getVCod() );
		data[ 2 ] = Operator.getOperatorName( pick.getCreatedById() );
		data[ 3 ] = pick.getCreated();
		
		shadowData[ 0 ] = pick.getNsuk();
		
		thisTM.addDataRow( data, shadowData );
	}

	/**
	 * Refreshes only the driver and vehicle columns of the row whose shadow column 0 holds this
	 * header's nsuk.
	 */
	public void updateDataRow( JWPickHeader pick )
	{
		DCSTableModel tm = (DCSTableModel)getTM();
		int rowNdx = tm.findShadowRow( 0, pick.getNsuk() );
		
		tm.setValueAt( pick.isnullDriverId() ? (String)null : Driver.findbyPK( pick.getDriverId() ).getName(), rowNdx, 0);
		tm.setValueAt( pick.isnullVAssetReg() || pick.isnullVCod() || pick.isnullVPdesc() ? (String)null : ( pick.getVPdesc() + pick.getVCod() ), rowNdx, 1);				
	}

	public void removeDataRow( JWPickHeader pick )
	{
		DCSTableModel tm = (DCSTableModel)getTM();
		int rowNdx = tm.findShadowRow( 0, pick.getNsuk() );
		
		tm.removeDataRow( rowNdx );
		
	}	

	public void runEnquiry()
	{
		// A new model is built before the enquiry runs, so the rows from earlier runs are not
		// carried into the new results.
		createTM();
		super.runEnquiry();
	}
}

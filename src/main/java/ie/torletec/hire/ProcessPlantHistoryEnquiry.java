/*
 * Builds the SQL for a plant history enquiry and shapes its result rows for display. buildSQL
 * writes two selects over phistory: a singles branch that joins each row to its singles record,
 * and a multiples branch. It adds the same optional filters to both, joins them with union all and
 * sorts the result. getTM lazily creates a 20-column table model whose column order must match the
 * select list. addDataRow swaps the numeric history type for its description, then appends the row
 * to thisTM without a null check, so the model must already exist, for instance via getTM.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.util.ListMap;
import ie.galrirel.hire.plantHistoryType;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessPlantHistoryEnquiry extends AbstractEnquiryProcess
{
	public static final String PROPERTY_CUST_COD = "cust_cod";
	public static final String PROPERTY_CUST_DEPOT = "cust_depot";
	public static final String PROPERTY_DATE_FROM = "date_from";
	public static final String PROPERTY_DATE_TO = "date_to";
	public static final String PROPERTY_SUPPLIER = "supplier";
	public static final String PROPERTY_PDESC = "pdesc";	
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "dept_group";
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_TYPE = "type";
	public static final String PROPERTY_ITEM_TYPE = "item_type";
	public static final String PROPERTY_FROM_PERIOD = "From period";
	public static final String PROPERTY_TO_PERIOD = "To period";
	/**
	 * Only whether this key is set matters. When it is set, both period bounds compare
	 * PH.nominal_period; otherwise they compare PH.sales_period, and the sales key itself is never
	 * read here.
	 */
	public static final String PROPERTY_NOMINAL_PERIOD = "nominal";
	public static final String PROPERTY_SALES_PERIOD = "sales";
	public static final String PROPERTY_ITEM_NUMBER = "item_number";
	/**
	 * Has an effect only when the type filter equals the addition history number; for any other
	 * type the history's own unit cost is used.
	 */
	public static final String PROPERTY_USE_PCOST = "use_pcost";
	
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		//converts the history type number to its description
		if(resultSetRowData[12] != null)
		{
			// Index 12 is the thirteenth select column, PH.typ, which maps to the String "History
			// Type" column, so the number is replaced by text before the row is stored.
			resultSetRowData[12] = plantHistoryType.findByHistoryNumber(((Number)resultSetRowData[12]).intValue()).getHistoryDescription();
		}
		thisTM.addDataRow(resultSetRowData);
	}

	@Override
	protected String buildSQL() 
	{
		String sql1 = 	"select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Single', S.cod, S.serial_no," +
						"  PH.cust, C.nam, PH.supp, SP.nam, PH.typ, PH.qty, ";
		

		// The cost source is decided once, before either select is written. For example, if type
		// is set to the addition number but use_pcost is unset, both branches still use
		// PH.unit_cost.
		boolean usePcost = false;
		if(isValueSet(PROPERTY_TYPE))
		{
			Short type = getShort(PROPERTY_TYPE);
			if(type.shortValue() > 0)
			{
				if(type.shortValue() == plantHistoryType.ADDITION.historyNumber())
				{
					if(isValueSet(PROPERTY_USE_PCOST) && getObject(PROPERTY_USE_PCOST) != null)
					{
						// history is of type addition so use the cost from the pcost table
						// rather than the value recorded in the history
						usePcost = true;								
					}
				}
			}
		}
		if(usePcost)
		{
			sql1 += " ( PC.unit_cost*PH.qty ), ";
		}
		else
		{
			sql1 += " ( PH.unit_cost*PH.qty ), ";
		}				
		// Depreciation and sell values are multiplied by quantity and negated; the cost and plondi
		// values are multiplied but keep their sign.
		sql1 +=			" ( PH.unit_depn * PH.qty * -1) , ( PH.unit_sell * PH.qty * -1) ," +
						"( PH.unit_plondi * PH.qty ), PH.invoice_ref, PH.dat ";
		sql1 += "from phistory PH " +
				" join pdesc PD on (PH.pdesc = PD.cod)" +
				" join pdesc_ext PDX on (PD.cod = PDX.pdesc)" +	
				" join hire_dept_group DG on (PDX.dept_group = DG.nsuk)" +	
				" join hire_dept D on (DG.hire_dept = D.nsuk)" +
				" join singles S on (PH.pdesc = S.pdesc and PH.reg = S.cod)" +			
				" join pcost as PC on (PH.pcost = PC.ser) " +
				" join asset_reg A on (A.cod = PC.asset_reg)" +
				" left outer join cust C on (PH.cust = C.cod and PH.depot = C.depot)" +
				" left outer join supplier SP on (PH.supp = SP.cod)";
		// The item-type literal in each base where clause keeps the two branches disjoint, and
		// every later clause is appended to both.
		String where1 = " where PD.typ = 'S' ";
						
		
		// Empty strings fill the number and serial positions so that both branches have the same
		// column count and order for the union.
		String sql2 =	"select A.description, PD.cod, PD.desc1, D.descr, DG.descr, 'Multiple', '', '', PH.cust, " +
						" C.nam, PH.supp, SP.nam, PH.typ, PH.qty, ";
		if(usePcost)
		{
			sql2 += " ( PC.unit_cost*PH.qty ), ";
		}
		else
		{
			sql2 += " ( PH.unit_cost*PH.qty ), ";
		}				
		sql2 +=			" ( PH.unit_depn * PH.qty * -1) , ( PH.unit_sell * PH.qty * -1) ," +
						"( PH.unit_plondi * PH.qty ), PH.invoice_ref, PH.dat ";
		sql2 += "from phistory PH " +
				" join pdesc PD on (PH.pdesc = PD.cod)" +
				" join pdesc_ext PDX on (PD.cod = PDX.pdesc)" +	
				" join hire_dept_group DG on (PDX.dept_group = DG.nsuk)" +	
				" join hire_dept D on (DG.hire_dept = D.nsuk)" +												
				" join pcost as PC on (PH.pcost = PC.ser) " +
				" join asset_reg A on (A.cod = PC.asset_reg)" +
				" left outer join cust C on (PH.cust = C.cod and PH.depot = C.depot)" +
				" left outer join supplier SP on (PH.supp = SP.cod)";
		String where2 =	" where PD.typ = 'M'";
		
		if(isValueSet(PROPERTY_REGISTER))
		{
			String reg = getString(PROPERTY_REGISTER);
			String regClause = " and PC.asset_reg = '" + escape(reg) + "'";
			where1 += regClause;
			where2 += regClause;
		}
		
		if(isValueSet(PROPERTY_TYPE))
		{
			Short type = getShort(PROPERTY_TYPE);
			if(type.shortValue() > 0)
			{
				// The Short is written as a quoted literal, for example 3 becomes '3'.
				String typeClause = " and PH.typ = '" + type + "'";
				where1 += typeClause;
				where2 += typeClause;	
			}
		}
		
		if(isValueSet(PROPERTY_ITEM_TYPE))
		{
			PlantItemType type = (PlantItemType)getObject(PROPERTY_ITEM_TYPE);
			// This clause is combined with each branch's fixed type. For example, with the letter
			// 'S', the multiples branch would need PD.typ to be both 'M' and 'S', so only single
			// items come back.
			String typeClause = " and PD.typ = '" + type.getSingleLetterRepresentation() + "'";
			where1 += typeClause;
			where2 += typeClause;	
		}
		
		if(isValueSet(PROPERTY_PDESC))
		{
			String pdesc = getString(PROPERTY_PDESC);
			String pdescClause = " and PD.cod = '" + escape(pdesc) + "'";
			where1 += pdescClause;
			where2 += pdescClause;	
		}	
	
		if(isValueSet(PROPERTY_ITEM_NUMBER))
		{
			String reg = getString(PROPERTY_ITEM_NUMBER);
			String regClause = " and PH.reg = '" + escape(reg) + "'";
			where1 += regClause;
			where2 += regClause;
		}
		
		
		// A department group takes precedence: when it is set, the department filter is ignored
		// even if that is also set.
		if(isValueSet(PROPERTY_DEPT_GROUP))
		{
			Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
			String deptClause = " and DG.nsuk = " + deptGroup.intValue(); 
			where1 += deptClause;
			where2 += deptClause;
		}
		else if(isValueSet(PROPERTY_DEPT))
		{
			Integer dept = getInt(PROPERTY_DEPT);
			String deptClause = " and D.nsuk = " + dept.intValue(); 
			where1 += deptClause;
			where2 += deptClause;
		}
		
		
		// Date bounds are inclusive on both ends, like the period bounds below.
		if(isValueSet(PROPERTY_DATE_FROM))
		{
			Date dateFrom = getDate(PROPERTY_DATE_FROM);
			// The bound is a day-first text literal, so the comparison relies on the database
			// reading dd/MM/yyyy dates.
			String dateFromClause = " and PH.dat >= '" + new SimpleDateFormat("dd/MM/yyyy").format(dateFrom) + "'";
			where1 += dateFromClause;
			where2 += dateFromClause;
		}
		if(isValueSet(PROPERTY_DATE_TO))
		{
			Date dateTo = getDate(PROPERTY_DATE_TO);
			String dateToClause = " and PH.dat <= '" + new SimpleDateFormat("dd/MM/yyyy").format(dateTo) + "'";
			where1 += dateToClause;
			where2 += dateToClause;
		}
		

		if(isValueSet(PROPERTY_FROM_PERIOD))
		{
			Period p = (Period)getObject(PROPERTY_FROM_PERIOD);
			// A period key that is set but holds null adds no bound.
			if(p != null)
			{
				String dateFromClause = " and ";
				if(isValueSet(PROPERTY_NOMINAL_PERIOD))
				{
					dateFromClause += "PH.nominal_period ";
				}
				else
				{
					dateFromClause += "PH.sales_period ";
				}
				
				dateFromClause += ">= '" + p.dbformat() + "'";
				where1 += dateFromClause;
				where2 += dateFromClause;
			}
		}
		if(isValueSet(PROPERTY_TO_PERIOD))
		{
			Period p = (Period)getObject(PROPERTY_TO_PERIOD);
			if(p != null)
			{
				String dateToClause = " and ";
				if(isValueSet(PROPERTY_NOMINAL_PERIOD))
				{
					dateToClause += "PH.nominal_period ";
				}
				else
				{
					dateToClause += "PH.sales_period ";
				}
				
				dateToClause += "<= '" + p.dbformat() + "'";
				where1 += dateToClause;
				where2 += dateToClause;
			}
		}		
		
		if(isCustomerSelected())
		{
			// The depot is compared unquoted as a number. Because cust is a left outer join, this
			// filter also removes history rows that have no customer.
			Short depot = getShort(PROPERTY_CUST_DEPOT);
			String cod = getString(PROPERTY_CUST_COD);
			String customerClause = 	" and C.cod = '" + 
										escape(cod) + 
										"' and C.depot = " + 
										depot;
			where1 += customerClause;
			where2 += customerClause;
		}

		
		if(isValueSet(PROPERTY_SUPPLIER))
		{
			String supplier = getString(PROPERTY_SUPPLIER);
			String supplierClause = " and SP.cod = '" + escape(supplier) + "'";
			where1 += supplierClause;
			where2 += supplierClause;
		}
		
		
		// Each branch is printed to standard output before the union is assembled.
		System.out.println(sql1 + where1);
		System.out.println("UNION");		
		System.out.println(sql2 + where2);
		String sql = sql1 + where1 + " union all " + sql2 + where2;
		
		// Ordering uses select positions: 2 is the plant code, 7 is the single's number (empty for
		// multiples), and 20 is the history date. Reordering the select columns would change this
		// sort.
		sql += " order by 2 , 7 , 20 ";
		
		return sql;
	}
	
	// doubles embedded quotes so the value stays inside its quoted SQL literal
	private static String escape(String value)
	{
		// A null value is passed back unchanged rather than being escaped.
		if(value == null)
		{
			return null;
		}
		return value.replace("'", "''");
	}
	
	private boolean isCustomerSelected()
	{
		// Both the depot and the code must be set, or no customer filter is applied.
		return isValueSet(PROPERTY_CUST_DEPOT) && isValueSet(PROPERTY_CUST_COD);
	}

	public TableModel getTM() 
	{
		if(thisTM == null)
		{
			ListMap columns = new ListMap(), nominalColumns = new ListMap();
			// Insertion order defines the column order, which must follow the twenty select
			// expressions position by position.
			columns.put("Register", String.class);		
			columns.put("Code", String.class);
			columns.put("Description", String.class);
			columns.put("Group", String.class);
			columns.put("Sub Group", String.class);
			columns.put("Type", String.class);
			columns.put("Number", String.class);	
			columns.put("Serial", String.class);	
			columns.put("Cust", String.class);
			columns.put("Cust Name", String.class);	
			columns.put("Supplier", String.class);
			columns.put("Supplier Name", String.class);
			columns.put("History Type", String.class);
			columns.put("Quantity", BigDecimal.class);
			// Like the other BigDecimal columns from here on, this holds the per-unit value
			// multiplied by quantity, as computed in the select.
			columns.put("Unit Cost", BigDecimal.class);
			columns.put("Unit Depn", BigDecimal.class);
			columns.put("Unit Sell", BigDecimal.class);
			columns.put("Unit Plondi", BigDecimal.class);
			columns.put("Invoice Ref", String.class);	
			columns.put("Date", Date.class);
			thisTM = new DCSTableModel(columns);			
		}	
		return thisTM;		
	}
	
}

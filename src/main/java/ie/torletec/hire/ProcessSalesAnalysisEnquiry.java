/*
 * Builds the SQL for a sales analysis enquiry over invoice detail lines and turns each result row
 * into a row of a 25-column table model. buildSQL adds one WHERE condition for each filter
 * property that has a value, and returns a single SELECT ordered by item code. getTM creates the
 * column names and types once. The class types in getTM must match the SELECT list position by
 * position. addDataRow may replace the description cell with text from the line's note before
 * adding the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessSalesAnalysisEnquiry extends AbstractEnquiryProcess
{
  public static final String PROPERTY_PERIOD_FROM = "PeriodFrom";
  public static final String PROPERTY_PERIOD_TO = "PeriodTo";

  public static final String PROPERTY_NSUK = "nsuk";
  public static final String PROPERTY_PDESC = "pdesc";
  public static final String PROPERTY_PLANT_REF = "plant_ref";
  public static final String PROPERTY_DESC1 = "desc1";
  public static final String PROPERTY_RATE = "rate";
  public static final String PROPERTY_DATE_OUT = "date_out";
  public static final String PROPERTY_DATE_IN = "date_in";
  public static final String PROPERTY_DURATION = "duration";
  public static final String PROPERTY_TIME_CHARGED = "time_charged";
  public static final String PROPERTY_CUST_DEPOT = "cust depot";
  public static final String PROPERTY_CUST_COD = "cust code";
  public static final String PROPERTY_LOCATION = "location";
  public static final String PROPERTY_LINE_TYPE = "line type";
  
  public static final String PROPERTY_GOODS = "goods";
  public static final String PROPERTY_GOODS_OP = "goods op";

  public static final int VALUE_COSTED = 0;
  public static final int VALUE_UNCOSTED = 1;

  /**
   * Override to provide particular SQL statement
   * @return the enquiry SQL
   */
  protected String buildSQL()
  {

   // The 25 selected columns match getTM's columns in order, so index 4 is the description and
   // index 16 is the note id used by addDataRow.
   String sql1 = "select d.line_type, d.dept, d.dept_group, d.item_code, d.description, d.date_out, d.date_in, cu.nam,"
   		+ " d.cust, l.descr, s.description, h.contract, d.invoice_ref, h.dat, h.period, d.qty, d.note, d.serial_no, "
   		+ "ROUND(d.unit_sell,2), ROUND(d.goods,2), d.vcode, d.vrate, ROUND(d.vat,2), h.return_docket, d.nominal "
   		+ "from v_ixdetails d "
   		+ "join ihead as h on (h.doc_type=d.doc_type and"
   		+ "         h.location=d.location and"
   		+ "         h.cust=d.cust and"
   		+ "         h.ref=d.invoice_ref)  "
   		+ "join depot as l on (h.location = l.cod) "
   		+ "left outer join custsite as s on (h.location = s.depot and h.cust = s.cust and h.site = s.site)"
   		+ "left outer join cust as cu on (h.ac_location = cu.depot and h.cust = cu.cod) ";
    
    // The "1=1" lets every later filter start with " and", whichever of them are set.
    String where1 = " where 1=1 ";
    
    
    // With both periods set, the result is an inclusive range. With only one set, only that bound
    // is applied. With neither set, there is no period filter.
    if(isValueSet(PROPERTY_PERIOD_FROM) && isValueSet(PROPERTY_PERIOD_TO))
    {
    	where1 += " and h.period >= '" + Helper.UK_FORMAT.format(((Date)((Period)getObject(PROPERTY_PERIOD_FROM)).getSQLDate())) + "'";
    	where1 += " and h.period <= '" + Helper.UK_FORMAT.format(((Date)((Period)getObject(PROPERTY_PERIOD_TO)).getSQLDate())) + "'";
    }
    else if(isValueSet(PROPERTY_PERIOD_FROM))
    {
    	where1 += " and h.period >= '" + Helper.UK_FORMAT.format(((Date)((Period)getObject(PROPERTY_PERIOD_FROM)).getSQLDate())) + "'";
    }
    else if(isValueSet(PROPERTY_PERIOD_TO))
    {
    	where1 += " and h.period <= '" + Helper.UK_FORMAT.format(((Date)((Period)getObject(PROPERTY_PERIOD_TO)).getSQLDate())) + "'";
    }
    
    // The "out" and "in" dates both filter the invoice header date h.dat, as a lower and an upper
    // bound, not the line's own date_out or date_in columns.
    if(isValueSet(PROPERTY_DATE_OUT))
    {
    	Date dateOut = getDate(PROPERTY_DATE_OUT);
    	where1 += " and h.dat >= '" + Helper.UK_FORMAT.format(dateOut) + "'";   		
    }
    if(isValueSet(PROPERTY_DATE_IN))
    {
    	Date dateIn = getDate(PROPERTY_DATE_IN);
    	where1 += " and h.dat <= '" + Helper.UK_FORMAT.format(dateIn) + "'";   		
    }
    
    if(isValueSet(PROPERTY_LOCATION))
    {
    	// Numeric values go into the SQL unquoted. String values are put in single quotes and
    	// passed through escape.
    	Short location = getShort(PROPERTY_LOCATION);
    	where1 += " and h.location = " + location + " ";
    }   
    
    
    if(isValueSet(PROPERTY_LINE_TYPE))
    {
    	String line_type = getString(PROPERTY_LINE_TYPE);
    	where1 += " and d.line_type = '" + escape(line_type) + "' ";
    }
    // The operator comes from a fixed list. For example, " <= " is trimmed to "<=", while "LIKE"
    // or a missing operator throws IllegalArgumentException before any SQL is returned.
    if(isValueSet(PROPERTY_GOODS))
    {
    	BigDecimal goods = getBigDecimal(PROPERTY_GOODS);
    	String op = comparisonOperator(getString(PROPERTY_GOODS_OP));
    	where1 += " and d.goods " + op + " " + goods;
    }

    
    if(isValueSet(PROPERTY_PDESC))
    {
    	String pdesc = getString(PROPERTY_PDESC);
    	where1 += " and substring(d.item_code,0,4) = '" + escape(pdesc) + "' ";
    }
    
    // The customer filter applies only when both the depot and the code are set. The code is
    // matched on h.cust and the depot on the header's account location.
    if(isCustomerSelected())
    {
    	Short depot = getShort(PROPERTY_CUST_DEPOT);
    	String cod = getString(PROPERTY_CUST_COD);
    	where1 += " and h.cust = '" + escape(cod) + "' and h.ac_location = " + depot; 
    }
    
    String query = sql1 + where1
    + " order by item_code ";

    // The list holds one query, so the loop below appends it once and never adds " union ". Each
    // extra entry would be joined to the previous one with UNION.
    ArrayList aList = new ArrayList();
    aList.add(query); 


    // Assemble the final SQL statement
    String result = "";
    System.out.println("SQL\n");
    for (int i = 0; i < aList.size(); i++)
    {
        result = result + aList.get(i); // The select, from and where clauses
        System.out.println(aList.get(i));
        // Link these tables together with a UNION statement
        if (i < aList.size() - 1)
        {
            result = result + " union ";
            System.out.println("UNION");
        }
    }


    return result;
  }

  // Doubles any single quotes so a value cannot end its SQL string literal
  private static String escape(String value)
  {
    // For example, a'b becomes a''b. A null value stays null.
    return value == null ? null : value.replace("'", "''");
  }

  // Accepts only SQL comparison operators
  private static String comparisonOperator(String op)
  {
    // A null operator becomes an empty string, so it fails the check below, like any other
    // operator not on the list.
    String trimmed = op == null ? "" : op.trim();
    if (!Arrays.asList("=", "<", ">", "<=", ">=", "<>", "!=").contains(trimmed))
    {
      throw new IllegalArgumentException("Invalid comparison operator: " + op);
    }
    return trimmed;
  }

  /**
   * Creates and sets the table models metaData
   */
  public TableModel getTM()
  {
    // The model is built only on the first call. Later calls return the same instance, including
    // any rows already added.
    if (thisTM == null)
    {
      Class s = String.class;
      Class b = BigDecimal.class;
      Class d = java.sql.Date.class;
      Class i = Integer.class;

      String[] columns = {"Type",
                          "Dept",
                          "Dept Group",
                          "Code",
                          "Description",
                          "From",
                          "To",
                          "Customer Name",
                          "Customer",
                          "Location",
                          "Site",
                          "Contract",
                          "Invoice Ref",
                          "Date",
                          "Period",
                          "Qty",
                          "Note",
                          "Serial No",
                          "Unit Sell",
                          "Revenue",
                          "VAT Code",
                          "VAT Rate",
                          "VAT",
                          "Return Docket",
                          "Nominal"};

      // Short codes for the column types: s is String, b is BigDecimal, d is java.sql.Date and i
      // is Integer. Each entry gives the type of the column at the same position.
      Class[] classes = { s, s, s, s, s, d, d, s, s, s, s, i, i, d, d, b, i, s, b, b, i, b, b, i, s};

      thisTM = new DCSTableModel(columns, classes);
    }

    return thisTM;
  }

  private static void and(StringBuffer sb, String add)
  {
    Helper.sepAppend(sb, " AND ", add);
  }
  
  /**
   * Uses thisTM, so getTM must have run first. Both the note column and the description column are
   * changed in place in the array passed in.
   */
  public void addDataRow(Object[] resultSetRowData,  ResultSetMetaData metaData)
  {
	  Integer note = ((Integer)resultSetRowData[16]);
	  
	  if(note != null)
	  {
		  String overrideDescription = "";
		  FormattedNoteManager noteManager = new FormattedNoteManager(note.intValue());
		  // A formatted note gives its override description. Any other note gives its original
		  // text.
		  if(noteManager.isFormattedNote())
		  {
			  overrideDescription = noteManager.getOverrideDescription();
		  }
		  else
		  {
			  overrideDescription = noteManager.getOriginalNote();
		  }		  
		  
		  // An empty text leaves the invoice line's own description unchanged.
		  if(!overrideDescription.isEmpty())
			  resultSetRowData[4] = overrideDescription;
	  }
	  
	  
	  //Then add the row
	  (thisTM).addDataRow(resultSetRowData);
  }
  
  /**
   * True only when both customer depot and customer code are set, so a code given without a depot
   * adds no customer filter.
   */
  public boolean isCustomerSelected()
  {
	  return 	(isValueSet(PROPERTY_CUST_DEPOT) && isValueSet(PROPERTY_CUST_COD));
  }
}

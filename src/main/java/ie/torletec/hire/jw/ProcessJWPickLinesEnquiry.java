package ie.torletec.hire.jw;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessJWPickLinesEnquiry extends AbstractJWEnquiry {

  /**
   * Column order is fixed: addDataRow reads indexes 0 to 8 as the visible cells and index 9
   * (l.nsuk) as the row key, so reordering this select list means changing those indexes too.
   */
  private String sql = "select l.cust_name, l.cust_addr, "
  + "l.cust_site, l.contact_no,  "
  + "l.order_no, l.desc, l.qty, o.username, l.date_reqd, l.nsuk  "
  + "from jw_pick_lines l, operator o "
  + "where o.cod=l.created_by_id  and l.row_deleted='N'";

  //********************************************************************************
  /*
   *  Constructor
   */
  public ProcessJWPickLinesEnquiry() {
    // addDataRow uses thisTM directly rather than getTM, so the model must exist from
    // construction.
    createTM();
  }

  /**
   *  Builds the base SQL with the various options required by the user
   */
  protected String buildSQL() {
    // The base query already ends in a where clause, so every filter below is appended starting
    // with " and".
    StringBuffer query = new StringBuffer(sql);

    // Restrict to the requested creation date range
    if (isValueSet("dateFrom")) {
      Date dateFrom = getDate("dateFrom");
      // Dates are embedded as quoted literals in UK_FORMAT, and the range is inclusive at both
      // ends.
      query.append(" and l.created>= '").append(Helper.UK_FORMAT.format(dateFrom)).append("'");
    }
    if (isValueSet("dateTo")) {
      Date dateTo = getDate("dateTo");
      query.append(" and l.created<= '").append(Helper.UK_FORMAT.format(dateTo)).append("'");
    }
    // Is a specific creating operator required ?
    if (isValueSet("createdBy")) {
      query.append(" and o.cod=").append(getInt("createdBy"));
    }
    
    // Lines of a given pick header, otherwise lines not yet assigned to one
    if(isValueSet("PICKID")) {
    	query.append(" and l.header_id=").append(getInt("PICKID"));
    }
    else {
    	// With no PICKID, only lines not yet assigned to any header are returned, never all lines.
    	query.append(" and l.header_id is null");	
    }

    return query.toString();
  }


  /**
   *  Builds the table model for this enquiry
   */
  public DCSTableModel createTM() {
    Class s = String.class;
    Class i = Integer.class;
    Class d = Date.class;
    String[] columns = {"Customer", "Address", "Site", "Phone", "Order", "Description", "Quantity", "Created By", "Date"};
    Class[] classes = {s, s, s, s, s, s, i, s, d};
    // The hidden linePK column holds nsuk; updateDataRow and removeDataRow find rows by it.
    String[] shadowColumns = {"linePK"};
    Class[] shadowClasses = {i};
    thisTM = new DCSTableModel(columns, classes, shadowColumns, shadowClasses);
    return thisTM;
  }


  /**
   *  Creates the table model if necessary and returns it to the caller. The
   *  object is shared with the <code>Table</code> component.
   *
   * @return  the table model.
   */
  public TableModel getTM() {
    if (thisTM == null) {
      createTM();
    }
    return thisTM;
  }


  /**
   *  Add a data row to the TableModel
   */
  public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {
    int ndx;
    int colCnt = thisTM.getColumnCount();
    int shadowCnt = thisTM.getShadowColumnCount();
    Object[] data = new Object[colCnt];
    Object[] shadowData = new Object[shadowCnt];

    // A value of another type here throws ClassCastException for the whole row.
    data[0] = (String) resultSetRowData[0];
    data[1] = Utils.formatCommaSeparated((String) resultSetRowData[1]);
    data[2] = Utils.formatCommaSeparated((String) resultSetRowData[2]);
    data[3] = (String) resultSetRowData[3];
    data[4] = (String) resultSetRowData[4];
    data[5] = Utils.formatCommaSeparated((String) resultSetRowData[5]);
    data[6] = (Integer) resultSetRowData[6];    
    data[7] = (String)resultSetRowData[7];    
    data[8] = (Date) resultSetRowData[8];
    
    ndx=colCnt;
    //set the shadow column value here
    shadowData[0] = resultSetRowData[9];

    thisTM.addDataRow(data, shadowData);
  }

  /**
   *  Add a data row to the TableModel
   */
  public void addDataRow(JWPickLine line) {
    int ndx;
    int colCnt = thisTM.getColumnCount();
    int shadowCnt = thisTM.getShadowColumnCount();
    Object[] data = new Object[colCnt];
    Object[] shadowData = new Object[shadowCnt];

    ndx=colCnt;
    data[0] = line.getCustName();
    data[1] = Utils.formatCommaSeparated(line.getCustAddr());
    data[2] = Utils.formatCommaSeparated(line.getCustSite());
    data[3] = line.getContactNo();
    data[4] = line.getOrderNo();
    data[5] = Utils.formatCommaSeparated(line.getDesc());
    if (!line.isnullQty()){data[6] = new Integer(line.getQty());}
    // The username is looked up one row at a time, mirroring the o.username join in the SQL.
    data[7] = Operator.findbyPK((short)line.getCreatedById()).getUsername();    
    data[8] = line.getDateReqd();
        
    //set the shadow column value here
    shadowData[0] = new Integer(line.getNsuk());
    
    thisTM.addDataRow(data, shadowData);
  }

  /**
   *  Update a data row in the TableModel
   */
  public void updateDataRow(JWPickLine line) {
    DCSTableModel tm = (DCSTableModel) getTM();
    // Column 7 (Created By) is left unchanged on update.
    int rowNdx = tm.findShadowRow(0, line.getNsuk());

    tm.setValueAt(line.getCustName(), rowNdx, 0);
    tm.setValueAt(Utils.formatCommaSeparated(line.getCustAddr()), rowNdx, 1);
    tm.setValueAt(Utils.formatCommaSeparated(line.getCustSite()), rowNdx, 2);
    tm.setValueAt(line.getContactNo(), rowNdx, 3);
    tm.setValueAt(line.getOrderNo(), rowNdx, 4);
    tm.setValueAt(Utils.formatCommaSeparated(line.getDesc()), rowNdx, 5);
    tm.setValueAt(line.isnullQty() ? null : new Integer(line.getQty()), rowNdx, 6);
    tm.setValueAt(line.getDateReqd(), rowNdx, 8);
    
  }

  /**
   *  Removes a data row in the TableModel
   */
  public void removeDataRow(JWPickLine line) {
    DCSTableModel tm = (DCSTableModel) getTM();
    int rowNdx = tm.findShadowRow(0, line.getNsuk());

    tm.removeDataRow(rowNdx);
  }

  /**
   * A new model replaces the old one, so earlier rows are dropped; anyone still holding the
   * previous model from getTM won't see the new results.
   */
  @Override
  public void runEnquiry(){
  	// need to clear tm
  	createTM();
  	super.runEnquiry();
  	
  }
  
}

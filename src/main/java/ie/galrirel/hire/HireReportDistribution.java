/*
 * Looks up report distribution headers and their recipient detail rows, and turns the recipients
 * into table models for display. getDistributionContacts first tries a fixed GLOBAL header (depot
 * 1, report 1, cod "GLOBAL"). If that is not found, it falls back to the header for the caller's
 * depot, report and account. The header's cod then decides both the table layout and whether
 * recipients are found through the contact table or by the header's nsuk. The detail-list methods
 * return null when their query fails, and getDistributionContacts treats null as an empty list.
 * deleteContacts removes every detail row for a contact and reports SQL failures as DCException.
 */
package ie.galrirel.hire;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class HireReportDistribution extends ReportDistribution {

    public HireReportDistribution(){
        super();
    }
    public HireReportDistribution(HashMap lhm_Key) throws DCException{
        super(lhm_Key);
    }

    /**
     * Builds the query by concatenating the distribution number into the SQL and ordering by
     * recipient type, then email. Row loading is delegated to
     * HireReportDistributionDetail.LoadList. An SQLException is swallowed, so the caller gets null
     * rather than an empty list. For example, distribution 42 gives "where distribution = 42 order
     * by recipient_typ,email".
     */
    public static List getReportDistributionDetailList(int as_distribution){

        HireReportDistributionDetail lobj_HRDD = null;
        String ls_SQL = "select * from rpt_dist_detail " +
                          "where distribution = " + as_distribution + " "+
                         "order by recipient_typ,email";
        List ml_HRDDetailList = null;
        try {
            ml_HRDDetailList = HireReportDistributionDetail.LoadList(ls_SQL);
        }catch(SQLException e) {

        }
        return ml_HRDDetailList;
    }


    /**
     * Finds detail rows whose contact belongs to the given account code and depot by joining on
     * contact = nsuk. loadDetailList binds the placeholders in order: cod first, then depot.
     * Swapping the two conditions in the SQL would therefore bind the wrong values. Returns null
     * on SQLException.
     */
    public static List getReportDistributionDetailList(int as_depot, String as_AccountCode){

        HireReportDistributionDetail lobj_HRDD = null;
        String ls_SQL = "select a.* from rpt_dist_detail a,contact b " +
                         "where a.contact = b.nsuk and b.cod = ? "+
                           "and b.depot = ? " +
                        "order by recipient_typ,email";
        List ml_HRDDetailList = null;
        try {
            ml_HRDDetailList = loadDetailList(ls_SQL, String.valueOf(as_AccountCode), as_depot);
        }catch(SQLException e) {

        }
        return ml_HRDDetailList;
    }

    /**
     * Runs a prepared query whose first parameter is a string and second an int. Each matching row
     * is reloaded as a full HireReportDistributionDetail by its nsuk, so every result costs one
     * more lookup. The result set and statement are closed in finally, but the connection from
     * ConnectDB is left open here.
     */
    private static List loadDetailList(String as_SQL, String as_AccountCode, int as_depot) throws SQLException{
        List obj_VectorList = new Vector();
        new ConnectDB();
        Connection conn = ConnectDB.getConnection();
        PreparedStatement obj_PS = conn.prepareStatement(as_SQL);
        ResultSet rsRptDistDetail = null;
        try{
            obj_PS.setString(1, as_AccountCode);
            obj_PS.setInt(2, as_depot);
            rsRptDistDetail = obj_PS.executeQuery();
            while(rsRptDistDetail.next()){
                HashMap lhm_Key = new HashMap();
                try{
                    lhm_Key.put("nsuk", new Integer(rsRptDistDetail.getInt("nsuk")));
                    obj_VectorList.add(new HireReportDistributionDetail(lhm_Key));
                }catch(DCException dce){
                    // A single failed reload abandons the whole result: the loop stops and the
                    // callers receive null. LoadList instead skips the failing row and keeps the
                    // rest.
                    obj_VectorList = null;
                    break;
                }
            }
        }finally{
            if (rsRptDistDetail != null){
                rsRptDistDetail.close();
            }
            obj_PS.close();
        }
        return obj_VectorList;
    }


    /**
     * Loads the header keyed by depot, report and account code and returns its nsuk. A DCException
     * is ignored, and getInt is then called on the empty instance built by the no-arg constructor.
     */
    public static int getDistributionSerial(int as_Depot,int as_Report,String as_AccountCode){

        HashMap hmap = new HashMap();
        hmap.put("depot", new Integer(as_Depot));
        hmap.put("report", new Integer(as_Report));
        hmap.put("cod", as_AccountCode);
        HireReportDistribution HDistMain = new HireReportDistribution();
        try{
            HDistMain = new HireReportDistribution(hmap);
        }catch(DCException e){}
        return HDistMain.getInt("nsuk");
    }

    public static DCSTableModel getDistributionContacts(int as_Depot,int as_Report,String as_AccountCode){
        HashMap hmap = new HashMap();
        // The first lookup ignores the method's arguments and uses depot 1, report 1, cod
        // "GLOBAL". When that header exists, it takes priority over any header for the caller's
        // depot, report and account.
        hmap.put("depot", new Integer(1));
        hmap.put("report", new Integer(1));
        hmap.put("cod", "GLOBAL");
        HireReportDistribution HDistMain = new HireReportDistribution();
        try{
           HDistMain = new HireReportDistribution(hmap);
        }catch(DCException e){}
        // A null report column means the GLOBAL load threw and HDistMain is still the empty
        // instance, so the caller-specific header is tried instead.
        if(HDistMain.getColumn("report")==null){
           hmap = new HashMap();
           hmap.put("depot", new Integer(as_Depot));
           hmap.put("report", new Integer(as_Report));
           hmap.put("cod", as_AccountCode);
           HDistMain = new HireReportDistribution();
           try{
             HDistMain = new HireReportDistribution(hmap);
           }catch(DCException e){}
        }
        // Trimming lets a padded "GLOBAL " still match. A missing cod becomes "" and selects the
        // non-global path.
        String codCheck = HDistMain.getColumn("cod") == null ? "" : HDistMain.getColumn("cod").toString().trim();
        DCSTableModel DistributionContacts = new DCSTableModel();
        // GLOBAL headers get the four-column model (type, email, pdf, xls). All others get six
        // columns.
        if (codCheck.equals("GLOBAL")){
            DistributionContacts = SetupDistributionContactsGLOBAL();
        }else{
            DistributionContacts = SetupDistributionContacts();
        }
        List ml_CustomerContacts;
        // For a GLOBAL header, recipients are the caller's account contacts at the given depot,
        // not the rows attached to the header's own nsuk.
        if (codCheck.equals("GLOBAL")){
        //view global contact list
          ml_CustomerContacts = getReportDistributionDetailList(as_Depot,as_AccountCode);
        }else{
          // Otherwise the recipients are the detail rows whose distribution equals this header's
          // nsuk.
          ml_CustomerContacts = getReportDistributionDetailList(HDistMain.getInt("nsuk"));
        }
        // Treating null as empty means a failed lookup still returns a model, with its column
        // headers and no rows.
        if (ml_CustomerContacts == null){
            ml_CustomerContacts = new Vector();
        }
        if (codCheck.equals("GLOBAL")){
            for(int i=0;i<ml_CustomerContacts.size();i++){
                Object[] TM = new Object[4];
                HireReportDistributionDetail HDist = new HireReportDistributionDetail();
               	HDist = (HireReportDistributionDetail)ml_CustomerContacts.get(i);
            // Recipient types 1, 2 and 3 become the To, Cc and Bcc labels; for example,
            // recipient_typ 2 gives "Cc :". Any other value leaves column 0 null.
            switch(HDist.getInt("recipient_typ")){
                case 1:
                //this the to:
                TM[0] = "To :";
                break;
                case 2:
                TM[0] = "Cc :";
                break;
                case 3:
                TM[0] = "Bcc : ";
                break;
           }
           if (HDist.getString("email")!=null){
                   TM[1] = HDist.getString("email").trim();
           }else{
                   TM[1] = "";
           }
           //pdf
           if (HDist.getString("pdf")!=null){
                // Only a trimmed "Y" counts as true, so "y", "N", blank or null all give false.
                // The xsl flag follows the same rule.
                if (HDist.getString("pdf").trim().equals("Y")) {
                    TM[2] = new Boolean(true);
                }else{
                    TM[2] = new Boolean(false);
                }
           }else{
                TM[2] = new Boolean(false);
           }
           //xsl
           if (HDist.getString("xsl")!=null){
                if (HDist.getString("xsl").trim().equals("Y")) {
                    TM[3] = new Boolean(true);
                }else{
                    TM[3] = new Boolean(false);
                }
           }else{
                TM[3] = new Boolean(false);
           }
           DistributionContacts.addRow(TM);
           TM = null;
           }
        }else{
          for(int i=0;i<ml_CustomerContacts.size();i++){
              // This row layout matches SetupDistributionContacts. Indexes 3 (csv) and 5 (mdb) are
              // fixed at false because no detail column is read for them, and the xsl flag goes in
              // index 4 under the "xls" heading.
              Object[] TM = new Object[6];
              HireReportDistributionDetail HDist = new HireReportDistributionDetail();
              HDist = (HireReportDistributionDetail)ml_CustomerContacts.get(i);
              switch(HDist.getInt("recipient_typ")){
                  case 1:
                  //this the to:
                  TM[0] = "To :";
                  break;
                  case 2:
                  TM[0] = "Cc :";
                  break;
                  case 3:
                  TM[0] = "Bcc : ";
                  break;
              }
              if (HDist.getString("email")!=null){
                      TM[1] = HDist.getString("email").trim();
              }else{
                      TM[1] = "";
              }
              //pdf
              if (HDist.getString("pdf")!=null){
                   if (HDist.getString("pdf").trim().equals("Y")) {
                       TM[2] = new Boolean(true);
                   }else{
                       TM[2] = new Boolean(false);
                   }
              }else{
                   TM[2] = new Boolean(false);
              }
              //csv
              TM[3] = new Boolean(false);
              //xsl
              if (HDist.getString("xsl")!=null){
                   if (HDist.getString("xsl").trim().equals("Y")) {
                       TM[4] = new Boolean(true);
                   }else{
                       TM[4] = new Boolean(false);
                   }
              }else{
                   TM[4] = new Boolean(false);
              }
              //mdb
              TM[5] = new Boolean(false);
              DistributionContacts.addRow(TM);
              TM = null;
          }
        }
        return DistributionContacts;
    }

    /**
     * Column names and types must stay in the same order as the Object[6] rows built by
     * getDistributionContacts. The first column has an empty heading and holds the To/Cc/Bcc
     * label.
     */
    private static DCSTableModel SetupDistributionContacts(){
        String [] columns =
            {
            "",
            "Email",
            "pdf",
            "csv",
            "xls",
            "mdb"
            };
         Class [] columnTypes  =
            {
            String.class,
            String.class,
            Boolean.class,
            Boolean.class,
            Boolean.class,
            Boolean.class
            } ;
        DCSTableModel bland = new DCSTableModel(columns,columnTypes);
        return bland;
    }

    /**
     * Four-column layout for GLOBAL headers, with no csv or mdb columns; it must stay aligned with
     * the Object[4] rows.
     */
    private static DCSTableModel SetupDistributionContactsGLOBAL(){
        String [] columns =
            {
            "",
            "Email",
            "pdf",
            "xls"
            };
         Class [] columnTypes  =
            {
            String.class,
            String.class,
            Boolean.class,
            Boolean.class
            } ;
        DCSTableModel bland = new DCSTableModel(columns,columnTypes);
        return bland;
    }

    /**
     * Deletes every rpt_dist_detail row for the contact, with the integer concatenated into the
     * SQL. The statement is closed in finally. Any SQLException becomes a DCException carrying
     * LOAD_ERROR, the method name, and the original message, error code and exception.
     */
    public static void deleteContacts(int contactNsuk) throws DCException{
        String sql = "DELETE FROM rpt_dist_detail " + "WHERE contact = " + new Integer(contactNsuk).toString();

        Connection obj_Connection;
        try {
            obj_Connection = ConnectDB.getConnection();
            Statement st = obj_Connection.createStatement();
            try {
                st.executeUpdate(sql);
            } finally {
                st.close();
            }
            st = null;
        }catch(SQLException e) {
            DCException dce = new DCException(DCSError.LOAD_ERROR.errorNumber(),DCSError.LOAD_ERROR.errorText());
            dce.setMethodName("deleteContacts");
            dce.setOriginalDescription(e.getMessage());
            dce.setOriginalErrorNumber(e.getErrorCode());
            dce.setOriginalException(e);
            throw dce;
        }
    }
}

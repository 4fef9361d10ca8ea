/*
 * Adds three things to the distribution detail record: a contact-name lookup, a delete of every
 * detail row for this row's contact, and a static loader that turns an SQL query into fully loaded
 * detail records. LoadList needs the query to return an nsuk column; each nsuk is reloaded through
 * the keyed constructor, and rows that fail to load are left out.
 */
package ie.galrirel.hire;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class HireReportDistributionDetail extends ReportDistributionDetail {
    public HireReportDistributionDetail(){
        super();
    }

    public HireReportDistributionDetail(HashMap lhm_Key) throws DCException{
       super(lhm_Key);
    }

     /**
      * Returns "" when the row has no contact and null when the contact record cannot be loaded.
      * Otherwise it loads the contact by nsuk and returns its trimmed "nam" value.
      */
     public String getContactName(){
        if (getColumn("contact") != null){
          try{
            HashMap lhm_Key = new HashMap();
            Integer lI_Serial = new Integer(getInt("contact"));
            lhm_Key.put("nsuk", lI_Serial);
            HireContact obj_RC = new HireContact(lhm_Key);

            return obj_RC.getString("nam").trim();
          }catch(DCException dce){
            return null;
          }
        }else{
            return "";
        }
      }

      /**
       * Removes every detail row sharing this row's contact, not only this row. The contact value
       * must be non-null because it is trimmed before the SQL is built. SQL errors are swallowed,
       * so the caller gets no sign of failure.
       */
      public void deleteAllNsuk(){
        String ls_SQL = "delete from rpt_dist_detail where contact = " + getString("contact").trim();
        try{
        new ConnectDB();
        Connection conn = ConnectDB.getConnection();
         Statement obj_ST = conn.createStatement();
        try{
        obj_ST.executeUpdate(ls_SQL);
        }finally{
        obj_ST.close();
        }
        }catch(SQLException t){
        }
      }

      /**
       * Runs the SQL exactly as given, with no parameters, so any values must already be in the
       * text. A row whose reload throws DCException is skipped. An SQLException propagates after
       * the result set and statement are closed.
       */
      public static List LoadList(String as_SQL) throws SQLException{
        List obj_VectorList = new Vector();
        String ls_SQL = as_SQL;
        Statement obj_ST = null;
        ResultSet rsRptDistDetail = null;
        try{
            new ConnectDB();
            Connection conn = ConnectDB.getConnection();
            obj_ST = conn.createStatement();
            obj_ST.executeQuery(ls_SQL);

            rsRptDistDetail = obj_ST.getResultSet();
            while(rsRptDistDetail.next()){
                HashMap lhm_Key = new HashMap();

                try{
                  Integer lI_Serial = new Integer(rsRptDistDetail.getInt("nsuk"));
                  lhm_Key.put("nsuk",lI_Serial);

                  HireReportDistributionDetail obj_RptDistDetail = new HireReportDistributionDetail(lhm_Key);
                  obj_VectorList.add(obj_RptDistDetail);
                  obj_RptDistDetail = null;
                  lhm_Key = null;

                }catch(DCException dce){
                  continue;
                }

            }
        }catch(SQLException e){
            throw e;
        }finally{
            if (rsRptDistDetail != null) rsRptDistDetail.close();
            if (obj_ST != null) obj_ST.close();
        }
        rsRptDistDetail = null;
        obj_ST = null;
        return obj_VectorList;
      }
}

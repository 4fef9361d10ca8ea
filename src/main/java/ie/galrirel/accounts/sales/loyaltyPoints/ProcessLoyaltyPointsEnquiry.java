/*
 * Lists enabled loyalty members with their customer name, depot and points as a table. prepareSQL
 * resets the bean list and builds the member query, limited to one customer when searchCustomer
 * and setSingleCust(true) were called first, and addDataRow adds one LoyaltyPointsResultBean per
 * result row to that list. getTM replaces the model with a fresh, empty DCSTableModel built from
 * the column map. populateTableModelFromLoyaltyBeans then turns each collected bean into a row,
 * looking up the customer and its LoyaltyMember for the points figures. prepareSQL must therefore
 * run before addDataRow, and getTM before populating.
 */
package ie.galrirel.accounts.sales.loyaltyPoints;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.loyaltyPoints.beans.LoyaltyPointsResultBean;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.util.ListMap;
import ie.torletec.hire.equipment.booking.bean.PlantBookingDateIntervalBeanListFactory;
import ie.torletec.hire.equipment.booking.bean.PlantBookingRowBean;
import ie.torletec.hire.equipment.booking.bean.QueryResultBean;
import ie.torletec.loyaltypoints.LoyaltyManager;
import ie.torletec.loyaltypoints.member.LoyaltyMember;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

public class ProcessLoyaltyPointsEnquiry extends AbstractEnquiryProcess
{

    public static final String PROPERTY_ASSETREGISTER = "assetregister";
    public static final String PROPERTY_LOCATION = "location";
    public static final String PROPERTY_GROUP = "group";
    public static final String PROPERTY_SUBGROUP = "subgroup";
    public static final String PROPERTY_SERIALNUMBER = "serialnumber";
    public static final String PROPERTY_PLANTDESC = "plantdesc";
    public static final String PROPERTY_AVAILIBILITYRANGE = "availibilityrange";
    public static final String PROPERTY_STARTDATE = "startdate";

    // Will hold sql to search for results
    private SimplePreparedStatement simple ;
    private PlantBookingDateIntervalBeanListFactory factory = new PlantBookingDateIntervalBeanListFactory();
    private HashMap shadow = new HashMap();

    private Vector data = new Vector();

    private String currentPdesc = null;

    private String currentReg = null;
    private List<PlantBookingRowBean> bookingBeans = new ArrayList<PlantBookingRowBean>();
    private PlantBookingRowBean currentPlantBookingRowBean;
    private List<LoyaltyPointsResultBean> loyaltyPointsResultBeans;
    private List<QueryResultBean> queryResultBeans;
    private LoyaltyManager loyaltyManager;
    
    
    // ListMap of columns to be displayed in the TM
    private ListMap columnMap ;

     private Customer myCustomer = null;

    private LoyaltyMember lm;
    private boolean singleCust = false;

    @Override
    public TableModel getTM() 
    {
        // Each call replaces thisTM with an empty model, so rows added earlier are dropped and
        // populateTableModelFromLoyaltyBeans must be run again afterwards.
        buildTM();
        return thisTM;
   	}
    
    
    private void buildTM() 
    {
        populateListMap();
        thisTM = new DCSTableModel(columnMap) ;
    }

    @Override
    protected String buildSQL()
    {
        // This enquiry does not build an SQL string it
        // always gets a prepared statement.
        return "";
    }


    @Override
    protected PreparedStatement prepareSQL()
    {
        // A new list per query keeps rows from an earlier run out of the table, and addDataRow
        // needs this list to exist before it is called.
        loyaltyPointsResultBeans = new ArrayList<LoyaltyPointsResultBean>();
        simple = new SimplePreparedStatement();
        prepareCustomerLoyaltyPointsStatement() ;
        
        // we now have all we need for the main query
        simple.addSql(" order by 1 ");
        System.out.println(simple.getSql());

        return simple.getPs();
    }

    
    private void prepareCustomerLoyaltyPointsStatement()
    {
//Creates the main query
        String sql =		" select lm.cod"
												+ " , c.nam"
												+ " , CAST(lm.points_redeemed AS text)"
												+ ", CAST(lm.depot AS text), d.descr"
												+ "   FROM loyalty_member lm "
												+ "left outer join cust c on (c.cod = lm.cod)  "
												+ "left outer join depot d on (lm.depot = d.cod) "
                        + " where lm.enabled = true ";
        // The left outer joins keep members with no matching customer or depot, leaving the name
        // or depot description null. The selected columns are 0 code, 1 name, 2 points redeemed as
        // text, 3 depot as text and 4 depot description, and addDataRow reads them by these
        // positions.
        simple.addSql(sql);
        
        // With singleCust true, searchCustomer must have set a customer first, otherwise getCod is
        // called on null.
        if (singleCust)
        {
            simple.addAndClause("and lm.cod = ? ", myCustomer.getCod(), 1);
        }
        
    }
    
    

    
    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
    {
        LoyaltyPointsResultBean bean = new LoyaltyPointsResultBean();
        // The String casts rely on the query casting points and depot to text.
        bean.setCode((String) resultSetRowData[0]);
        bean.setName((String) resultSetRowData[1]);
        bean.setDepot((String)resultSetRowData[3]);
        bean.setDepotName((String)resultSetRowData[4]);
        bean.setPointsUsed((String) resultSetRowData[2]);
        loyaltyPointsResultBeans.add(bean);
    
    }
    
    
    public void populateTableModelFromLoyaltyBeans()
    {
        for(LoyaltyPointsResultBean bean : loyaltyPointsResultBeans)
        {
           // Each collected bean becomes exactly one table row, in the order the query returned
           // them.
           thisTM.addDataRow(getDataRowFromLoyaltyPointsResultBean(bean));
        }
        
    }
    
    private void populateListMap()
    {
        columnMap = new ListMap();
        // The order of these puts sets the column order and must match the array indexes in
        // getDataRowFromLoyaltyPointsResultBean, from 0 for Code to 4 for Points Remaining.
        columnMap.put("Code", String.class);
        columnMap.put("Name", String.class);
        columnMap.put("Depot Name",String.class);
        columnMap.put("Points Used",Integer.class);
        columnMap.put("Points Remaining",Integer.class);

    }
    
    public Object[] getDataRowFromLoyaltyPointsResultBean(LoyaltyPointsResultBean bean)
    { 
       Customer rememberme = myCustomer;
        // The depot text must parse as a short, so a null or out-of-range depot throws
        // NumberFormatException. myCustomer is replaced for the lookup and restored afterwards.
        myCustomer = Customer.findbyDepotCust(Short.parseShort(bean.getDepot()), bean.getCode());
        lm = new LoyaltyMember(myCustomer);
        myCustomer = rememberme;
        // The points columns come from the LoyaltyMember built for the looked-up customer, not
        // from the points text stored by addDataRow; index 3 holds points used and index 4 points
        // remaining, matching the column map.
        Object[] dataRow = new Object[5];
        dataRow[0] = bean.getCode();
        dataRow[1] = bean.getName();
        dataRow[2] = bean.getDepotName();  
        dataRow[4] = getPointsRemaining(lm); 
        dataRow[3] = getPointsUsed(lm); 
         
        return dataRow; 
    }
    
    public int getPointsRemaining(LoyaltyMember lm)  
    {
       int points = lm.getCustomerPointsAvailable();
        return points;
    }
        
    
    public int getPointsUsed(LoyaltyMember lm)
    {
        int points = lm.getPointsRedeemed();
        return points;
    }


    /**
     * Only stores the customer; it narrows the query only when setSingleCust(true) is also set
     * before prepareSQL runs.
     */
    public void searchCustomer(Customer customer)
    {
        myCustomer = customer;
    }


    public void setSingleCust(boolean isSingle)
    {
        this.singleCust = isSingle;
    }
    
    
}

/*
 * Declares what a plant status enquiry process offers. It holds property-name constants for its
 * search fields, exposes two table models through getTM and getNonSortedTM, and builds search
 * clauses from a customer code, depot, site and customer list. It also adds result rows together
 * with their column metadata and reports whether a customer is selected and which one.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.sales.Customer;

import java.sql.ResultSetMetaData;

import javax.swing.table.TableModel;

public interface ProcessPlantStatusEnquiryI
{


	public static final String PROPERTY_ACCOUNT_TYPE = "Account Type";
    
    /**
     * These fields have no modifiers, but as interface fields they are still public static final,
     * like PROPERTY_ACCOUNT_TYPE. Unlike it, their values are lowercase underscore-separated
     * names.
     */
    static final String PROPERTY_CUST_COD = "cust_cod";
    static final String PROPERTY_CUST_DEPOT = "cust_depot";
    static final String PROPERTY_CUST_SITE = "cust_site";
    static final String PROPERTY_CUSTOMER_LIST = "customer_list";
    static final String PROPERTY_DEPT = "dept";
    static final String PROPERTY_DEPT_GROUP = "dept_group";
    static final String PROPERTY_CATEGORY = "category";
    static final String PROPERTY_EQUIP_TYPE = "equip_type";
    static final String PROPERTY_LOCATION = "location";
    static final String PROPERTY_PDESC = "pdesc";
    static final String PROPERTY_REGISTER= "register";
    static final String PROPERTY_STATUS = "status";
    static final String PROPERTY_SERIAL_NO = "serial_no";
    static final String PROPERTY_COD = "cod";


    
	public TableModel getTM();
	public void setGroupByCustomer(boolean value);	
	public void setSearchClauses(String cod, String depot, String site, String custList, StringBuffer appendTo, StringBuffer sb);
	public boolean isCustomerSelected();
	public void addDataRow(Object[] data, ResultSetMetaData metaInfo);
	public Customer getCustomer();
	public TableModel getNonSortedTM();
	
	
	
}

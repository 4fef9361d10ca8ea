/*
 * Gives typed access to an ihead row held by DBTable, reading and writing each value by its column
 * name. String getters go through getStringNoNull, while numeric and date getters read the column
 * directly. Short columns use getShort/setShort and int columns getInt/setInteger, so each
 * setter's parameter type follows its column. nsuk has a getter but no setter. getCustSite loads
 * an ihead by return docket and location, then uses its location, cust and site as the depot, cust
 * and site key of a CustSite.
 */
package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;

/**
 * <p>Description: A model of a ihead record</p>
 */

public class Ihead extends DBTable {

	/**
	 * Creates a record with no key. The HashMap constructor instead passes column-name keys to
	 * DBTable, as getCustSite does with return_docket and location.
	 */
	public Ihead() {
	    super();
	}
	
	public Ihead(HashMap ahm_Key) throws DCException {
	    super(ahm_Key);
	}

    /**
     * Overrides the DBTable hook so this record maps to the ihead table.
     */
    protected void setTableName() {
        tableName = "ihead";
    }


    public final short getLocation() {
        return getShort("location");
    }

    public final void setLocation(short value) {
        setShort("location", value);
    }


    public final short getAcLocation() {
        return getShort("ac_location");
    }

    public final void setAcLocation(short value) {
        setShort("ac_location", value);
    }


    public final int getNote() {
        return getInt("note");
    }

    public final void setNote(int value) {
        setInteger("note", value);
    }


    public final int getSalesRep() {
        return getInt("sales_rep");
    }

    public final void setSalesRep(int value) {
        setInteger("sales_rep", value);
    }


    public final BigDecimal getVat() {
        return getBigDecimal("vat");
    }

    public final void setVat(BigDecimal value) {
        setBigDecimal("vat", value);
    }


    public final String getDelivery2() {
        return getStringNoNull("delivery_2");
    }

    public final void setDelivery2(String value) {
        setString("delivery_2", value);
    }


    public final String getDelivery1() {
        return getStringNoNull("delivery_1");
    }

    public final void setDelivery1(String value) {
        setString("delivery_1", value);
    }


    public final short getOperator() {
        return getShort("operator");
    }

    public final void setOperator(short value) {
        setShort("operator", value);
    }


    public final String getDocType() {
        return getStringNoNull("doc_type");
    }

    public final void setDocType(String value) {
        setString("doc_type", value);
    }


    public final String getCc() {
        return getStringNoNull("cc");
    }

    public final void setCc(String value) {
        setString("cc", value);
    }


    /**
     * nsuk has no setter, so callers cannot change the row's serial through this class.
     */
    public final int getNsuk() {
        return getInt("nsuk");
    }

    public final BigDecimal getTot() {
        return getBigDecimal("tot");
    }

    public final void setTot(BigDecimal value) {
        setBigDecimal("tot", value);
    }


    public final String getCredited() {
        return getStringNoNull("credited");
    }

    public final void setCredited(String value) {
        setString("credited", value);
    }


    public final BigDecimal getGoods() {
        return getBigDecimal("goods");
    }

    public final void setGoods(BigDecimal value) {
        setBigDecimal("goods", value);
    }


    public final int getRef() {
        return getInt("ref");
    }

    public final void setRef(int value) {
        setInteger("ref", value);
    }


    public final String getCust() {
        return getStringNoNull("cust");
    }

    public final void setCust(String value) {
        setString("cust", value);
    }


    public final String getOrderNo() {
        return getStringNoNull("order_no");
    }

    public final void setOrderNo(String value) {
        setString("order_no", value);
    }


    public final int getContract() {
        return getInt("contract");
    }

    public final void setContract(int value) {
        setInteger("contract", value);
    }


    public final int getReturnDocket() {
        return getInt("return_docket");
    }

    public final void setReturnDocket(int value) {
        setInteger("return_docket", value);
    }


    public final String getPrinted() {
        return getStringNoNull("printed");
    }

    public final void setPrinted(String value) {
        setString("printed", value);
    }


    public final String getTyp() {
        return getStringNoNull("typ");
    }

    public final void setTyp(String value) {
        setString("typ", value);
    }


    public final short getSite() {
        return getShort("site");
    }

    public final void setSite(short value) {
        setShort("site", value);
    }


    public final int getManual() {
        return getInt("manual");
    }

    public final void setManual(int value) {
        setInteger("manual", value);
    }


    /**
     * period is a java.sql.Date here, whereas SiteProductAnalysis stores its period as
     * java.util.Date.
     */
    public final Date getPeriod() {
        return getDate("period");
    }

    public final void setPeriod(Date value) {
        setDate("period", value);
    }


    /**
     * Runs two keyed loads in sequence; for example, ref 1001 and location 3 find the ihead with
     * return_docket 1001 at location 3. Its location then becomes the CustSite depot, alongside
     * its cust and site. A DCException from either load is rethrown unchanged, so no partial
     * result is returned.
     */
    public static CustSite getCustSite(int ref,int location) throws DCException {
        try {
            HashMap map = new HashMap();
            map.put("return_docket", new Integer(ref));
            map.put("location", new Integer(location));
            Ihead ih = new Ihead(map);
            map = new HashMap();
            // location and site are short columns, but they are boxed as Integer in the key map.
            map.put("depot", new Integer(ih.getLocation()));
            map.put("cust", ih.getCust());
            map.put("site", new Integer(ih.getSite()));
            CustSite cs = new CustSite(map);
            map = null;
            ih = null;
            return cs;
        }
        catch (DCException dce) {
            throw dce;
        }
  }
}

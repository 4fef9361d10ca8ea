/*
 * Gives typed access to an inv_details row held by DBTable, reading and writing each value by its
 * column name. String getters go through getStringNoNull, while int, short and date getters read
 * the column directly. Setters pick setShort or setInteger to match each column's type. nsuk is
 * the only column with a getter and no setter.
 */
package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.sql.Date;
import java.util.HashMap;

/**
 * <p>Description: A model of a inv_details record</p>
 */

public class InvDetails extends DBTable {

	/**
	 * Creates a record with no key. The HashMap constructor passes column-name keys on to DBTable.
	 */
	public InvDetails() {
	    super();
	}
	
	public InvDetails(HashMap ahm_Key) throws DCException {
	    super(ahm_Key);
	}

    /**
     * Overrides the DBTable hook so this record maps to the inv_details table.
     */
    protected void setTableName() {
        tableName = "inv_details";
    }


    public final String getIdetailType() {
        return getStringNoNull("idetail_type");
    }

    public final void setIdetailType(String value) {
        setString("idetail_type", value);
    }


    /**
     * nsuk has no setter, so callers cannot change the row's serial through this class.
     */
    public final int getNsuk() {
        return getInt("nsuk");
    }


    public final int getIdetailLine() {
        return getInt("idetail_line");
    }

    public final void setIdetailLine(int value) {
        setInteger("idetail_line", value);
    }


    public final short getSite() {
        return getShort("site");
    }

    public final void setSite(short value) {
        setShort("site", value);
    }


    public final short getDocketType() {
        return getShort("docket_type");
    }

    public final void setDocketType(short value) {
        setShort("docket_type", value);
    }


    public final int getDocketNumber() {
        return getInt("docket_number");
    }

    public final void setDocketNumber(int value) {
        setInteger("docket_number", value);
    }


    /**
     * doc_date uses java.sql.Date, as do the other DBTable records here.
     */
    public final Date getDocDate() {
        return getDate("doc_date");
    }

    public final void setDocDate(Date value) {
        setDate("doc_date", value);
    }


    /**
     * Both location and contract_location are short columns, separate from ac_location further
     * down.
     */
    public final short getLocation() {
        return getShort("location");
    }

    public final void setLocation(short value) {
        setShort("location", value);
    }


    public final short getLineNumber() {
        return getShort("line_number");
    }

    public final void setLineNumber(short value) {
        setShort("line_number", value);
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


    public final int getContract() {
        return getInt("contract");
    }

    public final void setContract(int value) {
        setInteger("contract", value);
    }


    public final short getContractLocation() {
        return getShort("contract_location");
    }

    public final void setContractLocation(short value) {
        setShort("contract_location", value);
    }


    public final short getAcLocation() {
        return getShort("ac_location");
    }

    public final void setAcLocation(short value) {
        setShort("ac_location", value);
    }


    public final String getDocType() {
        return getStringNoNull("doc_type");
    }

    public final void setDocType(String value) {
        setString("doc_type", value);
    }


}

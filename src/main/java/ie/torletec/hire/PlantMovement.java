/*
 * Reads and writes one pmoves row that records a plant movement. The no-argument constructor
 * starts a new row, and the JDataRow constructor wraps a loaded one. Only typ, pdesc, reg,
 * contract and whenn can be read back; the other columns are only set.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.Date;

/**
 * One plant movement (table pmoves); typ follows ie.galrirel.hire.plantMovementType. For a
 * transfer out, contract 0 means pending and 1 received.
 */
public class PlantMovement extends RowObject
{
	/**
	 * nsuk is the key column, shared through getET.
	 */
	private static final EntityTable thisTable = new EntityTable("pmoves", PlantMovement.class, new String[] {"nsuk"});

	public PlantMovement() { super(thisTable); }
	public PlantMovement(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getTyp() { return num("typ"); }
	public void setTyp(int v) { set("typ", v); }
	public String getPdesc() { return str("pdesc"); }
	public void setPdesc(String v) { set("pdesc", v); }
	public String getReg() { return str("reg"); }
	public void setReg(String v) { set("reg", v); }
	public void setQty(int v) { set("qty", v); }
	public void setFromLoc(short v) { set("from_loc", v); }
	public void setToLoc(short v) { set("to_loc", v); }
	public int getContract() { return num("contract"); }
	public void setContract(int v) { set("contract", v); }
	public void setLin(short v) { set("lin", v); }
	public void setDepot(short v) { set("depot", v); }
	public void setCust(String v) { set("cust", v); }
	public void setSite(int v) { set("site", v); }
	public void setTxt(String v) { set("txt", v); }
	public void setOperator(short v) { set("operator", v); }
	/**
	 * The stored value is cast to Date; setWhenn stores a java.sql.Timestamp, which is a Date
	 * subclass, so the cast holds for values set through it.
	 */
	public Date getWhenn() { return (Date) myRow.getColumnValue("whenn"); }
	/**
	 * The Timestamp keeps the time of day as well as the date; a null v throws
	 * NullPointerException at getTime.
	 */
	public void setWhenn(Date v) { set("whenn", new java.sql.Timestamp(v.getTime())); }
}

/*
 * Wraps one hmdetail row, the docket line that moves a contract line's plant, stored under
 * DocketLine.KEY. findbyPK here does not take that key. It queries by contract location, contract,
 * line and doc type through a statement registered when the class loads, with rows ordered newest
 * docket first. Hmhead.newRentalLine and saveAllDetails use the key setters to give a new line its
 * docket's type, number and location.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/** A rental line of a hire-movement docket, tied to one contract line (table hmdetail). */
public class Hmdetail extends DocketLine
{
	private static final EntityTable thisTable = new EntityTable("hmdetail", Hmdetail.class, KEY);

	static
	{
		// Registered in the static block, so the statement exists before any findbyPK call;
		// doc_number desc puts the newest docket line first.
		MappedStatement.registerMS("hmdetail.BY_CONTRACT_LINE", "select * from hmdetail where contract_location = :cl and contract = :contract"
				+ " and contract_line = :line and doc_type = :docType order by doc_number desc");
	}

	public Hmdetail() { super(thisTable); }
	public Hmdetail(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** The newest docket line of type docType for the contract line. */
	public static Hmdetail findbyPK(short contractLocation, int contract, short contractLine, int docType)
	{
		// The map keys must match the :cl, :contract, :line and :docType placeholders. Location
		// and line are widened to int while docType is narrowed to short, so docType 2 is bound as
		// short 2.
		HashMap key = new HashMap();
		key.put("cl", (int) contractLocation);
		key.put("contract", contract);
		key.put("line", (int) contractLine);
		key.put("docType", (short) docType);
		return (Hmdetail) thisTable.loadbyHashMap(key, "hmdetail.BY_CONTRACT_LINE");
	}

	/**
	 * Looks up the docket by this line's own type, number and location.
	 */
	public Hmhead getMyHead() { return Hmhead.findbyTypeNumberLocation(getDocType(), getDocNumber(), getLocation()); }

	/**
	 * contract_location and contract_line are stored as int, the same types findbyPK binds for
	 * them.
	 */
	public void setContractLocation(short s) { set("contract_location", (int) s); }
	public void setContract(int i) { set("contract", i); }
	public void setContractLine(short s) { set("contract_line", (int) s); }
	public void setDocType(short s) { set("doc_type", s); }
	public void setDocNumber(int i) { set("doc_number", i); }
	public void setLocation(short s) { set("location", s); }
	public int getQty() { return num("qty"); }
	public void setQty(int i) { set("qty", i); }
	public int getDayes() { return num("dayes"); }
	public void setDayes(int i) { set("dayes", i); }
	public int getTotalDays() { return num("total_days"); }
	public void setPdesc(String s) { set("pdesc", s); }
	public void setReg(String s) { set("reg", s); }
	public Date getDat() { return date("dat"); }
	public void setDat(Date d) { set("dat", d); }
	public Date getTim() { return (Date) myRow.getColumnValue("tim"); }
	public void setTim(Date d) { set("tim", d); }
	public String getChargePeriod() { return str("charge_period"); }
	public void setChargePeriod(String s) { set("charge_period", s); }
	public void setNotes(int i) { set("notes", i); }

	/**
	 * The integer qty as a BigDecimal: qty 3 gives 3.
	 */
	public BigDecimal getBDQty() { return new BigDecimal(getQty()); }
}

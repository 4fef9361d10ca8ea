/*
 * Wraps one ioh_chdetail row as an AbstractRentalLine, reading and writing columns directly on
 * myRow. The due-back date and time are not columns. They come from the line's return docket,
 * found through a registered query that joins hmhead to hmdetail on doc types 2 and 7 (Return and
 * Off-Hire in Hmhead's names), and cached after the first load. getHead likewise loads and caches
 * the contract header through Chead by location and contract.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/** A contract rental line that has gone off hire (table ioh_chdetail, chdetail's columns), with its return docket. */
public class IohChdetail extends AbstractRentalLine
{
	/**
	 * Three-column key: contract, lin and location.
	 */
	private static final EntityTable thisTable = new EntityTable("ioh_chdetail", IohChdetail.class, new String[] {"contract", "lin", "location"});

	static
	{
		// hmhead_id desc puts the newest return or off-hire docket first.
		MappedStatement.registerMS("ioh_chdetail.RETURN", "select h.* from hmhead h join hmdetail d on d.doc_type = h.doc_type"
				+ " and d.doc_number = h.doc_number and d.location = h.location where d.doc_type in (2, 7) and d.contract_location = :location"
				+ " and d.contract = :contract and d.contract_line = :lin order by h.hmhead_id desc");
	}

	private Hmhead returnDocket;

	/**
	 * The only constructor takes an existing row and assigns it straight to myRow.
	 */
	public IohChdetail(JDataRow row) { myRow = row; }

	public static EntityTable getET() { return thisTable; }

	/** The docket (return or off-hire) that took the line off hire. */
	public Hmhead getMyReturnDocket()
	{
		// Looked up once; later calls return the cached docket.
		if (returnDocket == null)
		{
			HashMap key = new HashMap();
			// Keys match the :location, :contract and :lin placeholders, with the short location
			// and line widened to int.
			key.put("location", (int) getLocation());
			key.put("contract", getContract());
			key.put("lin", (int) getLineNumber());
			returnDocket = (Hmhead) Hmhead.getET().loadbyHashMap(key, "ioh_chdetail.RETURN");
		}
		return returnDocket;
	}

	private BigDecimal dec(String c) { return myRow.getBigDecimal(c); }

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow row) { myRow = row; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public void save() { myRow.save(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public int getContract() { return myRow.getInt("contract"); }
	public short getLocation() { return myRow.getshort("location"); }
	/**
	 * Both document-number getters give the contract number.
	 */
	public int getDocumentNo() { return getContract(); }
	public int getDocumentNumber() { return getContract(); }
	public short getLineNumber() { return myRow.getshort("lin"); }
	public String getPdesc() { return myRow.getString("pdesc"); }
	public String getReg() { return myRow.getString("reg"); }
	public int getQty() { return myRow.getInt("qty"); }
	public String getChargePeriod() { return myRow.getString("charge_period"); }
	public BigDecimal getWeek() { return dec("week"); }
	public BigDecimal getDay1() { return dec("day1"); }
	public BigDecimal getHr() { return dec("hr"); }
	public BigDecimal getHalfDay() { return dec("half_day"); }
	public BigDecimal getSame() { return dec("same"); }
	public int getNotes() { return myRow.getInt("notes"); }
	public void setNotes(int n) { myRow.setInt("notes", n); }
	public BigDecimal getAlreadyInvoiced() { return dec("already_invoiced"); }
	public Date getTimeOut() { return (Date) myRow.getColumnValue("time_out"); }
	public void setTimeOut(Date d) { myRow.setDate("time_out", d); }
	public Date getDateStarted() { return myRow.getDate("date_started"); }
	public void setDateStarted(Date d) { myRow.setDate("date_started", d); }
	public Date getDateFrom() { return myRow.getDate("date_from"); }
	public void setDateFrom(Date d) { myRow.setDate("date_from", d); }
	/**
	 * Each call goes through getMyReturnDocket, so the first call runs the join query.
	 */
	public Date getDateDueBack() { return getMyReturnDocket().getDat(); }
	public Date getTimeDueBack() { return getMyReturnDocket().getTim(); }
	/**
	 * Reads the days_on_hire column, not a column named dayes.
	 */
	public int getDayes() { return myRow.getInt("days_on_hire"); }
	public short getVcode() { return myRow.getshort("vcode"); }
	public short getCredit() { return myRow.getshort("credit"); }
	public void setCredit(short c) { myRow.setshort("credit", c); }
	public short getAlreadyCharged() { return myRow.getshort("already_charged"); }
	public void setAlreadyCharged(short c) { myRow.setshort("already_charged", c); }
	/**
	 * Does nothing; the flag is not stored.
	 */
	public void setDimensionsRequired(boolean b) { }
	public CustomerLocationDAO getMyCustomerLocationDAO() { return null; }

	public BusinessDocument getHead()
	{
		// Loaded by location and contract on first call, then cached in myHead.
		if (myHead == null)
			myHead = Chead.findbyPK(getLocation(), getContract());
		return myHead;
	}
}

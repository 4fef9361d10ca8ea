/*
 * Maps a row of table nltrans, keyed by trans_no, to the fields a nominal posting needs.
 * NominalBatch.addTxs fills in the batch, the source and, when empty, the period, then saves the
 * transaction or merges it into a line.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A nominal transaction (table nltrans, key trans_no).
 */
public class NominalTransaction extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("nltrans", NominalTransaction.class, new String[] {"trans_no"});

	public NominalTransaction() { super(thisTable); }
	public NominalTransaction(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public String getCod() { return str("cod"); }
	/**
	 * The account code goes into both cod and nominal_id, so the two columns hold the same value
	 * whenever the code is set through this method.
	 */
	public void setCod(String v) { set("cod", v); set("nominal_id", v); }
	public String getCc() { return str("cc"); }
	public void setCc(String v) { set("cc", v); }
	public void setDat(Date v) { myRow.setDate("dat", v); }
	public void setPeriod(Date v) { myRow.setDate("period", v); }
	public void setSource(String v) { set("source", v); }
	public int getBatch() { return num("batch"); }
	public void setBatch(int v) { set("batch", v); }
	/**
	 * NominalBatch.addTxs calls abs on this value, so the amount must be set before the
	 * transaction is added to a batch.
	 */
	public BigDecimal getAmount() { return dec("amount"); }
	public void setAmount(BigDecimal v) { set("amount", v); }
	public void setDescription(String v) { set("description", v); }
	public void setAccrual(String v) { set("accrual", v); }
	public void setTmp(String v) { set("tmp", v); }
	public void setLocation(Short v) { set("location", v); }
	public void setCleared(String v) { set("cleared", v); }
	public void setRef(String v) { set("ref", v); }
}

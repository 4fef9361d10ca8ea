/*
 * Maps one row of the sledger table onto typed getters and setters over the inherited row, and
 * numbers new entries on save. Dates are stored as java.sql.Date, and cod and ref come back
 * trimmed. Invoice posting, payments and the balance query all rely on the type constants and on
 * SIGNED_OS, so SIGNED_OS and getCorrectOs must keep the same rule for which types count negative.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * A sales ledger entry (table sledger, key ser). typ 2 = invoice, 12 = credit note, 11 = payment;
 * types above 10 reduce the customer's balance. os is the amount still outstanding (never signed):
 * getCorrectOs() and SIGNED_OS (SQL, the entry aliased s) give it signed as it counts toward the balance.
 */
public class Sledger extends RowObject
{
	public static final int INVOICE = 2;
	public static final int PAYMENT = 11;
	public static final int CREDIT_NOTE = 12;

	/**
	 * Refers to alias s, so any query that embeds it must name the sledger table s. Example: a
	 * payment (typ 11) with os 50 counts -50, and an invoice with os 50 counts 50.
	 */
	public static final String SIGNED_OS = "case when s.typ > 10 then 0 - s.os else s.os end";

	/**
	 * ser is the only key column, and findbyPK loads by it.
	 */
	private static final EntityTable thisTable = new EntityTable("sledger", Sledger.class, new String[] { "ser" });

	public Sledger()
	{
		super(thisTable);
	}

	public Sledger(JDataRow row)
	{
		super(row);
	}

	public static Sledger findbyPK(int ser) { return (Sledger) thisTable.loadbyPK(ser); }

	public int getSer() { return myRow.getInt("ser"); }
	public void setSer(int v) { myRow.setInt("ser", v); }
	public void setDepot(short v) { myRow.setshort("depot", v); }
	public String getCod() { String s = myRow.getString("cod"); return s == null ? null : s.trim(); }
	public void setCod(String v) { myRow.setString("cod", v); }
	public int getTyp() { return myRow.getInt("typ"); }
	public void setTyp(int v) { myRow.setInt("typ", v); }
	public Date getDat() { return myRow.getDate("dat"); }
	/**
	 * The value is converted to java.sql.Date before storing; null is stored as null.
	 */
	public void setDat(Date v) { myRow.setDate("dat", v == null ? null : new java.sql.Date(v.getTime())); }
	public Date getPeriod() { return myRow.getDate("period"); }
	public void setPeriod(Date v) { myRow.setDate("period", v == null ? null : new java.sql.Date(v.getTime())); }
	public BigDecimal getAmount() { return myRow.getBigDecimal("amount"); }
	public void setAmount(BigDecimal v) { myRow.setBigDecimal("amount", v); }
	public BigDecimal getVat() { return myRow.getBigDecimal("vat"); }
	public void setVat(BigDecimal v) { myRow.setBigDecimal("vat", v); }
	public BigDecimal getOs() { return myRow.getBigDecimal("os"); }
	public void setOs(BigDecimal v) { myRow.setBigDecimal("os", v); }
	/**
	 * A null os counts as zero. Typ 2 with os 100 gives 100, and typ 12 with os 100 gives -100.
	 */
	public BigDecimal getCorrectOs() { BigDecimal os = getOs() == null ? BigDecimal.ZERO : getOs(); return getTyp() > 10 ? os.negate() : os; }
	public String getRef() { String s = myRow.getString("ref"); return s == null ? null : s.trim(); }
	public void setRef(String v) { myRow.setString("ref", v); }
	public int getLocation() { return myRow.getInt("location"); }
	public void setLocation(int v) { myRow.setInt("location", v); }
	public int getContract() { return myRow.getInt("contract"); }
	public void setContract(int v) { myRow.setInt("contract", v); }
	public void setBatch(int v) { myRow.setInt("batch", v); }
	public void setSource(String v) { myRow.setString("source", v); }
	public String getDescription() { return myRow.getString("description"); }
	public void setDescription(String v) { myRow.setString("description", v); }
	public void setCashNominal(String v) { myRow.setString("cash_nominal", v); }
	public void setOperator(int v) { myRow.setInt("operator", v); }

	public String toString() { return getSer() + " " + getCod() + " " + getTyp() + " " + getAmount(); }

	/** A new entry takes the next ser (the ledger's own sequence, kept above the numbers in use). */
	public void save() throws JDataUserException
	{
		// Only a new row with no ser is numbered; an existing row, or one already given a ser,
		// keeps its ser.
		if (!isPersistent() && myRow.getColumnValue("ser") == null)
			setSer(nextSer());
		myRow.save();
	}

	private static int nextSer()
	{
		// Takes the larger of the sequence's next value and one past the highest ser in the table.
		// Example: a sequence at 40 with a max ser of 57 gives 58. The sequence advances on every
		// call either way.
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"select greatest(nextval('sledger_ser_seq'), (select coalesce(max(ser), 0) + 1 from sledger))");
			 ResultSet rs = ps.executeQuery())
		{
			// The select has no FROM at the top level, so it returns exactly one row.
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot number the ledger entry", e);
		}
	}
}

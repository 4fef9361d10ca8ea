package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A sales-ledger transaction (table sledger, key ser) of account (depot, cod). Types above 10 (payments,
 * credit notes) reduce the balance, so their outstanding amount counts negative (getCorrectOs).
 */
public class SledgerDAO implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("sledger", SledgerDAO.class, new String[] { "ser" });

	private JDataRow myRow;

	public SledgerDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SledgerDAO(JDataRow dr)
	{
		myRow = dr;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static SledgerDAO findbyPK(int ser)
	{
		return (SledgerDAO) thisTable.loadbyPK(Integer.valueOf(ser));
	}

	public int getSer() { return myRow.getInt("ser"); }
	public void setSer(int v) { myRow.setInt("ser", v); }
	public short getDepot() { return myRow.getshort("depot"); }
	public void setDepot(short v) { myRow.setshort("depot", v); }
	public String getCod() { return myRow.getString("cod"); }
	public void setCod(String v) { myRow.setString("cod", v); }
	public int getTyp() { return myRow.getInt("typ"); }
	public void setTyp(int v) { myRow.setInt("typ", v); }
	public Date getDat() { return myRow.getDate("dat"); }
	public void setDat(Date v) { myRow.setDate("dat", v == null ? null : new java.sql.Date(v.getTime())); }
	public Date getPeriod() { return myRow.getDate("period"); }
	public void setPeriod(Date v) { myRow.setDate("period", v == null ? null : new Period(v).getSQLDate()); }
	/** The ledger period as a Period (null when none). */
	public Period getPeriod_() { return getPeriod() == null ? null : new Period(getPeriod()); }
	public String getRef() { return myRow.getString("ref"); }
	public void setRef(String v) { myRow.setString("ref", v); }
	public int getLocation() { return myRow.getInt("location"); }
	public void setLocation(int v) { myRow.setInt("location", v); }
	public int getContract() { return myRow.getInt("contract"); }
	public void setContract(int v) { myRow.setInt("contract", v); }
	public String getDescription() { return myRow.getString("description"); }
	public void setDescription(String v) { myRow.setString("description", v); }
	public BigDecimal getAmount() { return myRow.getBigDecimal("amount"); }
	public void setAmount(BigDecimal v) { myRow.setBigDecimal("amount", v); }
	public BigDecimal getVat() { return myRow.getBigDecimal("vat"); }
	public void setVat(BigDecimal v) { myRow.setBigDecimal("vat", v); }
	public BigDecimal getOs() { return myRow.getBigDecimal("os"); }
	public void setOs(BigDecimal v) { myRow.setBigDecimal("os", v); }

	/** The outstanding amount signed as it counts toward the balance: negative for types above 10. */
	public BigDecimal getCorrectOs()
	{
		BigDecimal os = getOs() == null ? BigDecimal.ZERO : getOs();
		return getTyp() > 10 ? os.negate() : os;
	}

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow dr) { myRow = dr; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }
	public String toString() { return getSer() + " " + getCod() + " " + getRef(); }
}

package ie.galrirel.accounts.transaction.TransactionEnquiry;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.NltransExt;
import ie.galrirel.accounts.nominal.Nominal;

import java.math.BigDecimal;
import java.util.Date;

/** A row of the transaction enquiry: an nltrans row with its nominal account, cost centre and extension. */
public class NominalTransactionBean implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("nltrans", NominalTransactionBean.class, new String[] { "trans_no" });

	private JDataRow myRow;
	private Nominal nominal;
	private NltransExt nltransExt;
	private CostCentre costCentre;

	public NominalTransactionBean()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public NominalTransactionBean(JDataRow dr)
	{
		myRow = dr;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public void setNominal(Nominal nominal) { this.nominal = nominal; }
	public void setNltransExt(NltransExt ext) { nltransExt = ext; }
	public void setCostCentre(CostCentre cc) { costCentre = cc; }

	public boolean isnullCc()
	{
		return myRow.getColumnValue("cc") == null;
	}

	public int getTransNo() { return myRow.getInt("trans_no"); }
	public String getCod() { return myRow.getString("cod"); }
	public String getCc() { return myRow.getString("cc"); }
	public Date getDat() { return myRow.getDate("dat"); }
	public Date getPeriod() { return myRow.getDate("period"); }
	public String getRef() { return myRow.getString("ref"); }
	public String getDescription() { return myRow.getString("description"); }
	public BigDecimal getAmount() { return myRow.getBigDecimal("amount"); }
	public String getCleared() { return myRow.getString("cleared"); }
	public String getSource() { return myRow.getString("source"); }
	public int getBatch() { return myRow.getInt("batch"); }
	public String getAccrual() { return myRow.getString("accrual"); }

	public String getNominalDescription() { return nominal == null ? null : nominal.getDescription(); }
	public String getCostCentreDescription() { return costCentre == null ? null : costCentre.getDescription(); }
	public Date getDateCleared() { return nltransExt == null ? null : nltransExt.getDateCleared(); }

	/** The amount when it is a debit (positive), else null. */
	public BigDecimal getDebitCurrencyAmount()
	{
		BigDecimal a = getAmount();
		return a != null && a.signum() > 0 ? a : null;
	}

	/** The amount without its sign when it is a credit (negative), else null. */
	public BigDecimal getCreditCurrencyAmount()
	{
		BigDecimal a = getAmount();
		return a != null && a.signum() < 0 ? a.negate() : null;
	}

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow dr) { myRow = dr; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }

	/** Enquiry rows are read only. */
	public void save() throws JDataUserException
	{
		throw new JDataUserException("Transactions cannot be changed from the enquiry");
	}

	public String toString() { return myRow.toString(); }
}

package ie.galrirel.accounts.transaction.TransactionEnquiry;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.NltransExt;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalTransaction;

import java.math.BigDecimal;
import java.util.Date;

/** A row of the transaction enquiry: an nltrans row with its nominal account, cost centre and extension. */
@SuppressWarnings("serial")
public class NominalTransactionBean extends NominalTransaction
{
	private Nominal nominal;
	private NltransExt nltransExt;
	private CostCentre costCentre;

	public NominalTransactionBean()
	{
	}

	public NominalTransactionBean(JDataRow dr)
	{
		super(dr);
	}

	public void setNominal(Nominal nominal) { this.nominal = nominal; }
	public void setNltransExt(NltransExt ext) { nltransExt = ext; }
	public void setCostCentre(CostCentre cc) { costCentre = cc; }

	public boolean isnullCc() { return myRow.getColumnValue("cc") == null; }

	public Date getDat() { return date("dat"); }
	public Date getPeriod() { return date("period"); }
	public String getRef() { return str("ref"); }
	public String getDescription() { return str("description"); }
	public String getCleared() { return str("cleared"); }
	public String getSource() { return str("source"); }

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

	/** Enquiry rows are read only. */
	public void save() throws JDataUserException
	{
		throw new JDataUserException("Transactions cannot be changed from the enquiry");
	}
}

package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ApplicationException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of a journal: ledger N (nominal account), S (customer) or P (supplier), with its
 * debit or credit. The grid edits it through its bean properties.
 */
public class TransactionDetailEntry implements Cloneable
{
	private int nsuk;
	private String ledger = "N";
	private String code;
	private int depot;
	private String cc;
	private BigDecimal debitAmount = BigDecimal.ZERO;
	private BigDecimal creditAmount = BigDecimal.ZERO;
	private BigDecimal homeCurrencyAmount;
	private String reference;
	private String description;
	private String noteText;
	private Date date;
	private boolean equipSuspense;
	private Supplier supplier;
	private Nominal nominal;
	private ProcessPLedger processPLedger;

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public int getNsuk() { return nsuk; }
	public void setNsuk(int nsuk) { this.nsuk = nsuk; }

	public String getLedger() { return ledger; }

	/** A line's code must stand in its ledger: a change of ledger that the code does not stand in is refused. */
	public void setLedger(String ledger)
	{
		String was = this.ledger;
		this.ledger = ledger == null ? null : ledger.trim().toUpperCase();
		nominal = null;
		try
		{
			if (code != null && !java.util.Objects.equals(was, this.ledger))
				setAccount(code);
		}
		catch (ApplicationException e)
		{
			this.ledger = was;
			throw e;
		}
	}

	public boolean isSalesLedger() { return "S".equals(ledger); }
	public boolean isNominalLedger() { return "N".equals(ledger); }
	public boolean isPurchaseLedger() { return "P".equals(ledger); }

	public String getCode() { return code; }

	public void setCode(String code)
	{
		this.code = code == null ? null : code.trim();
		nominal = null;
	}

	/** Grid property: the account code; it is looked up at once and an unknown one leaves the line as it was. */
	public String getAccount() { return code; }

	public void setAccount(String account)
	{
		String cod = account == null ? "" : account.trim();
		Supplier found = null;
		try
		{
			if (isPurchaseLedger() && cod.length() > 0)
				found = Supplier.findbyPK(cod);
			else if (isSalesLedger() && cod.length() > 0)
				Customer.findbyDepotCust((short) (depot != 0 ? depot : SystemInfo.getDepot().getCod()), cod);
			else if (isNominalLedger() && cod.length() > 0)
				Nominal.findbyPK(cod);
		}
		catch (JDataNotFoundException e)
		{
			throw new ApplicationException("There is no " + (isPurchaseLedger() ? "supplier" : isSalesLedger() ? "customer" : "nominal account")
					+ " with the code " + cod);
		}
		setCode(account);
		supplier = null;
		if (found != null)
			setSupplier(found);
	}

	public Supplier getSupplier() { return supplier; }
	public void setSupplier(Supplier supplier) { this.supplier = supplier; processPLedger = null; }

	/** The nominal account of a nominal line, or null when the code names none. */
	public Nominal getNominal()
	{
		if (nominal == null && isNominalLedger() && code != null)
		{
			try
			{
				nominal = Nominal.findbyPK(code);
			}
			catch (JDataNotFoundException e)
			{
				return null;
			}
		}
		return nominal;
	}

	public String getAccountDescription()
	{
		if (isPurchaseLedger() && supplier != null)
			return supplier.getNam();
		Nominal n = getNominal();
		return n == null ? "" : n.getDescription();
	}

	public int getDepot() { return depot; }
	public void setDepot(int depot) { this.depot = depot; }

	public Depot getDepotObject()
	{
		try
		{
			return depot == 0 ? null : Depot.findbyPK(depot);
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public void setDepotObject(Object d)
	{
		depot = d instanceof Depot ? ((Depot) d).getCod() : 0;
	}

	public void setCC(CostCentre costCentre) { cc = costCentre == null ? null : costCentre.getCod(); }
	public String getCC() { return cc; }

	/** Grid property: the cost centre code; an unknown code is refused with a message and the line is left as it was. */
	public String getCostCentre() { return cc; }

	public void setCostCentre(String cod)
	{
		try
		{
			setCC(cod == null || cod.trim().length() == 0 ? null : CostCentre.findbyPK(cod.trim()));
		}
		catch (JDataNotFoundException e)
		{
			throw new ApplicationException("There is no cost centre with the code " + cod.trim());
		}
	}

	public BigDecimal getDebitAmount() { return debitAmount; }
	public void setDebitAmount(BigDecimal amount) { debitAmount = amount == null ? BigDecimal.ZERO : amount; }
	public BigDecimal getCreditAmount() { return creditAmount; }
	public void setCreditAmount(BigDecimal amount) { creditAmount = amount == null ? BigDecimal.ZERO : amount; }

	/** Debit minus credit: the signed amount the line posts. */
	public BigDecimal getCurrencyAmount() { return debitAmount.subtract(creditAmount); }

	public BigDecimal getHomeCurrencyAmount() { return homeCurrencyAmount == null ? getCurrencyAmount() : homeCurrencyAmount; }
	public void setHomeCurrencyAmount(BigDecimal amount) { homeCurrencyAmount = amount; }

	public boolean isDebit() { return debitAmount.signum() != 0; }

	public String getReference() { return reference; }
	public void setReference(String reference) { this.reference = reference; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getNoteText() { return noteText; }
	public void setNoteText(String noteText) { this.noteText = noteText; }
	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }
	public void setEquipSuspense(boolean equipSuspense) { this.equipSuspense = equipSuspense; }

	/** The purchase ledger process of a supplier line: it holds the nominal analysis of the entry. */
	public ProcessPLedger getPurchasePaymentProcess()
	{
		if (processPLedger == null)
			processPLedger = new ProcessPLedger(supplier);
		return processPLedger;
	}

	public ProcessPLedger getProcessPLedger()
	{
		return getPurchasePaymentProcess();
	}
}

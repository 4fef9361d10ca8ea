package ie.galrirel.accounts.purchases;

import ie.galrirel.accounts.common.Money;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** One nominal analysis line of a purchase ledger entry: its gross amount, nominal account and cost centre split. */
public class PurchaseTxDetail
{
	private final BigDecimal amount;
	private final Money money;
	private String nominal;
	private final List<PurchaseCCDetail> ccs = new ArrayList<PurchaseCCDetail>();

	public PurchaseTxDetail(BigDecimal amount)
	{
		this.amount = amount;
		money = new Money(amount);
	}

	public BigDecimal getAmount() { return amount; }
	public String getNominal() { return nominal; }
	public void setNominal(String nominal) { this.nominal = nominal; }
	public Money getPDetailMoneyObject() { return money; }
	public void addCC(PurchaseCCDetail ccd) { ccs.add(ccd); }
	public List<PurchaseCCDetail> getCCs() { return ccs; }
}

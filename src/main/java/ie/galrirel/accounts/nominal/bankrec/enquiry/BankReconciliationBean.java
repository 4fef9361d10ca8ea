package ie.galrirel.accounts.nominal.bankrec.enquiry;

import java.util.Date;

/** The criteria of a bank reconciliation: the bank account's nominal code and the statement date. */
public class BankReconciliationBean
{
	private String bankAccount;
	private Date statementDate;

	public BankReconciliationBean(String bankAccount, Date statementDate)
	{
		this.bankAccount = bankAccount;
		this.statementDate = statementDate;
	}

	public String getBankAccount() { return bankAccount; }
	public void setBankAccount(String bankAccount) { this.bankAccount = bankAccount; }
	public Date getStatementDate() { return statementDate; }
}

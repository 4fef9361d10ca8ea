/*
 * Builds the query for a bank reconciliation enquiry. It selects nominal transactions for one bank
 * account that are dated on or before the statement date, are not from source 'CP', and are either
 * uncleared or cleared exactly on that date. Each row carries its nominal, cost centre and
 * extension columns. The bean given at construction supplies the account and the date, and
 * getColumns maps display headings to field names.
 */
package ie.galrirel.accounts.nominal.bankrec.enquiry;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.NltransExt;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.transaction.TransactionEnquiry.ProcessTransactionEnquiry;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.map.LinkedMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ProcessBankTransactionEnquiry extends ProcessTransactionEnquiry
{
	
	/**
	 * Read on every prepareSQL call for the statement date and bank account, so it must be set by
	 * then.
	 */
	private BankReconciliationBean bankRecBean = null;
	
	public ProcessBankTransactionEnquiry(BankReconciliationBean aRec)
	{
		super();
		bankRecBean = aRec;
	}
	
	@Override
	protected PreparedStatement prepareSQL()
	{
		SimplePreparedStatement simple = new SimplePreparedStatement();

		// Uncleared transactions for the bank account up to the statement date, plus those cleared on it
		String sqlString = "select nlt.*, " + 
		Nominal.getET().getColumnListWithAlias("nom") + "," +  
		CostCentre.getET().getColumnListWithAlias("cc") + "," + 			
		NltransExt.getET().getColumnListWithAlias("ext") +
		" from " +		
			"          nltrans     as nlt " +	
		" left outer join nltrans_ext as ext on (nlt.trans_no = ext.nltrans_no) " +
		" left outer join ccentre     as cc  on (nlt.cc = cc.cod  ) " + 
			"                join nominal     as nom on (nlt.cod = nom.cod) " +
		" where nlt.source <> 'CP' and " +	
			"nom.cod = ? " +
		"   and nlt.dat <= '" + Helper.DB_FORMAT.format(bankRecBean.getStatementDate()) + "' " +
		"   and (ext.date_cleared is null or ext.date_cleared = '" + Helper.DB_FORMAT.format(bankRecBean.getStatementDate()) + "' )";

		simple.addSql(sqlString);
							
		System.out.println(simple.getSql());
		
		// Only nom.cod is a placeholder; both date tests were inlined as text formatted by
		// Helper.DB_FORMAT.
		PreparedStatement ps = simple.getPs();
		try
		{
			ps.setString(1, String.valueOf(bankRecBean.getBankAccount()));
		}
		catch (SQLException e)
		{
			// Binding failures become unchecked, since this method declares no checked exceptions.
			throw new RuntimeException(e);
		}
		return ps;
	}

	@Override
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Date","dat");
		map.put("Period","period");
		map.put("Ref","ref");
		map.put("Description","description");
		map.put("Amount","amount");
		map.put("Debit","debitCurrencyAmount");
		map.put("Credit","creditCurrencyAmount");

		// These come from the outer-joined extension row, which can be absent for a transaction.
		map.put("Cleared","cleared");
		map.put("Date Cleared","dateCleared");
		
		map.put("Source","source");
		map.put("Batch","batch");

		return map;
	}
}

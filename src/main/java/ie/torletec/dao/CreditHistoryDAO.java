package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The credit-control history (table credit_history): one row each time a credit letter, e-mail or SMS
 * goes to a customer, with the balances it was sent for.
 */
public class CreditHistoryDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("credit_history", CreditHistoryDAO.class, new String[] { "nsuk" });

	public CreditHistoryDAO()
	{
		super(thisTable);
	}

	/** Writes one history row; printed/sms/emailed tell how the letter went out. */
	public static CreditHistoryDAO newEntry(BigDecimal balance, int documentType, String custCod, Date date, short depot,
		short operator, BigDecimal owedBalance, int daysOverdue, int letter, boolean printed, boolean sms, boolean emailed)
	{
		CreditHistoryDAO h = new CreditHistoryDAO();
		JDataRow r = h.myRow;
		r.setBigDecimal("balance", balance);
		r.setInt("document_type", documentType);
		r.setString("cod", custCod);
		r.setColumnValue("dat", new java.sql.Timestamp(date.getTime()));
		r.setshort("depot", depot);
		r.setshort("operator", operator);
		r.setBigDecimal("owed_balance", owedBalance);
		r.setInt("days_overdue", daysOverdue);
		r.setInt("letter", letter);
		r.setColumnValue("printed", printed);
		r.setColumnValue("sms", sms);
		r.setColumnValue("emailed", emailed);
		try
		{
			h.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Cannot save the credit history of " + custCod, e);
		}
		return h;
	}

}

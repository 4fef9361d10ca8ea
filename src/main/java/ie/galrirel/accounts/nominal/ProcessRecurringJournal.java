package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.ApplicationException;

import java.util.ArrayList;
import java.util.List;

/**
 * The recurring journal process the journal screens work on: the present ProcessRecurringTransaction,
 * plus refusing an unbalanced template and deleting the saved lines the user removed.
 */
public class ProcessRecurringJournal extends ProcessRecurringTransaction
{
	private final List<Integer> removed = new ArrayList<Integer>();

	/** @param nsuk the journal to load, or null for a new one */
	public ProcessRecurringJournal(Integer nsuk)
	{
		super(nsuk);
	}

	public void removeLine(int row)
	{
		int nsuk = ((TransactionDetailEntry) thisTMJournalEntry.getObjectList().get(row)).getNsuk();
		if (nsuk != 0)
			removed.add(nsuk);
		super.removeLine(row);
	}

	/** Saves the template; lines whose debits and credits differ are refused. */
	public int completeProcess()
	{
		if (thisTMJournalEntry.getObjectList().isEmpty())
			throw new ApplicationException("Please enter the journal lines");
		if (getDifference().signum() != 0)
			throw new ApplicationException("The journal does not balance: debits " + getDebit() + ", credits " + getCredit());
		final String TRANSACTION = "Save recurring journal";
		boolean success = false;
		DBConnection.startTransaction(TRANSACTION);
		try
		{
			for (Integer nsuk : removed)
			{
				RecurringJournalDetail d = RecurringJournalDetail.findbyPK(nsuk);
				d.setDeleted();
				d.save();
			}
			super.completeProcess();
			removed.clear();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new ApplicationException(e.getMessage());
		}
		finally
		{
			DBConnection.commitOrRollback(TRANSACTION, success);
		}
		return -1;
	}
}

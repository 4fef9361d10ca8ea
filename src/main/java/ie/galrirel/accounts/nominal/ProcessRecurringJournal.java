package ie.galrirel.accounts.nominal;

/**
 * The recurring journal process the journal screens work on: the present ProcessRecurringTransaction.
 */
public class ProcessRecurringJournal extends ProcessRecurringTransaction
{
	/** @param nsuk the journal to load, or null for a new one */
	public ProcessRecurringJournal(Integer nsuk)
	{
		super(nsuk);
	}
}

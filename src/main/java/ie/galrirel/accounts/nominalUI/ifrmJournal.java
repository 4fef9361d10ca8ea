package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.nominal.ProcessRecurringJournal;

/** The journal frame used when the system is not set to the transaction manager; it edits the same process. */
@SuppressWarnings("serial")
public class ifrmJournal extends JournalEditor
{
	public static ifrmJournal newIFrame(ProcessRecurringJournal p)
	{
		return new ifrmJournal(p);
	}

	private ifrmJournal(ProcessRecurringJournal p)
	{
		super(p, "Journal");
	}
}

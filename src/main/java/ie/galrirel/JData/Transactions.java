package ie.galrirel.JData;

/** Reports the transaction work not yet committed on the application's connection. */
public class Transactions
{
	private static final Transactions instance = new Transactions();

	public static Transactions getInstance() { return instance; }

	/** Number of named transactions still open (see DBConnection.getStack()). */
	public int getTransactionsPending() { return DBConnection.getStack().size(); }
}

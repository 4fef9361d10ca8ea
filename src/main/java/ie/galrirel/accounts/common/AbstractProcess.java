package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.LoggingPanel;

/**
 * A long back-office process (end of period). runProcess blocks until it is done and runs the
 * work in one transaction named after the class: all of it is committed, or on a failure all of
 * it is rolled back and the exception propagates.
 */
public abstract class AbstractProcess
{
	/** Where the process writes its messages while it runs. */
	protected LoggingPanel log;

	public void runProcess(LoggingPanel log)
	{
		this.log = log;
		String name = getClass().getName();
		boolean success = false;
		log.log(name + " started");
		DBConnection.startTransaction(name);
		try
		{
			process();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(name, success);
			log.log(name + (success ? " completed" : " failed, nothing was saved"));
		}
	}

	/** The work itself. */
	protected abstract void process();
}

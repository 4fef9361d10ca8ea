/*
 * Window listener that decides how the application exits. When the shared Transactions instance
 * reports pending work, it asks the user whether to save. It then commits or rolls back through
 * DBConnection and exits. Cancelling or dismissing the prompt leaves the application running. With
 * no pending work it exits at once.
 */
package ie.galrirel.accounts.commonUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.Transactions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ApplicationCloser extends WindowAdapter
{
	private static final Logger logger = Logger.getLogger("ApplicationCloser");
	
	public void windowClosing (WindowEvent event)
	{
		logger.info("Closing application.");

		final int SAVE = JOptionPane.YES_OPTION;
		final int DONT_SAVE = JOptionPane.NO_OPTION;
		
		// The -1 matches neither case, but the prompt always overwrites it before the switch runs.
		int answer = -1;

		if (Transactions.getInstance().getTransactionsPending() != 0)
		{
			answer = Helper.msgBoxYesNoCancel(Helper.getMasterFrame(),"You have unsaved work. Do you want to save it?","Application closing!");
			
			// The stack is read before commit or rollback only so that each entry can be logged.
			Collection<String> stack = DBConnection.getStack();
			
			switch( answer )
			{
				case SAVE:
					logger.info("save selected - commiting");
					
					for (String string : stack) {
						logger.info("commiting " + string);
					}
					
					DBConnection.commitFinal();
					
					logger.info("uncommitted transactions: " + Transactions.getInstance().getTransactionsPending());
					
					exit(0);
					// falls through if exit returns
	
				case DONT_SAVE:
					logger.info("Don't save selected - rollback");
	
					for (String string : stack) {
						logger.info("rolling back " + string);
					}
										
					DBConnection.rollback();
					exit(0);
					break;
		
				default:
					break;
			}
			logger.info("cancelling close");
		}
		else
			exit(0);
	}
	
	/**
	 * Every exit path in this class goes through this method, which passes the status straight to
	 * System.exit.
	 */
	public void exit(int exit)
	{
		System.exit(exit);
	}
}

/*
 * Opens a recurring journal screen through a SwingWorker: construct builds the frame and finished
 * shows it. System configuration picks JournalEditor when the transaction manager is in use and
 * ifrmJournal otherwise. Either screen wraps a new ProcessRecurringJournal created with null.
 */
package ie.galrirel.action.nominal.file.filenew;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.nominal.ProcessRecurringJournal;
import ie.galrirel.accounts.nominalUI.JournalEditor;
import ie.galrirel.accounts.nominalUI.ifrmJournal;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.SwingWorker;

import java.awt.event.ActionEvent;

public class RecurringJournalAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		(new Load()).start();
	}
	
	public class Load extends SwingWorker {
		/**
		 * Set by construct and read by finished. If construct fails before assigning it, it stays
		 * null and no frame is shown.
		 */
		DCSInternalFrame ifrm;
		
		public Object construct() {
			// Using the new transaction manager screen?
			if (SystemConfiguration.usingTransactionManager()) {
				ProcessRecurringJournal thisJournal = new ProcessRecurringJournal(null);
				ifrm = JournalEditor.newIFrame(thisJournal);
			}
			else {
				ProcessRecurringJournal thisJournal = new ProcessRecurringJournal(null);
				ifrm = ifrmJournal.newIFrame(thisJournal);
			}

			
			return null;
		}
		
		public void finished() {
			if (ifrm != null) {
				ifrm.showMe(false);
			}
		}
	}
}

/*
 * Opens the business document editor on a new job-contract session prepared for point of hire.
 * Firing the action starts a Load worker: construct builds the session and the editor, and
 * finished shows the editor if one was made.
 */
package ie.galrirel.action.workshop;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.ProcessJobContract;

import java.awt.event.ActionEvent;

public class NewDeliveryDocketFromJobAction extends BaseAction
{

    public void doAction(ActionEvent e)
    {
        new Load().start();
    }

    public class Load extends SwingWorker
    {
        private ifrmBusinessDocumentEditor ifrm = null;

        public Object construct()
        {
        	ProcessJobContract thisSession = new ProcessJobContract();
            // A configured default service location of zero is skipped, leaving the document's own
            // location; any other value replaces it.
            if(SystemConfiguration.defaultServiceLocation()!= 0) thisSession.getDocument().setLocation(SystemConfiguration.defaultServiceLocation());
        	if (SystemConfiguration.isInvoiceDefaultCashCustomer()) thisSession.loadDefaultCashCustomer();
			thisSession.setPOH(true);
            ifrm = ifrmBusinessDocumentEditor.newIFrame(thisSession);
            // Repeat and follow-with-offhire are set before finished shows the editor, so they
            // apply from the first display.
            ifrm.setRepeat(true);
            ifrm.setFollowWithOffhire(true);
			ifrm.setPOH(true);
            return null;
        }

        public void finished()
        {
            // The null check covers construct not having assigned the editor.
            if (ifrm != null)
            {
                ifrm.showMe(false);
            }
        }


    }
}

/*
 * Opens the find-document frame on a new modify-contract session. Firing the action starts a Load
 * worker whose construct builds the frame around a fresh ProcessModifyContract, and finished shows
 * the frame only if construct assigned it. The constructor sets the name, icons, tooltip and the
 * Alt+Shift+O accelerator shown on menus and toolbars.
 */
package ie.galrirel.action.workshop;

import ie.galrirel.PointOfHireUI.ifrmFindDocument;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Icons;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.ProcessModifyContract;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class OpenCustomerJobAction extends BaseAction
{
    public OpenCustomerJobAction()
    {
        putValue(Action.NAME, "Customer Job");
        putValue(Action.LARGE_ICON_KEY, Icons.CONTRACT_LARGE);
        putValue(Action.SMALL_ICON, Icons.CONTRACT_SMALL);
        putValue(Action.SHORT_DESCRIPTION, "Open Contract.. [Alt+Shift+O]");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('O', KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
    }



    public void doAction(ActionEvent e)
    {
        new Load().start();
    }

    public class Load extends SwingWorker
    {
        private ifrmFindDocument ifrm = null;

        public Object construct()
        {
        	// A new session is created on each firing, so no session state carries over between
        	// searches.
        	BusinessProcess thisSession = new ProcessModifyContract();	
            ifrm = ifrmFindDocument.newIFrame(thisSession);
            return null;
        }

        public void finished()
        {
            // The null check covers construct not having assigned the frame.
            if (ifrm != null)
            {
                ifrm.showMe();
            }
        }
    }
}

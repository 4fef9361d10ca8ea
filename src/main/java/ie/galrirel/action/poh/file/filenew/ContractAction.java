/*
 * Action that opens a new contract in the business document editor; it has a name, two icon sizes,
 * a tooltip and the Alt+Shift+C shortcut. doAction starts a Load worker. Its construct step
 * creates the contract session, preloads it with the default cash customer and builds the editor
 * frame, and its finished step shows that frame.
 */
package ie.galrirel.action.poh.file.filenew;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Icons;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.ProcessNewContract;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

public class ContractAction extends BaseAction
{
	public ContractAction()
	{
		super();
		putValue(NAME, "Contract");
		putValue(LARGE_ICON_KEY, Icons.CONTRACT_LARGE);
		putValue(SMALL_ICON, Icons.CONTRACT_SMALL);
		putValue(SHORT_DESCRIPTION, "New Contract... [Alt+Shift+C]");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke('C',InputEvent.SHIFT_DOWN_MASK|InputEvent.ALT_DOWN_MASK));
	}

	public void doAction(ActionEvent e)
	{	
		new Load().start();
 	}

	public class Load extends SwingWorker
	{
		private ifrmBusinessDocumentEditor ifrm;
		
		public Object construct()
		{
			// create
			ProcessNewContract thisSession = new ProcessNewContract();
			// preload with default customer
			thisSession.loadDefaultCashCustomer();
			// editor
			ifrm = ifrmBusinessDocumentEditor.newIFrame(thisSession);
			ifrm.setRepeat(true);
			return null;
		}
		
		public void finished()
		{
			// The frame is shown only if construct got as far as creating it.
			if (ifrm != null)
			{
				ifrm.showMe(false);
			}
		}
	}
}

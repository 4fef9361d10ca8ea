/*
 * An action that opens a new transfer-out dialog each time it fires, calling showMe with false.
 */
package ie.galrirel.action.equipment.procedures;

import ie.galrirel.action.BaseAction;
import ie.torletec.hire.equipment.ui.TransferOutDialog;

import java.awt.event.ActionEvent;

public class TransferOutAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		TransferOutDialog dlg = new TransferOutDialog();
        dlg.showMe(false);
	}
}

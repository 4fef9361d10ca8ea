/*
 * An action that opens a new transfer-in items dialog each time it fires, calling showMe with
 * false.
 */
package ie.galrirel.action.equipment.procedures;

import ie.galrirel.PointOfHireUI.DlgTransferInItems;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class TransferInAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		DlgTransferInItems dlg = new DlgTransferInItems();
		dlg.showMe(false);
	}
}

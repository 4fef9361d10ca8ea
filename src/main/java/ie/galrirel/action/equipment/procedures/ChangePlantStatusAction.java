/*
 * A menu action that opens the change plant status dialog, with a preferred size of 366 by 255,
 * when configuration allows it. Otherwise it shows an information box saying the option is not
 * enabled.
 */
package ie.galrirel.action.equipment.procedures;

import ie.galrirel.JData.Helper;
import ie.galrirel.action.BaseAction;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.hire.equipment.ui.ChangePlantStatusDialog;

import java.awt.event.ActionEvent;

public class ChangePlantStatusAction extends BaseAction
{
    public void doAction(ActionEvent e)
    {
        if (ConfigurationManager.isShowChangePlantStatusDialog())
        {
            ChangePlantStatusDialog dlg = new ChangePlantStatusDialog();
            dlg.setPreferredSize(366, 255);
            dlg.showMe(true);
        }
        else
        {
            Helper.msgBoxI(Helper.getMasterFrame(), "This option is not enabled", "Option not enabled");
        }
    }
}

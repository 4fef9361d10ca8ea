package ie.galrirel.action;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ApplicationException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu/toolbar action: actionPerformed runs doAction, and an ApplicationException it throws is
 * shown to the user.
 */
public abstract class BaseAction extends AbstractAction
{
	public BaseAction()
	{
	}

	public BaseAction(String name)
	{
		super(name);
	}

	public abstract void doAction(ActionEvent e);

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			doAction(e);
		}
		catch (ApplicationException ex)
		{
			Helper.msgBoxW(Helper.getMasterFrame(), ex.getMessage(), (String) getValue(NAME));
		}
	}
}

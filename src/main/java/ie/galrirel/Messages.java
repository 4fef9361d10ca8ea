package ie.galrirel;

import ie.galrirel.JData.Helper;

/**
 * Tells the user the result of an action in a message box over the main window.
 */
public class Messages
{
	public static void info(String message)
	{
		Helper.msgBoxI(Helper.getMasterFrame(), message, "Information");
	}

	public static void error(String message)
	{
		Helper.msgBoxE(Helper.getMasterFrame(), message, "Error");
	}
}

package ie.galrirel.JData;

import javax.swing.JDesktopPane;

/**
 * Swing state shared by the desktop client: its desktop pane for internal frames.
 */
public class HelperSwing
{
	private static JDesktopPane desktop;

	/** The main window's desktop pane (a detached one before the main window is built) */
	public static JDesktopPane getDesktop()
	{
		if (desktop == null)
			desktop = new JDesktopPane();
		return desktop;
	}

	public static void setDesktop(JDesktopPane pane)
	{
		desktop = pane;
	}
}

package ie.galrirel.common;

import ie.galrirel.JData.HelperSwing;

import javax.swing.JInternalFrame;

/**
 * Opens internal frames on the desktop.
 */
public class Loader
{
	public static void load(Class frameClass)
	{
		JInternalFrame frame;
		try
		{
			frame = (JInternalFrame) frameClass.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException("Cannot open " + frameClass.getName(), e);
		}
		show(frame);
	}

	/** Adds the frame to the desktop, shows and selects it */
	public static void show(JInternalFrame frame)
	{
		HelperSwing.getDesktop().add(frame);
		if (frame.getWidth() == 0)
			frame.pack();
		frame.setVisible(true);
		try
		{
			frame.setSelected(true);
		}
		catch (java.beans.PropertyVetoException e)
		{
		}
	}
}

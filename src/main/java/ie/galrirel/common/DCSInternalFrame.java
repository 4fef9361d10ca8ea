package ie.galrirel.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;

import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Desktop child window. A shown frame is registered under getStringKey() until it closes, so a
 * newIFrame() factory can bring it back with reuseFrame(key) instead of opening a second one.
 */
@SuppressWarnings("serial")
public class DCSInternalFrame extends JInternalFrame
{
	private static final Map<String, DCSInternalFrame> open = new HashMap<String, DCSInternalFrame>();

	public DCSInternalFrame()
	{
		super("", true, true, true, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosed(InternalFrameEvent e)
			{
				synchronized (open)
				{
					open.values().remove(DCSInternalFrame.this);
				}
			}
		});
	}

	/** The open frame registered under the key, or null. */
	public static DCSInternalFrame reuseFrame(String key)
	{
		synchronized (open)
		{
			return key == null ? null : open.get(key);
		}
	}

	/** A button running r; a failure is shown in a message box titled with the frame's title. */
	protected JButton button(String text, Runnable r)
	{
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			try
			{
				r.run();
			}
			catch (RuntimeException ex)
			{
				Helper.msgBoxE(this, String.valueOf(ex.getMessage()), getTitle());
			}
		});
		return b;
	}

	/** Registry key; null (the default) means the frame is never reused. */
	public String getStringKey()
	{
		return null;
	}

	/** Name of the frame in a window menu. */
	public String getMenuName()
	{
		return getTitle();
	}

	/**
	 * Shows the frame on the desktop (bringing it to the front when it is already there) and
	 * registers it; maximised fills the desktop.
	 */
	public void showMe(boolean maximised)
	{
		if (getStringKey() != null)
			synchronized (open)
			{
				open.put(getStringKey(), this);
			}
		if (getTitle() == null || getTitle().isEmpty())
			setTitle(getMenuName());
		JDesktopPane desktop = HelperSwing.getDesktop();
		if (desktop != null && getParent() == null)
		{
			if (getWidth() == 0)
				pack();
			desktop.add(this);
		}
		setVisible(true);
		try
		{
			setIcon(false);
			setMaximum(maximised);
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// the frame stays as it is
		}
		toFront();
	}
}

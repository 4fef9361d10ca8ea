package ie.galrirel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** For tests that drive the screens. */
public final class Screens
{
	public static final List<String> messages = new CopyOnWriteArrayList<String>();
	private static volatile Thread watcher;

	/** From now on answers the message boxes the code shows, keeping their texts. */
	public static synchronized void start()
	{
		messages.clear();
		if (watcher != null)
			return;
		Thread t = new Thread(() -> {
			while (watcher == Thread.currentThread())
				try
				{
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
									&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
							{
								messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
								w.dispose();
							}
					});
				}
				catch (Exception e)
				{
					return;
				}
		}, "message-box watcher");
		t.setDaemon(true);
		watcher = t;
		t.start();
	}

	public static synchronized void stop()
	{
		watcher = null;
	}

	/** The first component of the type in c (a button with that text, if text is given). */
	public static <T> T find(Container c, Class<T> type, String text)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type, text) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** A private field's value. */
	public static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}

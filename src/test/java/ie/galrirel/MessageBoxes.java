package ie.galrirel;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** While started, answers the message boxes the code shows, keeping their texts. */
public final class MessageBoxes
{
	public static final List<String> messages = new CopyOnWriteArrayList<String>();
	private static volatile Thread watcher;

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
}

package ie.galrirel.common;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread, then finished() on the event thread.
 */
public abstract class SwingWorker
{
	private volatile Object value;
	private Thread thread;

	public abstract Object construct();

	public void finished()
	{
	}

	/** The value construct() returned (null until it has run) */
	public Object get()
	{
		return value;
	}

	public void start()
	{
		thread = new Thread(() -> {
			try
			{
				value = construct();
			}
			finally
			{
				SwingUtilities.invokeLater(this::finished);
			}
		}, getClass().getName());
		thread.start();
	}
}

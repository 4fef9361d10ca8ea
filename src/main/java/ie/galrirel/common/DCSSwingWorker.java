package ie.galrirel.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;

/**
 * Background task: go() runs nonGui() on a worker thread, then postGui() on the event thread.
 * postGui can hand results to listeners through firePropertyChange.
 */
public abstract class DCSSwingWorker
{
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	public DCSSwingWorker()
	{
	}

	public abstract Object nonGui();

	public void postGui()
	{
	}

	public void go()
	{
		new Thread(() -> {
			try
			{
				nonGui();
			}
			finally
			{
				SwingUtilities.invokeLater(this::postGui);
			}
		}, getClass().getName()).start();
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		support.addPropertyChangeListener(l);
	}

	protected void firePropertyChange(String name, Object oldValue, Object newValue)
	{
		support.firePropertyChange(name, oldValue, newValue);
	}
}

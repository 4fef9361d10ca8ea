package ie.torletec.hire.procedure;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IProgressMonitor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A long-running process that reports progress to an IProgressMonitor and can be cancelled.
 * start() runs it on its own thread with a progress window.
 */
public abstract class MonitoredProcess
{
	protected boolean displayResult;
	/** The current sales period unless a period is given. */
	protected Period myPeriod;

	public MonitoredProcess() { this(false); }

	public MonitoredProcess(boolean displayResult)
	{
		this.displayResult = displayResult;
		myPeriod = Dparams.getCurrentPeriod();
	}

	public MonitoredProcess(Period period)
	{
		myPeriod = period;
	}

	public abstract void run(IProgressMonitor monitor);

	/** Runs the process on a new thread, showing its progress; returns the thread. */
	public Thread start(final String title)
	{
		final Window w = new Window(title);
		Thread t = new Thread(() -> {
			try
			{
				run(w);
			}
			finally
			{
				w.taskFinished();
			}
		}, title);
		t.start();
		return t;
	}

	/** A small non-modal window with a message, a bar and a Cancel button. */
	private class Window extends JDialog implements IProgressMonitor
	{
		private final JLabel message = new JLabel(" ");
		private final JProgressBar bar = new JProgressBar();
		private volatile boolean cancelled;
		private final String title;

		Window(String title)
		{
			super(Helper.getMasterFrame(), title, false);
			this.title = title;
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(e -> cancelled = true);
			getContentPane().add(message, BorderLayout.NORTH);
			getContentPane().add(bar, BorderLayout.CENTER);
			getContentPane().add(cancel, BorderLayout.SOUTH);
			((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			setSize(420, 130);
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}

		public void taskStarted(String name, int totalWork) { later(() -> { setTitle(title + ": " + name); bar.setMaximum(totalWork); }); }
		public void setWorkDone(int done) { later(() -> bar.setValue(done)); }
		public void changeMessage(String text) { later(() -> message.setText(text)); }
		public boolean isCancelled() { return cancelled; }

		public void taskFinished()
		{
			later(() -> {
				if (isDisplayable())
				{
					dispose();
					if (displayResult && !cancelled)
						Helper.msgBoxI(Helper.getMasterFrame(), message.getText(), title + " finished");
				}
			});
		}

		private void later(Runnable r) { SwingUtilities.invokeLater(r); }
	}
}

package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Main window base of a desktop program. setupPage sends the log to the given file and, unless
 * told not to (the program then logs in through DlgLogin), opens the database of the config
 * section.
 */
public abstract class DcsFormMain extends JFrame
{
	private boolean connectToDatabase = true;
	private String overrideConfigFileName;

	/** The content pane lays out with GridBagLayout: the picking apps add GridBagConstraints to it. */
	public DcsFormMain()
	{
		getContentPane().setLayout(new GridBagLayout());
	}

	public void setConnectToDatabase(boolean connect)
	{
		connectToDatabase = connect;
	}

	/** A config section name to connect to instead of the one given to setupPage */
	public void setOverrideConfigFileName(String name)
	{
		overrideConfigFileName = name;
	}

	/**
	 * From now on the message of an ApplicationException that a listener of any screen throws is shown to the user
	 * (the program's start calls this).
	 */
	public static void showUserMessages()
	{
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		if (!(queue instanceof UserMessageQueue))
			queue.push(new UserMessageQueue());
	}

	private static class UserMessageQueue extends EventQueue
	{
		@Override
		protected void dispatchEvent(AWTEvent event)
		{
			try
			{
				super.dispatchEvent(event);
			}
			catch (ApplicationException e)
			{
				Helper.msgBoxW(Helper.getMasterFrame(), e.getMessage(), "Message");
			}
		}
	}

	public void setupPage(String configName, String logFile)
	{
		if (logFile != null)
		{
			try
			{
				File f = new File(logFile);
				if (f.getAbsoluteFile().getParentFile() != null)
					f.getAbsoluteFile().getParentFile().mkdirs();
				Logger.getRootLogger().addAppender(new FileAppender(new PatternLayout("%d %-5p %c - %m%n"), logFile));
			}
			catch (IOException e)
			{
				Logger.getLogger(DcsFormMain.class).warn("No log file " + logFile, e);
			}
		}
		if (connectToDatabase)
		{
			DBConnection.setConfigSection(overrideConfigFileName != null ? overrideConfigFileName : configName);
			DBConnection.getConnection();
		}
	}
}

/*
 * Drives ApplicationCloser.windowClosing with and without an open transaction. A helper thread
 * presses Yes or No in the question box, and a subclass records the exit code instead of ending
 * the JVM.
 */
package ie.galrirel.accounts.commonUI;

import static org.junit.Assert.*;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.Sql;
import ie.galrirel.Screens;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Closing the window with pending transactions commits (Yes) or rolls back (No), then exits */
public class ApplicationCloserTest
{
	/**
	 * Stays -1 until exit is called.
	 */
	private int exitCode = -1;

	private final ApplicationCloser closer = new ApplicationCloser()
	{
		public void exit(int exit)
		{
			exitCode = exit;
		}
	};

	@After
	public void tearDown()
	{
		// Removes the company row that a Yes answer commits.
		Helper.executeUpdate("delete from company where cod = 9303");
	}

	private boolean closeWithPendingInsert(String answer) throws Exception
	{
		DBConnection.startTransaction("fw_close_test");
		Helper.executeUpdate("insert into company (cod, nam) values (9303, 'FW pending')");
		// The press runs on its own thread because windowClosing holds the Swing thread until the
		// modal question is answered.
		new Thread(() -> press(answer)).start();
		SwingUtilities.invokeAndWait(() -> closer.windowClosing(null));
		// A count of 1 means the insert was committed.
		return Sql.num("select count(*) from company where cod = 9303") == 1;
	}

	@Test
	public void yesCommitsAndExits() throws Exception
	{
		assertTrue(closeWithPendingInsert("Yes"));
		assertEquals(0, exitCode);
		assertTrue(DBConnection.getStack().isEmpty());
	}

	@Test
	public void noRollsBackAndExits() throws Exception
	{
		assertFalse(closeWithPendingInsert("No"));
		assertEquals(0, exitCode);
	}

	@Test
	public void nothingPendingExitsAtOnce()
	{
		closer.windowClosing(null);
		assertEquals(0, exitCode);
	}

	/** Waits for the question box and presses the button with that text */
	static void press(String text)
	{
		// Polls 100 times at 100 ms, about 10 seconds, then gives up without an error.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					AbstractButton b = Screens.find(w, AbstractButton.class, text);
					if (b != null)
					{
						// The click is queued on the Swing thread, where button events are
						// handled.
						SwingUtilities.invokeLater(b::doClick);
						return;
					}
				}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}
}

/*
 * Seeds one depot and operator with code 9302, then checks DlgLogin.login. Bad credentials return
 * BAD_LOGIN and leave no operator set. Good credentials set the operator, the depot and the
 * logged-in code. An unknown database section gives a "Cannot open database" message.
 */
package ie.galrirel.accounts.common;

import static org.junit.Assert.*;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.commonUI.FrmMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login: a wrong password is refused with a message, a right one sets the operator and depot and the main window opens */
public class DlgLoginTest
{
	@BeforeClass
	public static void setUp()
	{
		// Deleting first clears rows left by a broken earlier run, so the inserts do not hit
		// existing keys.
		tearDown();
		Helper.executeUpdate("insert into depot (cod, descr) values (9302, 'FW login depot');"
				+ "insert into operator (cod, username, nam, password, depot) values (9302, 'fw_user', 'FW User', 'secret', 9302)");
	}

	@AfterClass
	public static void tearDown()
	{
		Helper.executeUpdate("delete from operator where cod = 9302; delete from depot where cod = 9302");
	}

	@Test
	public void wrongPasswordOrUserIsRefused()
	{
		SystemInfo.setOperator(null);
		assertEquals(DlgLogin.BAD_LOGIN, DlgLogin.login("podevelop", "fw_user", "wrong"));
		assertEquals(DlgLogin.BAD_LOGIN, DlgLogin.login("podevelop", "fw_nobody", "secret"));
		assertNull(SystemInfo.getOperator());
	}

	@Test
	public void rightPasswordLogsIn()
	{
		// A null result means the login succeeded.
		assertNull(DlgLogin.login("podevelop", "fw_user", "secret"));
		assertEquals(9302, SystemInfo.getOperator().getCod());
		assertEquals(9302, SystemInfo.OPERATOR_LOGGED_IN);
		assertEquals("FW login depot", SystemInfo.getDepot().getDescr());
		assertEquals("FW User", Operator.getOperatorName(9302));
		FrmMain main = new FrmMain(); // the window that opens after the login
		// Building the main window makes its content pane the parent of the shared desktop.
		assertSame(main.getContentPane(), HelperSwing.getDesktop().getParent());
		main.dispose();
	}

	@Test
	public void unknownDatabaseSectionIsRefused()
	{
		assertTrue(DlgLogin.login("no_such_section", "fw_user", "secret").startsWith("Cannot open database"));
		// Logs in again on the working section, so the session is left as a good login leaves it.
		DlgLogin.login("podevelop", "fw_user", "secret");
	}
}

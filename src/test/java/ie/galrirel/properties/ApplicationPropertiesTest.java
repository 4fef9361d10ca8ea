/*
 * Round-trips workstation settings, held in static ApplicationProperties fields, through a
 * properties file named per database configuration section. setUp points the home directory at a
 * temporary folder and creates a depot, bank account, cash nominal, printer and tablet under fixed
 * test keys. Each property is set from those rows and saved, and the raw file is checked for the
 * stored keys. Every property is then nulled, and loadProperties must rebuild each object from the
 * database by key. A second test expects saving without a depot to throw; because the properties
 * are static, it restores the depot it cleared.
 */
package ie.galrirel.properties;

import static org.junit.Assert.*;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.ApplicationException;
import ie.torletec.dao.AndroidDevice;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Workstation settings written to and read back from ~/jpoint.properties.<section> */
public class ApplicationPropertiesTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		// read when ApplicationProperties loads, so the test keeps off the real home's file
		System.setProperty("user.home", Files.createTempDirectory("fwhome").toString());
		// Removes leftovers from an earlier run first, so the inserts below do not meet existing
		// keys.
		tearDown();
		Helper.executeUpdate("insert into depot (cod, descr) values (9301, 'FW depot');"
				+ "insert into bank_accounts (cod, description) values ('FW_BANK', 'FW bank');"
				+ "insert into nominal (cod, description, cash) values ('FW_CASH', 'FW cash', 'Y');"
				+ "insert into printer (cod, device, model) values (9301, 'lp9301', 'LASER');"
				+ "insert into android_device (id, name) values (9301, 'FW tablet')");
	}

	@AfterClass
	public static void tearDown()
	{
		// Deletes only by the fixed test keys, so it can run both before the inserts and after the
		// class.
		Helper.executeUpdate("delete from depot where cod = 9301; delete from bank_accounts where cod = 'FW_BANK';"
				+ "delete from nominal where cod = 'FW_CASH'; delete from printer where cod = 9301;"
				+ "delete from android_device where id = 9301");
	}

	@Test
	public void settingsAreWrittenAndReadBack() throws Exception
	{
		ApplicationProperties.DEPOT.setValue(Depot.findbyPK(9301));
		ApplicationProperties.BANK.setValue(BankAccounts.findbyPK("FW_BANK"));
		ApplicationProperties.CASH.setValue(Nominal.findbyPK("FW_CASH"));
		ApplicationProperties.RECEIPT.setValue(Prynter.findbyPK((short) 9301));
		ApplicationProperties.BACK_OFFICE.setValue(true);
		ApplicationProperties.POD_DEVICE.setValue(AndroidDevice.findbyPK(9301));
		// An unsaved printer with code 0 and just a device name is written as jpoint.printer 0
		// plus jpoint.windows_printer, and after loading it comes back through PRINTER, as the
		// assertions below show.
		Prynter windows = new Prynter();
		windows.setCod((short) 0);
		windows.setDevice("Office Laser");
		ApplicationProperties.WINDOWS_PRINTER.setValue(windows);
		ApplicationProperties.saveProperties();

		Properties p = new Properties();
		// The file name is the fixed prefix plus the current configuration section, so each
		// database configuration keeps its own settings file.
		try (FileInputStream in = new FileInputStream(ApplicationProperties._PROPERTIES_FILE + "jpoint.properties." + DBConnection.getCurrentConfigSection()))
		{
			p.load(in);
		}
		assertEquals("9301", p.getProperty("jpoint.depot"));
		assertEquals("FW_BANK", p.getProperty("jpoint.bank"));
		assertEquals("0", p.getProperty("jpoint.printer"));
		assertEquals("Office Laser", p.getProperty("jpoint.windows_printer"));
		// A true boolean is stored as 1.
		assertEquals("1", p.getProperty("jpoint.back_office"));

		// Nulling every property first makes the assertions below prove each value was rebuilt
		// from the file and not left over in memory.
		for (Object o : ApplicationProperties.getProperties())
			((ApplicationProperty) o).setValue(null);
		ApplicationProperties.loadProperties();
		assertEquals(9301, ApplicationProperties.DEPOT.getValue().getCod());
		assertEquals("FW_BANK", ApplicationProperties.BANK.getValue().getCod());
		assertEquals("FW_CASH", ApplicationProperties.CASH.getValue().getCod());
		assertEquals("lp9301", ApplicationProperties.RECEIPT.getValue().getDevice());
		assertEquals("Office Laser", ApplicationProperties.PRINTER.getValue().getDevice());
		assertEquals(Boolean.TRUE, ApplicationProperties.BACK_OFFICE.getValue());
		assertEquals(9301, ApplicationProperties.POD_DEVICE.getValue().getId());
		// Loading leaves the changed flag clear, so freshly loaded values do not count as unsaved
		// edits.
		assertFalse(ApplicationProperties.isChanged());
	}

	@Test
	public void aDepotIsRequired()
	{
		// Kept for the finally block, since the static depot is shared with the other test
		// whatever order they run in.
		Object depot = ApplicationProperties.DEPOT.getValue();
		ApplicationProperties.DEPOT.setValue(null);
		try
		{
			ApplicationProperties.saveProperties();
			fail();
		}
		catch (ApplicationException e)
		{
			// The null depot alone is enough for saveProperties to fail with exactly this message.
			assertEquals("You must select a valid depot!", e.getMessage());
		}
		finally
		{
			ApplicationProperties.DEPOT.setValue((Depot) depot);
		}
	}
}

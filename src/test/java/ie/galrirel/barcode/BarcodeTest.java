/*
 * Generates EAN-13 codes through Barcode and checks the prefix, the increasing serial and the
 * check digit. It then saves one code for a test supplier and product type, and reads it back
 * through each lookup. Rows of supplier ZZCORE47 are deleted before and after the test.
 */
package ie.galrirel.barcode;

import static org.junit.Assert.*;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Sql;
import ie.galrirel.JData.JDataNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Product barcodes through the first commit's Barcode against the local database. */
public class BarcodeTest
{
	private static final String SUPPLIER = "ZZCORE47";
	private static final int PT = 990047;

	/**
	 * Both annotations apply, so the same delete runs before and after each test.
	 */
	@Before
	@After
	public void clean()
	{
		Sql.exec("DELETE FROM barcode WHERE supplier = ?", SUPPLIER);
	}

	@Test
	public void autoGenerateSaveAndFind() throws Exception
	{
		String prefix = Configuration.retrieve().getValue("BARCODE", "prefix");
		String code = Barcode.autoGenerateBarcode();
		String next = Barcode.autoGenerateBarcode();
		assertEquals(13, code.length());
		assertTrue(code.startsWith(prefix));
		// The digits between the prefix and the check digit of the second code must be larger than
		// those of the first.
		assertTrue(Long.parseLong(next.substring(prefix.length(), 12)) > Long.parseLong(code.substring(prefix.length(), 12)));
		// The check digit weights the 12 digits 1, 3, 1, 3 and so on from the left; a sum of 93
		// gives (10 − 3) % 10 = 7, and a sum of 90 gives 0 through the outer % 10.
		int sum = 0;
		for (int i = 0; i < 12; i++)
			sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
		assertEquals((10 - sum % 10) % 10, code.charAt(12) - '0');

		Barcode b = new Barcode();
		b.setSupplier(SUPPLIER);
		b.setProductType(PT);
		b.setEan(code);
		b.save();
		assertTrue(b.isPersistent());
		assertTrue(b.getNsuk() > 0);

		Barcode found = Barcode.findBy(SUPPLIER, PT);
		assertEquals(code, found.getEan());
		assertEquals(b, found);
		assertEquals(code, Barcode.getFirstBarcodeInstance(PT));
		assertEquals(Integer.valueOf(PT), Barcode.getProductTypeNsuk(code));

		// For a product type with no barcode, getFirstBarcodeInstance returns null, while findBy
		// throws JDataNotFoundException.
		assertNull(Barcode.getFirstBarcodeInstance(PT + 1));
		try
		{
			Barcode.findBy(SUPPLIER, PT + 1);
			fail("a product type with no barcode must find nothing");
		}
		catch (JDataNotFoundException expected)
		{
		}
	}
}

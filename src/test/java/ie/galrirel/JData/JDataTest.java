/*
 * Exercises the data-access core through Barcode rows tagged with a test supplier. It covers
 * saving, reverting and deleting a row with its dirty-flag events, a mapped statement with named
 * parameters, and how nested transactions commit or roll back together. The clean-up runs before
 * and after each test, so rows left by a failed test do not change later counts.
 */
package ie.galrirel.JData;

import static org.junit.Assert.*;

import ie.galrirel.barcode.Barcode;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rules of the data-access core: row life cycle, named parameters, nested transactions. */
public class JDataTest
{
	private static final String SUPPLIER = "ZZCORE";

	@Before
	@After
	public void clean()
	{
		Sql.exec("DELETE FROM barcode WHERE supplier = ?", SUPPLIER);
	}

	private static Barcode barcode(String ean) throws JDataUserException
	{
		Barcode b = new Barcode();
		b.setSupplier(SUPPLIER);
		b.setProductType(990001);
		b.setEan(ean);
		b.save();
		return b;
	}

	@Test
	public void rowInsertUpdateRevertDelete() throws Exception
	{
		Barcode b = barcode("111");
		List<Boolean> events = new ArrayList<>();
		// The observer records each change of the row's dirty flag: true on the first edit, false
		// when revert restores the saved value.
		b.getRow().addDirtyObserver((src, dirty) -> events.add(dirty));

		b.setEan("222");
		assertTrue(b.getRow().isColChanged("ean"));
		b.revert();
		assertEquals("111", b.getEan());
		assertFalse(b.getRow().isColChanged("ean"));
		assertEquals(List.of(true, false), events);

		b.setEan("333");
		b.save();
		assertEquals("333", Barcode.findbyPK(b.getNsuk()).getEan());

		// Once a deleted row is saved it is no longer persistent, and findbyPK throws
		// JDataNotFoundException.
		b.setDeleted();
		b.save();
		assertFalse(b.isPersistent());
		try
		{
			Barcode.findbyPK(b.getNsuk());
			fail("deleted row still found");
		}
		catch (JDataNotFoundException expected)
		{
		}
	}

	@Test
	public void mappedStatementBindsNamedParameters() throws Exception
	{
		barcode("444");
		// ':sup' inside quotes is a literal and product_type::text is a cast, so neither counts as
		// a parameter; :sup appears twice and is bound once by name.
		MappedStatement.registerMS("core.TEST", "select count(*) from barcode where supplier = :sup and ean <> ':sup'"
			+ " and product_type::text = :pt and supplier = :sup");
		MappedStatement ms = MappedStatement.getRegisteredMS("core.TEST");
		ms.setString("sup", SUPPLIER);
		ms.setString("pt", "990001");
		ResultSet rs = ms.getPS().executeQuery();
		rs.next();
		assertEquals(1, rs.getInt(1));
		Helper.killResultSetandStatement(rs);

		try
		{
			// Fetched again, the statement carries no values, and getPS refuses the unbound
			// parameters.
			MappedStatement.getRegisteredMS("core.TEST").getPS();
			fail("unbound parameter accepted");
		}
		catch (JDataRuntimeException expected)
		{
		}
	}

	@Test
	public void innerTransactionFailureRollsBackAll() throws Exception
	{
		DBConnection.startTransaction("outer");
		barcode("555");
		DBConnection.startTransaction("inner");
		barcode("666");
		// Rolling back the inner level pops only that level, yet the outer commit then leaves no
		// rows and no pending transactions, so one failure undoes the whole nesting.
		DBConnection.commitOrRollback("inner", false);
		assertEquals(List.of("outer"), new ArrayList<>(DBConnection.getStack()));
		DBConnection.commitOrRollback("outer", true);
		assertEquals(0, Transactions.getInstance().getTransactionsPending());
		assertTrue(Barcode.getET().buildList(map(), "core.BY_SUPPLIER").isEmpty());

		DBConnection.startTransaction("outer");
		barcode("777");
		DBConnection.startTransaction("inner");
		barcode("888");
		// When both levels commit, both barcodes, 777 and 888, are stored.
		DBConnection.commitOrRollback("inner", true);
		DBConnection.commitOrRollback("outer", true);
		assertEquals(2, Barcode.getET().buildList(map(), "core.BY_SUPPLIER").size());
	}

	private static java.util.HashMap map()
	{
		Barcode.getET().generateMSfromArray("core.BY_SUPPLIER", new Object[] { "supplier" }, null, null);
		java.util.HashMap m = new java.util.HashMap();
		m.put("supplier", SUPPLIER);
		return m;
	}
}

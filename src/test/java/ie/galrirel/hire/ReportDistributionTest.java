/*
 * Exercises HireReportDistribution against the database with one account holding two contacts, one
 * distribution for report 7 and three detail rows. The test reads the distribution serial, the
 * six-column recipient table and the detail list for that serial. It then checks that a report
 * with no distribution gives an empty table, and that once a GLOBAL distribution exists the same
 * call returns four columns. Finally it deletes one contact's details. CreditTestData.clean runs
 * before and after each test, so these rows never outlive it.
 */
package ie.galrirel.hire;

import static org.junit.Assert.*;

import ie.galrirel.JData.Sql;
import ie.galrirel.accounts.sales.CreditTestData;
import ie.galrirel.common.DCSTableModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The recipients of a report distribution, the global list, and deleting a contact's recipients. */
public class ReportDistributionTest
{
	@Before
	public void recipients()
	{
		CreditTestData.clean();
		// Both contacts share the account code, so min(nsuk) and max(nsuk) below tell them apart:
		// the lower key gets two detail rows, the higher key one.
		Sql.exec("insert into contact (depot, cod, nam) values (913, 'CR13A', 'Mary Accounts'), (913, 'CR13A', 'Joe Site')");
		Sql.exec("insert into rpt_dist (depot, report, cod) values (913, 7, 'CR13A')");
		// Recipient types 1, 2 and 3 appear as To, Cc and Bcc in the table, and the null pdf flag
		// on the type-1 row reads as false in the expected rows.
		Sql.exec("insert into rpt_dist_detail (distribution, contact, recipient_typ, email, pdf, xsl) values "
			+ "((select nsuk from rpt_dist where cod = 'CR13A'), (select min(nsuk) from contact where cod = 'CR13A'), 2, 'mary@cr13.test', 'Y', 'N'), "
			+ "((select nsuk from rpt_dist where cod = 'CR13A'), (select max(nsuk) from contact where cod = 'CR13A'), 1, 'joe@cr13.test', null, 'Y'), "
			+ "((select nsuk from rpt_dist where cod = 'CR13A'), (select min(nsuk) from contact where cod = 'CR13A'), 3, 'boss@cr13.test', 'Y', 'Y')");
	}

	@After
	public void clean()
	{
		CreditTestData.clean();
	}

	/**
	 * Joins each row's cells with single spaces into one string, so a whole table is compared in
	 * one assertEquals; null cells print as null.
	 */
	static List<String> rows(DCSTableModel tm)
	{
		List<String> l = new ArrayList<>();
		for (int r = 0; r < tm.getRowCount(); r++)
		{
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < tm.getColumnCount(); c++)
				sb.append(c == 0 ? "" : " ").append(tm.getValueAt(r, c));
			l.add(sb.toString());
		}
		return l;
	}

	@Test
	public void recipientsOfTheAccountsDistribution()
	{
		int serial = HireReportDistribution.getDistributionSerial(913, 7, "CR13A");
		assertTrue(serial > 0);
		DCSTableModel tm = HireReportDistribution.getDistributionContacts(913, 7, "CR13A");
		assertEquals(6, tm.getColumnCount());
		assertEquals("[To : joe@cr13.test false false true false, Cc : mary@cr13.test true false false false, "
			+ "Bcc :  boss@cr13.test true false true false]", rows(tm).toString());
		// The first detail for the serial belongs to the higher-keyed contact, the only type-1
		// (To) recipient.
		HireReportDistributionDetail first = (HireReportDistributionDetail) HireReportDistribution.getReportDistributionDetailList(serial).get(0);
		assertEquals("Joe Site", first.getContactName());

		// a report the account has no distribution for lists nobody
		tm = HireReportDistribution.getDistributionContacts(913, 8, "CR13A");
		assertEquals(6, tm.getColumnCount());
		assertEquals(0, tm.getRowCount());

		// with a global distribution, the account's contacts' recipients are listed in four columns
		Sql.exec("insert into rpt_dist (depot, report, cod) values (1, 1, 'GLOBAL')");
		tm = HireReportDistribution.getDistributionContacts(913, 7, "CR13A");
		assertEquals(4, tm.getColumnCount());
		assertEquals(3, tm.getRowCount());

		// deleting Joe's recipients leaves Mary's two
		first.deleteAllNsuk();
		// This overload looks up by depot and account code rather than by serial, and counts what
		// remains after the delete.
		assertEquals(2, HireReportDistribution.getReportDistributionDetailList(913, "CR13A").size());
	}
}

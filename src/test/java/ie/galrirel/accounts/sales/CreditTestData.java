package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Sql;

/** Rows of the credit-control and sales-enquiry tests: depot 913 and 914, account codes starting CR13, invoice refs 913xxx. */
public class CreditTestData
{
	/** Removes every row the tests made, then makes the two depots. */
	public static void clean()
	{
		for (String t : new String[] { "ihdetail", "iodetail", "ihead" })
			Sql.exec("delete from " + t + " where location = 913");
		for (String t : new String[] { "sledger", "cust_ext", "loyalty_member", "credit_history", "cust_status_history", "contact" })
			Sql.exec("delete from " + t + " where cod like 'CR13%'");
		Sql.exec("delete from credit_letter_text where nam like 'CR13%'");
		Sql.exec("delete from rpt_dist_detail where email like '%@cr13.test'");
		Sql.exec("delete from rpt_dist where cod like 'CR13%' or cod = 'GLOBAL'");
		Sql.exec("delete from notes where txt like 'CR13%' or txt like 'Description: CR13%'");
		Sql.exec("delete from cust where cod like 'CR13%'");
		Sql.exec("insert into depot (cod, descr) values (913, 'CR13 North'), (914, 'CR13 South') on conflict do nothing");
	}
}

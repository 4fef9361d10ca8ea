package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;

import java.sql.SQLException;
import java.sql.Statement;

/** Rows of issue 13's tests: depot 913 and 914, account codes starting CR13, invoice refs 913xxx. */
public class CreditTestData
{
	public static void sql(String... statements)
	{
		try (Statement st = DBConnection.getConnection().createStatement())
		{
			for (String s : statements)
				st.execute(s);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Removes every row the tests made, then makes the two depots. */
	public static void clean()
	{
		sql("delete from ihdetail where location = 913", "delete from iodetail where location = 913", "delete from ihead where location = 913",
			"delete from sledger where cod like 'CR13%'", "delete from cust_ext where cod like 'CR13%'",
			"delete from loyalty_member where cod like 'CR13%'", "delete from credit_history where cod like 'CR13%'",
			"delete from cust_status_history where cod like 'CR13%'", "delete from credit_letter_text where nam like 'CR13%'",
			"delete from rpt_dist_detail where email like '%@cr13.test'", "delete from rpt_dist where cod like 'CR13%' or cod = 'GLOBAL'",
			"delete from contact where cod like 'CR13%'", "delete from notes where txt like 'CR13%' or txt like 'Description: CR13%'",
			"delete from cust where cod like 'CR13%'",
			"insert into depot (cod, descr) values (913, 'CR13 North'), (914, 'CR13 South') on conflict do nothing");
	}
}

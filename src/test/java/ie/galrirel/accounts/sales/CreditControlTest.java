package ie.galrirel.accounts.sales;

import static ie.galrirel.accounts.sales.CreditTestData.sql;
import static org.junit.Assert.*;

import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.stock.mvc.ifrmAgedDebtView.ifrmAgedDebtViewModel;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J26 credit-letter templates, J27 credit-letter SMS, J28 credit controller from the aged-debt view (depot 913). */
public class CreditControlTest
{
	@Before
	public void debtors()
	{
		CreditTestData.clean();
		sql("insert into operator (cod, username, nam) values (913, 'cr13ctl', 'CR13 Controller') on conflict do nothing",
			"insert into cust (depot, cod, nam, bad_debt, mobile) values (913, 'CR13A', 'Alpha Builders', 'N', '0871234567'), "
				+ "(913, 'CR13B', 'Beta Ltd', 'N', ' 0869876543 '), (914, 'CR13B', 'Beta Ltd South', 'N', null), (913, 'CR13C', 'Gamma', 'N', '+353 87')");
	}

	@After
	public void clean()
	{
		CreditTestData.clean();
	}

	@Test
	public void j28CreditControllerSavedForTheSelectedRows()
	{
		DefaultTableModel tm = new DefaultTableModel(new Object[] { "Name", "Balance", "Depot", "Code" }, 0);
		tm.addRow(new Object[] { "Alpha Builders", 10, 913, "*CR13A" });
		tm.addRow(new Object[] { "Beta Ltd", 20, 913, "CR13B" });
		tm.addRow(new Object[] { "Gone", 30, 913, "CR13ZZ" });
		tm.addRow(new Object[] { "Beta Ltd South", 40, 914, "CR13B" });
		JTable table = new JTable(tm);
		table.addRowSelectionInterval(0, 2);
		new ifrmAgedDebtViewModel().setCreditController(table, Operator.findbyPK((short) 913));
		assertEquals("[913, 913, null]", "[" + controller(913, "CR13A") + ", " + controller(913, "CR13B") + ", " + controller(914, "CR13B") + "]");
	}

	static Object controller(int depot, String cod)
	{
		return Customer.findbyDepotCust((short) depot, cod).getRow().getColumnValue("credit_controller");
	}
}

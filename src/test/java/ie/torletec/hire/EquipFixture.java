package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Rows for the plant tests (every key starts with ZQ7, depots 97 and 98), and a watcher that
 * answers the message boxes the code shows, keeping their texts.
 */
public class EquipFixture
{
	public static final List<String> messages = new CopyOnWriteArrayList<String>();
	private static Thread watcher;

	public static void setUp()
	{
		clean();
		sql("INSERT INTO depot (cod, descr, cost_centre) VALUES (97, 'ZQ7 North', 'CC97'), (98, 'ZQ7 South', 'CC98') ON CONFLICT DO NOTHING");
		sql("INSERT INTO hire_dept (nsuk, descr) VALUES (9701, 'ZQ7 Access') ON CONFLICT DO NOTHING");
		sql("INSERT INTO hire_dept_group (nsuk, descr, hire_dept) VALUES (9701, 'ZQ7 Lifts', 9701) ON CONFLICT DO NOTHING");
		plant("ZQ7-LIFT", "S", "ZQ7 scissor lift", 24);
		plant("ZQ7-PROP", "M", "ZQ7 acrow prop", 12);
		sql("INSERT INTO pavail (pdesc, location, stat, qty) VALUES ('ZQ7-PROP', 97, 1, 40)");
		sql("INSERT INTO cust (depot, cod, nam, account_type, calendar, policy) VALUES (97, 'ZQ7CUST', 'ZQ7 Builders', 'A', 'NORMAL', 'NORMAL')");
		sql("INSERT INTO custsite (depot, cust, site, description) VALUES (97, 'ZQ7CUST', 1, 'ZQ7 Site One')");
		SystemInfo.setDepotOnly(Depot.findbyPK(97));
		watch();
		messages.clear();
	}

	private static void plant(String cod, String typ, String desc, int months)
	{
		sql("INSERT INTO pdesc (cod, typ, desc1, asset_reg, dep_months) VALUES ('" + cod + "', '" + typ + "', '" + desc + "', 'H', " + months + ")");
		sql("INSERT INTO pdesc_ext (pdesc, dept_group, auto_depreciate) VALUES ('" + cod + "', 9701, 1)");
		sql("INSERT INTO hrates (pdesc, tender, week) VALUES ('" + cod + "', 'STANDARD', 150)");
	}

	/** A single item of ZQ7-LIFT. */
	public static void single(String cod, int stat, int location)
	{
		sql("INSERT INTO singles (asset_reg, pdesc, cod, serial_no, stat, location) VALUES ('H', 'ZQ7-LIFT', '" + cod + "', 'SN-" + cod + "', " + stat + ", " + location + ")");
	}

	/** A contract of ZQ7CUST at depot 97 with one line for the item. */
	public static void contract(int contract, String pdesc, String reg, String started, String dueBack)
	{
		sql("INSERT INTO chead (location, contract, depot, cust, site, dat, order_no) VALUES (97, " + contract + ", 97, 'ZQ7CUST', 1, '" + started + "', 'PO-" + contract + "')");
		sql("INSERT INTO chdetail (location, contract, lin, pdesc, reg, qty, cust, depot, date_started, date_from, date_due_back, week, time_out)"
				+ " VALUES (97, " + contract + ", 1, '" + pdesc + "', '" + reg + "', 1, 'ZQ7CUST', 97, '" + started + "', '" + started + "', '" + dueBack + "', 150, '09:00')");
	}

	/** An invoice (IN) or credit (CR) of ZQ7CUST at depot 97 for one line of the item, dated and in the period of dat. */
	public static void invoice(String docType, int ref, String reg, String dat, int goods, int days)
	{
		sql("INSERT INTO ihead (doc_type, location, ref, cust, dat, period) VALUES ('" + docType + "', 97, " + ref + ", 'ZQ7CUST', '" + dat + "', jp_period('" + dat + "'))");
		sql("INSERT INTO ihdetail (doc_type, location, ref, cust, plant_desc, plant_ref, goods, dayes) VALUES ('" + docType + "', 97, " + ref + ", 'ZQ7CUST', 'ZQ7-LIFT', '" + reg + "', " + goods + ", " + days + ")");
	}

	/** A finished (status 7) workshop job on the item. */
	public static void job(String reg, String completed, int cost)
	{
		sql("INSERT INTO ws_job (asset_reg, pdesc, cod, status, completed_date, cost) VALUES ('H', 'ZQ7-LIFT', '" + reg + "', 7, '" + completed + "', " + cost + ")");
	}

	public static void bought(String reg, String dat)
	{
		sql("INSERT INTO pcost (pdesc, reg, asset_reg, qty, unit_cost, unit_depn, dat) VALUES ('ZQ7-LIFT', '" + reg + "', 'H', 1, 2400, 0, '" + dat + "')");
	}

	public static void clean()
	{
		sql("DELETE FROM nltrans WHERE ref LIKE 'ZQ7%'");
		sql("DELETE FROM ihdetail WHERE cust = 'ZQ7CUST'");
		sql("DELETE FROM ihead WHERE cust = 'ZQ7CUST'");
		sql("DELETE FROM ws_job WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM phistory WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM pcost WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM pmoves WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM chdetail WHERE cust = 'ZQ7CUST'");
		sql("DELETE FROM chead WHERE cust = 'ZQ7CUST'");
		sql("DELETE FROM custsite WHERE cust = 'ZQ7CUST'");
		sql("DELETE FROM cust WHERE cod = 'ZQ7CUST'");
		sql("DELETE FROM singles WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM pavail WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM hrates WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM pdesc_ext WHERE pdesc LIKE 'ZQ7%'");
		sql("DELETE FROM pdesc WHERE cod LIKE 'ZQ7%'");
	}

	public static void sql(String s)
	{
		Helper.executeUpdate(s);
	}

	public static Object value(String query)
	{
		try (java.sql.ResultSet rs = Helper.executeQuery(query))
		{
			return rs.next() ? rs.getObject(1) : null;
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static synchronized void watch()
	{
		if (watcher != null)
			return;
		watcher = new Thread(() -> {
			while (true)
			{
				try
				{
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
									&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
							{
								messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
								w.dispose();
							}
					});
				}
				catch (Exception e)
				{
					return;
				}
			}
		}, "message-box watcher");
		watcher.setDaemon(true);
		watcher.start();
	}
}

/*
 * Seeds and removes the shared rows the plant tests need. These are two depots, one department and
 * group, two plant types with weekly rates, 40 props in stock at depot 97, and an account customer
 * with one site. The other methods add singles, contracts, invoices, workshop jobs and purchase
 * costs, keyed so clean finds them by the ZQ7 prefix or the customer code. setUp begins with clean
 * and ends by setting the workstation depot to 97 and starting Screens. clean begins by stopping
 * Screens, so the two calls bracket each test.
 */
package ie.torletec.hire;

import static ie.galrirel.JData.Sql.exec;

import ie.galrirel.Screens;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;

/** Rows for the plant tests (every key starts with ZQ7, depots 97 and 98); message boxes are answered. */
public class EquipFixture
{
	public static void setUp()
	{
		clean();
		// clean never deletes depots, departments or groups, so ON CONFLICT DO NOTHING lets these
		// rows persist between runs without failing the insert.
		exec("INSERT INTO depot (cod, descr, cost_centre) VALUES (97, 'ZQ7 North', 'CC97'), (98, 'ZQ7 South', 'CC98') ON CONFLICT DO NOTHING");
		exec("INSERT INTO hire_dept (nsuk, descr) VALUES (9701, 'ZQ7 Access') ON CONFLICT DO NOTHING");
		exec("INSERT INTO hire_dept_group (nsuk, descr, hire_dept) VALUES (9701, 'ZQ7 Lifts', 9701) ON CONFLICT DO NOTHING");
		// The lift is typed S and the prop M; only the prop gets a pavail stock row, so it is
		// listed without singles.
		plant("ZQ7-LIFT", "S", "ZQ7 scissor lift", 24);
		plant("ZQ7-PROP", "M", "ZQ7 acrow prop", 12);
		exec("INSERT INTO pavail (pdesc, location, stat, qty) VALUES ('ZQ7-PROP', 97, 1, 40)");
		exec("INSERT INTO cust (depot, cod, nam, account_type, calendar, policy) VALUES (97, 'ZQ7CUST', 'ZQ7 Builders', 'A', 'NORMAL', 'NORMAL')");
		exec("INSERT INTO custsite (depot, cust, site, description) VALUES (97, 'ZQ7CUST', 1, 'ZQ7 Site One')");
		// Set after the data exists, so processes reading the workstation depot work at depot 97.
		SystemInfo.setDepotOnly(Depot.findbyPK(97));
		Screens.start();
	}

	private static void plant(String cod, String typ, String desc, int months)
	{
		// Each plant type gets asset register H, the given depreciation months, the test
		// department group with automatic depreciation on, and a STANDARD weekly rate of 150.
		exec("INSERT INTO pdesc (cod, typ, desc1, asset_reg, dep_months) VALUES (?, ?, ?, 'H', ?)", cod, typ, desc, months);
		exec("INSERT INTO pdesc_ext (pdesc, dept_group, auto_depreciate) VALUES (?, 9701, 1)", cod);
		exec("INSERT INTO hrates (pdesc, tender, week) VALUES (?, 'STANDARD', 150)", cod);
	}

	/** A single item of ZQ7-LIFT. */
	public static void single(String cod, int stat, int location)
	{
		// The serial number is derived from the code, so ZQ7-A1 gets SN-ZQ7-A1, which tests
		// compare against.
		exec("INSERT INTO singles (asset_reg, pdesc, cod, serial_no, stat, location) VALUES ('H', 'ZQ7-LIFT', ?, ?, ?, ?)", cod, "SN-" + cod, stat, location);
	}

	/** A contract of ZQ7CUST at depot 97 with one line for the item. */
	public static void contract(int contract, String pdesc, String reg, String started, String dueBack)
	{
		// The order number is PO- plus the contract number; the line is started and charged from
		// the same date, goes out at 09:00 and carries a weekly rate of 150.
		exec("INSERT INTO chead (location, contract, depot, cust, site, dat, order_no) VALUES (97, ?, 97, 'ZQ7CUST', 1, ?, ?)", contract, started, "PO-" + contract);
		exec("INSERT INTO chdetail (location, contract, lin, pdesc, reg, qty, cust, depot, date_started, date_from, date_due_back, week, time_out)"
				+ " VALUES (97, ?, 1, ?, ?, 1, 'ZQ7CUST', 97, ?, ?, ?, 150, '09:00')", contract, pdesc, reg, started, started, dueBack);
	}

	/** An invoice (IN) or credit (CR) of ZQ7CUST at depot 97 for one line of the item, dated and in the period of dat. */
	public static void invoice(String docType, int ref, String reg, String dat, int goods, int days)
	{
		// jp_period turns the same date string into the period in the database, so header date and
		// period agree.
		exec("INSERT INTO ihead (doc_type, location, ref, cust, dat, period) VALUES (?, 97, ?, 'ZQ7CUST', ?, jp_period(?::date))", docType, ref, dat, dat);
		exec("INSERT INTO ihdetail (doc_type, location, ref, cust, plant_desc, plant_ref, goods, dayes) VALUES (?, 97, ?, 'ZQ7CUST', 'ZQ7-LIFT', ?, ?, ?)", docType, ref, reg, goods, days);
	}

	/** A finished (status 7) workshop job on the item. */
	public static void job(String reg, String completed, int cost)
	{
		// Jobs always belong to the lift type on register H.
		exec("INSERT INTO ws_job (asset_reg, pdesc, cod, status, completed_date, cost) VALUES ('H', 'ZQ7-LIFT', ?, 7, ?, ?)", reg, completed, cost);
	}

	public static void bought(String reg, String dat)
	{
		// Each purchase is one unit costing 2400 with no depreciation yet; with 24 months that
		// gives 100 a period.
		exec("INSERT INTO pcost (pdesc, reg, asset_reg, qty, unit_cost, unit_depn, dat) VALUES ('ZQ7-LIFT', ?, 'H', 1, 2400, 0, ?)", reg, dat);
	}

	public static void clean()
	{
		Screens.stop();
		// Rows referring to a header or plant type are deleted before it, ihdetail before ihead,
		// chdetail before chead and pdesc last; nltrans is matched by reference because
		// depreciation references begin with the plant code.
		for (String t : new String[] { "nltrans WHERE ref LIKE 'ZQ7%'", "ihdetail WHERE cust = 'ZQ7CUST'", "ihead WHERE cust = 'ZQ7CUST'",
				"ws_job WHERE pdesc LIKE 'ZQ7%'", "phistory WHERE pdesc LIKE 'ZQ7%'", "pcost WHERE pdesc LIKE 'ZQ7%'", "pmoves WHERE pdesc LIKE 'ZQ7%'", "single_item_location WHERE pdesc LIKE 'ZQ7%'",
				"chdetail WHERE cust = 'ZQ7CUST'", "chead WHERE cust = 'ZQ7CUST'", "custsite WHERE cust = 'ZQ7CUST'", "cust WHERE cod = 'ZQ7CUST'",
				"singles WHERE pdesc LIKE 'ZQ7%'", "pavail WHERE pdesc LIKE 'ZQ7%'", "hrates WHERE pdesc LIKE 'ZQ7%'", "pdesc_ext WHERE pdesc LIKE 'ZQ7%'",
				"pdesc WHERE cod LIKE 'ZQ7%'" })
			exec("DELETE FROM " + t);
	}
}

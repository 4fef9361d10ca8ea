/*
 * Creates and removes the depot 914 rows that the stock tests share. create() cleans first,
 * inserts the depot, product, three product types, their stock and one bin in one batch, then
 * starts Screens so the message boxes the screens open are answered. clean() stops Screens, then
 * deletes the rows, including adjustment and freeze rows the tests leave behind.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.Screens;

/**
 * Rows of depot 914 for the stock tests: product 914001 with types Z14A (10 in stock), Z14B (5) and Z14C (3),
 * and a bin Z14-BIN1; the message boxes the screens open are answered.
 */
class StockFixture
{
	/**
	 * DEPOT and the three product type keys match the fixed nsuk and location values inserted
	 * below.
	 */
	static final short DEPOT = 914;
	static final int PT_A = 914001, PT_B = 914002, PT_C = 914003;

	static void create()
	{
		// Cleaning first means rows with these fixed keys left by an aborted run do not clash with
		// the inserts.
		clean();
		Helper.executeUpdate("INSERT INTO depot (cod, descr) VALUES (914, 'Z14 Stores');"
			+ "INSERT INTO product (nsuk, cod, description, service) VALUES (914001, 'Z14', 'Z14 consumables', 'N');"
			+ "INSERT INTO product_type (nsuk, plu, descr, product, redundant, unit_cost, curr_vat_price) VALUES"
			+ " (914001, 'Z14A', 'Z14 gloves', 914001, 'N', 2.50, 4.00), (914002, 'Z14B', 'Z14 masks', 914001, 'N', 1.00, 2.00),"
			+ " (914003, 'Z14C', 'Z14 boots', 914001, 'N', 9.00, 15.00);"
			+ "INSERT INTO stock (product_type, location, qty_physical) VALUES (914001, 914, 10), (914002, 914, 5), (914003, 914, 3);"
			+ "INSERT INTO bin_location (location, location_tag) VALUES (914, 'Z14-BIN1')");
		Screens.start();
	}

	static void clean()
	{
		Screens.stop();
		// Rows are deleted before the rows they refer to: adjustment and freeze details before
		// their headers, bin links before bins, stock before product types, product types before
		// the product, and the depot last. The freeze patterns match the tests' "Z14" freezes,
		// their amended copies, and the snapshots headed "Auto Generated - Stock Adjustment 914/".
		Helper.executeUpdate("DELETE FROM stk_adj_dtl WHERE stk_adj_hdr_id IN (SELECT nsuk FROM stk_adj_hdr WHERE location = 914);"
			+ "DELETE FROM stk_adj_hdr WHERE location = 914;"
			+ "DELETE FROM stk_freeze_dtl WHERE location = 914 OR stk_freeze_hdr_id IN (SELECT nsuk FROM stk_freeze_hdr WHERE description LIKE '%Z14%' OR description LIKE '%Stock Adjustment 914/%');"
			+ "DELETE FROM stk_freeze_hdr WHERE description LIKE '%Z14%' OR description LIKE '%Stock Adjustment 914/%';"
			+ "DELETE FROM pt_bin_loc WHERE product_type IN (914001, 914002);"
			+ "DELETE FROM bin_location WHERE location = 914;"
			+ "DELETE FROM stock WHERE location = 914 OR product_type IN (914001, 914002);"
			+ "DELETE FROM product_type WHERE nsuk IN (914001, 914002, 914003);"
			+ "DELETE FROM product WHERE nsuk = 914001;"
			+ "DELETE FROM notes WHERE txt LIKE 'Z14%';"
			+ "DELETE FROM depot WHERE cod = 914");
	}
}

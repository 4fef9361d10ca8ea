/*
 * Drives the stock adjustment internal frame as a user would. Its private fields are reached by
 * name through Screens.field and its private handlers are called by reflection, so renaming those
 * members breaks these tests. Each test gets StockFixture's depot 914, with operator 1 and that
 * depot set in SystemInfo before the frame is built. The tests read their results from the frame's
 * table model and detail list, from Screens.messages, and from the stock, stk_adj and stk_freeze
 * tables.
 */
package ie.galrirel.accounts.stock;

import static ie.galrirel.JData.Sql.value;
import static ie.galrirel.Screens.messages;
import static org.junit.Assert.*;

import ie.galrirel.Screens;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearch;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Stock adjustment through its screen: lines changed by and set to a quantity, a line with no
 * quantity refused, processing (report preview, stock updated, snapshot), then against a chosen
 * stock freeze, whose amended copy is saved.
 */
public class StockAdjustmentTest
{
	/**
	 * A new frame is built in setUp for each test.
	 */
	private jifStockAdjust frame;

	@Before
	public void setUp()
	{
		StockFixture.create();
		SystemInfo.setOperator(Operator.findbyPK((short) 1));
		SystemInfo.setDepotOnly(Depot.findbyPK(StockFixture.DEPOT));
		frame = jifStockAdjust.newIFrame();
	}

	@After
	public void tearDown() { StockFixture.clean(); }

	private Object field(String name) throws Exception
	{
		return Screens.field(frame, name);
	}

	/**
	 * Reflectively invokes a no-argument private method of the frame.
	 */
	private void call(String method) throws Exception
	{
		Method m = jifStockAdjust.class.getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(frame);
	}

	/**
	 * Adds one line: the product type is chosen, then "change by" (changeBy true) or "set to" with
	 * the typed quantity, then AddToList.
	 */
	private void line(String plu, boolean changeBy, String qty) throws Exception
	{
		((beanProductTypeSearch) field("beanProductType")).setProductType(ProductType.findbyPlu(plu));
		((JRadioButton) field(changeBy ? "rad_ChangeByQty" : "rad_SetToQuantity")).setSelected(true);
		((JTextField) field("txt_SAQtyChange")).setText(qty);
		call("AddToList");
	}

	private void process(String note) throws Exception
	{
		((beanDescription) field("beanNote2")).setDescription(note);
		// The handler takes an ActionEvent; the null is cast to Object so invoke receives one null
		// argument rather than a null argument array.
		Method m = jifStockAdjust.class.getDeclaredMethod("but_SAProcessAllActionPerformed", java.awt.event.ActionEvent.class);
		m.setAccessible(true);
		m.invoke(frame, (Object) null);
	}

	/**
	 * Sql.value returns Object; callers compare the BigDecimal with compareTo, so its scale does
	 * not matter.
	 */
	private static BigDecimal number(String sql, Object... params)
	{
		return (BigDecimal) value(sql, params);
	}

	private static BigDecimal stock(int pt)
	{
		return number("SELECT qty_physical FROM stock WHERE location = 914 AND product_type = ?", pt);
	}

	@Test
	public void adjustByAndToQuantities() throws Exception
	{
		// Add with no product chosen: the screen's message reaches the user through the program's event queue
		ie.galrirel.common.DcsFormMain.showUserMessages();
		// The click runs later on the event dispatch thread; the loop then polls for the message
		// for up to 50 × 100 ms = 5 s.
		javax.swing.SwingUtilities.invokeLater(((javax.swing.JButton) field("but_SAAddToList"))::doClick);
		for (int i = 0; i < 50 && !messages.contains("Please enter an item first!"); i++)
			Thread.sleep(100);
		assertTrue(messages.toString(), messages.contains("Please enter an item first!"));
		line("Z14A", true, "3");
		line("Z14B", false, "8");
		line("Z14A", true, "");
		assertTrue(messages.contains("Not enough information to add item to list."));
		// The line with an empty quantity was refused, so only the Z14A and Z14B lines remain.
		assertEquals(2, frame.mobj_StkAdjust.StockAdjWebDetailList().size());
		// Column 4 holds the new quantity, 10 + 3 = 13 for Z14A; column 3 holds the change, 8 − 5
		// = 3 for Z14B.
		assertEquals(Double.valueOf(13), frame.dtm.getValueAt(0, 4));
		assertEquals(Double.valueOf(3), frame.dtm.getValueAt(1, 3));

		process("Z14 first count");
		assertTrue(messages.toString(), messages.contains("Stock Adjustment Complete."));
		assertEquals(0, new BigDecimal(13).compareTo(stock(StockFixture.PT_A)));
		assertEquals(0, new BigDecimal(8).compareTo(stock(StockFixture.PT_B)));
		// Processing empties the detail list; the next check counts the two saved adjustment
		// detail rows for depot 914.
		assertEquals(0, frame.mobj_StkAdjust.StockAdjWebDetailList().size());
		assertEquals(0, new BigDecimal(2).compareTo(number("SELECT count(*)::numeric FROM stk_adj_dtl d JOIN stk_adj_hdr h ON h.nsuk = d.stk_adj_hdr_id WHERE h.location = 914")));
		// the snapshot holds the stock as it was before
		assertEquals(0, new BigDecimal(10).compareTo(number("SELECT d.qty FROM stk_freeze_dtl d JOIN stk_freeze_hdr h ON h.nsuk = d.stk_freeze_hdr_id"
			+ " WHERE h.description LIKE 'Auto Generated - Stock Adjustment 914/%' AND d.product_type_id = 914001")));

		// against a stock freeze that counted 12 of A and 8 of B: A counted 11 now
		StockFreeze freeze = new StockFreeze();
		freeze.setDescription("Z14 month end");
		freeze.setEomInteger(1);
		freeze.setTimestamp(new java.util.Date());
		freeze.save();
		// Freeze detail rows: Z14A counted 12 at 2.5, Z14B counted 8 at 1.
		ie.galrirel.JData.Sql.exec("INSERT INTO stk_freeze_dtl (stk_freeze_hdr_id, product_type_id, plu, location, qty, qty_onhire, unit_cost) VALUES"
			+ " (?, 914001, 'Z14A', 914, 12, 0, 2.5), (?, 914002, 'Z14B', 914, 8, 0, 1)", freeze.getNsuk(), freeze.getNsuk());
		// Choosing the freeze through the frame's property listener makes later lines work against
		// the frozen quantities.
		frame.propertyChange(new PropertyChangeEvent(this, "selectedStockFreeze", null, StockFreeze.findbyPK(freeze.getNsuk())));
		line("Z14A", false, "11");
		// Setting Z14A to 11 against its frozen 12 gives −1, not 11 − 13 against the current
		// stock.
		assertEquals(Double.valueOf(-1), frame.dtm.getValueAt(0, 3));
		// Z14C is not in the freeze: its line keeps its change against the stock
		line("Z14C", true, "2");
		assertEquals(Double.valueOf(2), frame.dtm.getValueAt(1, 3));
		assertTrue(((javax.swing.JButton) field("but_SAProcessAll")).isEnabled());
		process("Z14 second count");
		// Z14A goes from 13 to 12 (−1), and Z14C goes from 3 to 5 (+2).
		assertEquals(0, new BigDecimal(12).compareTo(stock(StockFixture.PT_A)));
		assertEquals(0, new BigDecimal(5).compareTo(stock(StockFixture.PT_C)));
		// The amended copy keeps the freeze description behind an "( Amended )" prefix and has eom
		// 2, while the original freeze was saved with eom 1.
		String amended = "SELECT qty FROM stk_freeze_dtl WHERE product_type_id = ? AND stk_freeze_hdr_id = (SELECT nsuk FROM stk_freeze_hdr"
			+ " WHERE description = '( Amended )Z14 month end' AND eom = 2)";
		assertEquals(0, new BigDecimal(11).compareTo(number(amended, StockFixture.PT_A)));
		assertEquals(0, new BigDecimal(8).compareTo(number(amended, StockFixture.PT_B)));
		assertEquals("Z14C, not in the freeze, gets no row", 2, ie.galrirel.JData.Sql.num("SELECT count(*) FROM stk_freeze_dtl d JOIN stk_freeze_hdr h"
			+ " ON h.nsuk = d.stk_freeze_hdr_id WHERE h.description = '( Amended )Z14 month end'"));
	}

	@Test
	public void unknownPluAndEmptyListAreRefused() throws Exception
	{
		try
		{
			// An unknown PLU raises DCException with the no-rows error number.
			new StkAdjWebDetail().setProductTypePLU("Z14-NONE");
			fail();
		}
		catch (ie.galrirel.common.DCException e)
		{
			assertEquals(ie.galrirel.common.DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), e.getErrorNumber());
		}
		// An empty note is refused before the empty list is checked; with a note, the empty list
		// is refused next.
		process("");
		assertTrue(messages.contains("You must enter a note!"));
		process("Z14 nothing");
		assertTrue(messages.toString(), messages.contains("Operation Canelled...\nNo Items in Stock Adjustment list."));
	}

	@Test
	public void spreadsheetLinesChangeByOrSetTo() throws Exception
	{
		// The sheet has a header line, a quoted PLU and an unknown PLU Z14X; only the two known
		// PLUs become lines.
		String sheet = "PLU,Qty\nZ14A,4\n\"Z14B\",2\nZ14X,1\n";
		javax.swing.JTextArea log = new javax.swing.JTextArea();
		// With true, quantities are counts: Z14A gives 4 − 10 = −6 and Z14B gives 2 − 5 = −3, and
		// neither line is change-by.
		java.util.List<StkAdjWebDetail> count = new ie.galrirel.accounts.stock.adjustment.DlgStkAdjFromSpreadSheet(Depot.findbyPK(StockFixture.DEPOT),
			frame.mobj_StkAdjust, true).read(new java.io.StringReader(sheet), log);
		assertEquals(2, count.size());
		assertFalse(count.get(0).isChangeByQty());
		assertEquals(-6, count.get(0).getQtyChange(), 0.001);
		assertEquals(-3, count.get(1).getQtyChange(), 0.001);
		assertTrue(log.getText().contains("Unknown PLU Z14X"));
		// With false, the same sheet gives change-by lines: Z14A changes by 4 from a quantity
		// before of 10.
		java.util.List<StkAdjWebDetail> adj = new ie.galrirel.accounts.stock.adjustment.DlgStkAdjFromSpreadSheet(Depot.findbyPK(StockFixture.DEPOT),
			frame.mobj_StkAdjust, false).read(new java.io.StringReader(sheet), log);
		assertTrue(adj.get(0).isChangeByQty());
		assertEquals(4, adj.get(0).getQtyChange(), 0.001);
		assertEquals(10, adj.get(0).getQtyBefore(), 0.001);
		// a count with Z14A on two lines: the lines add up to a count of 5
		count = new ie.galrirel.accounts.stock.adjustment.DlgStkAdjFromSpreadSheet(Depot.findbyPK(StockFixture.DEPOT),
			frame.mobj_StkAdjust, true).read(new java.io.StringReader("Z14A,3\nZ14A,2\n"), log);
		assertEquals(-7, count.get(0).getQtyChange(), 0.001);
		assertEquals(5, count.get(1).getActualCountedAmount(), 0.001);
		assertEquals(-5, count.get(0).getQtyChange() + count.get(1).getQtyChange(), 0.001);
	}

	@Test
	public void changeByQuantityAgainstAFreezeAddsToTheFrozenQuantity() throws Exception
	{
		// The freeze holds 10 of Z14A; changing by 3 against it gives an amended frozen quantity
		// of 10 + 3 = 13.
		StockFreeze freeze = new StockFreeze();
		freeze.setDescription("Z14 week end");
		freeze.setEomInteger(1);
		freeze.setTimestamp(new java.util.Date());
		freeze.save();
		ie.galrirel.JData.Sql.exec("INSERT INTO stk_freeze_dtl (stk_freeze_hdr_id, product_type_id, plu, location, qty, qty_onhire, unit_cost) VALUES"
			+ " (?, 914001, 'Z14A', 914, 10, 0, 2.5)", freeze.getNsuk());
		frame.propertyChange(new PropertyChangeEvent(this, "selectedStockFreeze", null, StockFreeze.findbyPK(freeze.getNsuk())));
		line("Z14A", true, "3");
		process("Z14 found three");
		assertEquals(13, number("SELECT d.qty FROM stk_freeze_dtl d JOIN stk_freeze_hdr h ON h.nsuk = d.stk_freeze_hdr_id"
			+ " WHERE h.description = '( Amended )Z14 week end' AND d.product_type_id = 914001").intValue());
	}
}

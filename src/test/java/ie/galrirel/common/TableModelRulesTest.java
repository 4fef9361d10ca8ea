/*
 * Checks three model rules. DCSTableModel keeps a hidden shadow table row for row with its visible
 * data through adds, inserts, removals and clearing. TableSorter maps view rows to model rows both
 * ways and re-sorts when the model grows. DCSComboBoxModel returns the shadow of the entry
 * actually selected when two entries show the same text.
 */
package ie.galrirel.common;

import static org.junit.Assert.*;

import org.junit.Test;

/** DCSTableModel shadow rows, TableSorter row translation and DCSComboBoxModel shadows. */
public class TableModelRulesTest
{
	/**
	 * Two visible columns (text and Integer quantity) and one hidden Integer shadow column; each
	 * test builds its own model, so no rows carry over between tests.
	 */
	private static DCSTableModel model()
	{
		return new DCSTableModel(new String[] { "Name", "Qty" }, new Class[] { String.class, Integer.class },
				new String[] { "key" }, new Class[] { Integer.class });
	}

	@Test
	public void shadowRowsStayInStep()
	{
		DCSTableModel tm = model();
		tm.addDataRow(new Object[] { "b", 2 }, new Object[] { 20 });
		// addRow gives the row an empty shadow, which is why shadow row 2 is asserted null below;
		// the insert at index 0 then shifts the other rows down to give a, b, c.
		tm.addRow(new Object[] { "c", 3 });
		tm.insertDataRow(0, new Object[] { "a", 1 }, new Object[] { 10 });
		assertEquals(3, tm.getShadowTable().getRowCount());
		assertEquals(10, tm.getShadowValueAt(0, 0));
		assertNull(tm.getShadowValueAt(2, 0));
		// 20L finds the stored Integer 20 at row 1, so the lookup matches by numeric value and not
		// by boxed type; no match gives -1.
		assertEquals(1, tm.findShadowRow(0, 20L));
		assertEquals(-1, tm.findShadowRow(0, 99));

		// The removed row's shadow goes with it, so the shadow 20 moves from row 1 to row 0 and
		// the shadow data vector shrinks to two.
		tm.removeDataRow(0);
		assertEquals("b", tm.getValueAt(0, 0));
		assertEquals(0, tm.findShadowRow(0, 20));
		assertEquals(2, tm.getShadowTable().getDataVector().size());

		assertFalse(tm.isCellEditable(0, 1));
		tm.setColumnEditable(1);
		assertTrue(tm.isCellEditable(0, 1));
		assertEquals(Integer.class, tm.getColumnClass(1));
		// Clearing the visible rows also empties the shadow table.
		tm.setRowCount(0);
		assertEquals(0, tm.getShadowTable().getRowCount());
	}

	@Test
	public void sorterTranslatesRows()
	{
		DCSTableModel tm = model();
		tm.addDataRow(new Object[] { "pear", 5 }, null);
		tm.addDataRow(new Object[] { "apple", null }, null);
		tm.addDataRow(new Object[] { "fig", 12 }, null);
		TableSorter sorter = new TableSorter(tm);
		assertEquals(2, sorter.getActualRow(2));

		// Ascending by quantity puts the null quantity first, then 5 and 12, so model row 1
		// (apple) shows at view row 0.
		sorter.sortByColumn(1, true);
		assertEquals("apple", sorter.getValueAt(0, 0));
		assertEquals("fig", sorter.getValueAt(2, 0));
		assertEquals(0, sorter.getSorterRow(1));

		// Descending by name gives pear, fig, apple, so view row 0 is model row 0 and model row 1
		// moves to view row 2.
		sorter.sortByColumn(0, false);
		assertEquals(0, sorter.getActualRow(0));
		assertEquals(2, sorter.getSorterRow(1));

		// The new row is model row 3 but sorts to view row 0 under the last descending sort, and a
		// write through the sorter lands on model row 3.
		tm.addDataRow(new Object[] { "zucchini", 1 }, null);
		assertEquals("zucchini", sorter.getValueAt(0, 0));
		sorter.setValueAt("kiwi", 0, 0);
		assertEquals("kiwi", tm.getValueAt(3, 0));
	}

	/** Of two entries with the same text (two rows of one name), the selected one gives its own shadow. */
	@Test
	public void comboShadowOfSelectedEntry()
	{
		DCSComboBoxModel m = new DCSComboBoxModel();
		m.addElement("Smith", 1);
		m.addElement("Smith", 2);
		m.setSelectedViaShadow(2);
		assertEquals(2, m.getSelectedShadow());
	}
}

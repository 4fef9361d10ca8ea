/*
 * Presents another TableModel's rows in sorted order without changing that model. The order list
 * maps each view row to a model row, and reorder() rebuilds it on construction, on each
 * sortByColumn call and on each event from the wrapped model. Reads, edits and editability checks
 * go through that mapping to the model row, while column data passes straight through. After each
 * rebuild a data- or structure-changed event is fired, so tables over the sorter refresh.
 */
package ie.galrirel.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Sorting view over a model. A click on a column header sorts by that column (ascending; a second
 * click on the same column, or shift-click, sorts descending). View rows and model rows are
 * translated with getActualRow / getSorterRow.
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	private final TableModel model;
	// order.get(v) is the model row shown at view row v; its size is the view's row count.
	private List<Integer> order = new ArrayList<Integer>();
	// -1 means unsorted: reorder then keeps the model's own row order.
	private int sortColumn = -1;
	private boolean ascending = true;

	public TableSorter(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		reorder();
	}

	public void addMouseListenerToHeaderInTable(final JTable table)
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int viewCol = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (viewCol < 0)
					return;
				int col = table.convertColumnIndexToModel(viewCol);
				// A click sorts ascending unless shift is held or this column is already
				// ascending; for example, clicks on column 2 go ascending, descending, then
				// ascending again, since the third click finds ascending false.
				boolean asc = !(e.isShiftDown() || (col == sortColumn && ascending));
				sortByColumn(col, asc);
			}
		});
	}

	public void sortByColumn(int col, boolean asc)
	{
		sortColumn = col;
		ascending = asc;
		reorder();
		fireTableDataChanged();
	}

	/** Model row shown at the given view row. */
	public int getActualRow(int viewRow)
	{
		// A view row outside 0..getRowCount()-1 throws IndexOutOfBoundsException.
		return order.get(viewRow);
	}

	/** View row at which the given model row is shown, or -1. */
	public int getSorterRow(int modelRow)
	{
		// indexOf is a linear scan, so each call costs time in proportion to the row count.
		return order.indexOf(modelRow);
	}

	private void reorder()
	{
		// Starting again from 0..n-1 each time, with Collections.sort being stable, keeps rows
		// with equal values in model order.
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < model.getRowCount(); i++)
			rows.add(i);
		// A sort column left out of range by a structure change leaves the rows unsorted instead
		// of throwing.
		if (sortColumn >= 0 && sortColumn < model.getColumnCount())
		{
			Collections.sort(rows, (a, b) -> {
				int c = compare(model.getValueAt(a, sortColumn), model.getValueAt(b, sortColumn));
				// Descending negates the comparison, which also moves nulls from first to last.
				return ascending ? c : -c;
			});
		}
		order = rows;
	}

	private static int compare(Object a, Object b)
	{
		// Nulls sort before any value: compare(null, 5) is -1 and compare(null, null) is 0.
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// Numbers of different classes compare by double value, so Integer 3 against Long 10 gives
		// -1.
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		// compareTo is used only when b is an instance of a's class, which keeps mixed types away
		// from ClassCastException.
		if (a instanceof Comparable && a.getClass().isInstance(b))
			return ((Comparable) a).compareTo(b);
		// Anything else compares as text ignoring case, e.g. "apple" before "Banana".
		return a.toString().compareToIgnoreCase(b.toString());
	}

	public void tableChanged(TableModelEvent e)
	{
		// The order is rebuilt before firing, so listeners that read back already see the new row
		// count.
		reorder();
		// A HEADER_ROW event means the columns changed, and fireTableStructureChanged makes the
		// JTable rebuild its columns.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public int getRowCount()
	{
		return order.size();
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int col)
	{
		return model.getColumnName(col);
	}

	@Override
	public Class getColumnClass(int col)
	{
		return model.getColumnClass(col);
	}

	public Object getValueAt(int row, int col)
	{
		return model.getValueAt(order.get(row), col);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return model.isCellEditable(order.get(row), col);
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		model.setValueAt(value, order.get(row), col);
	}
}

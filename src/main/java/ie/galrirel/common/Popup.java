package ie.galrirel.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows a menu on a right-click over a table, first selecting the row under the mouse when it is
 * not already selected.
 */
public class Popup extends MouseAdapter
{
	private final JTable table;
	private final JPopupMenu menu;

	public Popup(JTable table, JPopupMenu menu)
	{
		this.table = table;
		this.menu = menu;
	}

	public void mousePressed(MouseEvent e)
	{
		show(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		show(e);
	}

	private void show(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}

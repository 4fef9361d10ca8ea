/*
 * Popup menu with one Copy item. It turns the selected rows of the table it was opened on into
 * tab-separated text, one line per row, and puts that text on the system clipboard.
 */
package ie.galrirel.accounts.transaction.TransactionEnquiry;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Right-click menu of the transaction enquiry: copies the selected rows, tab separated, to the clipboard. */
@SuppressWarnings("serial")
public class RightClickMenu extends JPopupMenu
{
	public RightClickMenu()
	{
		add(new AbstractAction("Copy") {
			public void actionPerformed(ActionEvent e)
			{
				// getInvoker is the component the menu was shown over, so this cast fails if the
				// menu is attached to anything but a JTable.
				JTable table = (JTable) getInvoker();
				StringBuilder sb = new StringBuilder();
				for (int row : table.getSelectedRows())
				{
					for (int col = 0; col < table.getColumnCount(); col++)
					{
						Object v = table.getValueAt(row, col);
						// A tab goes before every column but the first, and null cells become
						// empty, so a row of "A", null, 3 copies as "A\t\t3".
						sb.append(col == 0 ? "" : "\t").append(v == null ? "" : v);
					}
					sb.append('\n');
				}
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
			}
		});
	}
}

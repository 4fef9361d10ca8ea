/*
 * Table panel whose buttons and double-click all reach one ActionListener through fire(), with the
 * command string naming the button. The table sorts by column, so the selection getters map view
 * rows to model rows before returning them. Callers add their own items to the table's popup
 * through getPopup().
 */
package ie.galrirel.beans;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Details table with New / Edit / Delete (and an optional roles) button. Its single listener gets
 * the commands "NEW", "EDIT", "DELETE", "ROLES"; a double click on a row is "EDIT".
 */
@SuppressWarnings("serial")
public class PanelDetailsTable extends JPanel
{
	public static final String NEW = "NEW", EDIT = "EDIT", DELETE = "DELETE", ROLES = "ROLES";

	private final JTable table = new JTable();
	private final JPopupMenu popup = new JPopupMenu();
	private final JButton btnNew = button("New", NEW), btnEdit = button("Edit", EDIT), btnDelete = button("Delete", DELETE),
			btnRoles = button("Roles", ROLES);
	private ActionListener listener;

	public PanelDetailsTable()
	{
		super(new BorderLayout());
		table.setAutoCreateRowSorter(true);
		table.setComponentPopupMenu(popup);
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double-click counts as Edit only while the Edit button is shown and a row is
				// selected, so hiding Edit also stops editing by mouse.
				if (e.getClickCount() == 2 && btnEdit.isVisible() && table.getSelectedRow() >= 0)
					fire(EDIT);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnRoles);
		buttons.add(btnNew);
		buttons.add(btnEdit);
		buttons.add(btnDelete);
		// Roles stays hidden until setRoleButtonVisible(true); New, Edit and Delete start visible.
		btnRoles.setVisible(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private JButton button(String text, final String command)
	{
		JButton b = new JButton(text);
		b.setActionCommand(command);
		// The click goes through fire rather than passing the button's own event, so the listener
		// always sees the panel as the event source.
		b.addActionListener(e -> fire(command));
		return b;
	}

	private void fire(String command)
	{
		// With no listener registered, clicks are dropped.
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	public void addActionListener(ActionListener l) throws TooManyListenersException
	{
		// A second registration throws instead of replacing the first, so the panel keeps its
		// first listener.
		if (listener != null)
			throw new TooManyListenersException();
		listener = l;
	}

	public void setModel(TableModel model)
	{
		setModel(model, null);
	}

	/** Sets the model and, when given, the preferred column widths in column order. */
	public void setModel(TableModel model, int[] widths)
	{
		table.setModel(model);
		// Widths beyond the column count are ignored and missing ones keep the default, so {60,
		// 200} on a three-column model sets only the first two.
		for (int i = 0; widths != null && i < widths.length && i < table.getColumnCount(); i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
	}

	public TableModel getModel()
	{
		return table.getModel();
	}

	public JTable getTable()
	{
		return table;
	}

	/** Selected row in model terms. */
	public int getSelectedRow()
	{
		int row = table.getSelectedRow();
		// -1 for no selection passes through unchanged; a selected view row is mapped through the
		// row sorter, which after sorting may turn view row 0 into model row 4.
		return row < 0 ? row : table.convertRowIndexToModel(row);
	}

	/** Selected rows in model terms. */
	public int[] getSelectedRows()
	{
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = table.convertRowIndexToModel(rows[i]);
		return rows;
	}

	public JPopupMenu getPopup()
	{
		return popup;
	}

	public void setNewVisible(boolean b)
	{
		btnNew.setVisible(b);
	}

	public void setEditVisible(boolean b)
	{
		btnEdit.setVisible(b);
	}

	public void setRoleButtonVisible(boolean b)
	{
		btnRoles.setVisible(b);
	}

	public void setRoleViewText(String text)
	{
		btnRoles.setText(text);
	}

	public JButton getRoleButton()
	{
		return btnRoles;
	}
}

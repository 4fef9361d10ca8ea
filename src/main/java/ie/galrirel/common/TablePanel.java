/*
 * Lays out a JTable inside a scroll pane in the centre, with a vertical stack of buttons on the
 * east side. setModel moves this panel's listener registration from the old model to the new one,
 * so tableChanged is driven only by the model currently shown and repaints the table.
 */
package ie.galrirel.common;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** A scrollable table with a column of action buttons beside it; it listens to its model. */
@SuppressWarnings("serial")
public class TablePanel extends JPanel implements TableModelListener
{
	private final JTable table = new JTable();
	private final JPanel buttons = new JPanel();

	public TablePanel()
	{
		// The 5-pixel gaps separate the table from the button column.
		super(new BorderLayout(5, 5));
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	public void addSideButton(JButton button)
	{
		button.setAlignmentX(CENTER_ALIGNMENT);
		// A maximum width of Short.MAX_VALUE at the preferred height lets BoxLayout stretch every
		// button to the column's full width without growing it vertically, so buttons with
		// different labels line up at one width.
		button.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, button.getPreferredSize().height));
		buttons.add(button);
		// The strut puts 5 pixels between buttons; revalidate is needed because buttons can be
		// added after the panel is on screen.
		buttons.add(Box.createVerticalStrut(5));
		buttons.revalidate();
	}

	public void setModel(TableModel model)
	{
		// Unregistering from the old model first stops it from still firing into this panel after
		// the swap.
		table.getModel().removeTableModelListener(this);
		// A null model becomes an empty DefaultTableModel, so getModel never answers null and the
		// listener calls around it cannot fail.
		table.setModel(model == null ? new DefaultTableModel() : model);
		table.getModel().addTableModelListener(this);
	}

	public TableModel getModel()
	{
		return table.getModel();
	}

	public JTable getTable()
	{
		return table;
	}

	/** Hook for subclasses; the panel itself only repaints. */
	public void tableChanged(TableModelEvent e)
	{
		table.repaint();
	}
}

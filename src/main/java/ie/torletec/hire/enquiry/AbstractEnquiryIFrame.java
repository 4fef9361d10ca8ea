/*
 * Wraps an enquiry panel in a frame that turns table selection into bean-level actions. The
 * constructor ties a list report to the enquiry process, listens to the table's selection and to
 * double clicks, and sets the initial enabled state. Subclasses then set the allowed flags and add
 * right-click options before calling initMenu and initialiseSideButtons, which read them once as
 * they build. New, Edit and Delete all go through one wrapper: it fetches the selected bean, calls
 * the subclass hook, shows a RuntimeException in a dialog and tells the listening options the
 * outcome.
 */
package ie.torletec.hire.enquiry;

import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.JasperReportable;
import ie.galrirel.common.TableModelReportable;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Enquiry window over an enquiry panel (an IEnquiry whose process is an AbstractEnquiry): Run shows
 * the beans found; New / Edit / Delete call nw(), edit(bean) and delete(bean) with the selected
 * bean (a double click is Edit). Right-click options are shown on the table's popup and in the
 * frame's Actions menu; those that are PropertyChangeListeners hear "selection" when the selection
 * changes and "success" (Boolean) after New, Edit or Delete. The report source prints the result
 * as a list (a JasperReportable over the enquiry).
 */
@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public abstract class AbstractEnquiryIFrame<T> extends IfrmEnquiry implements ListSelectionListener
{
	private final JasperReportable reportSource;
	private final List<Action> rightClickOptions = new ArrayList<Action>();
	// These are built at field initialisation, but the lambdas call the abstract hooks only when
	// an action fires. New ignores the bean it is given.
	private final Action actNew = action("New", b -> nw(), false);
	private final Action actEdit = action("Edit", b -> edit(b), true);
	private final Action actDelete = action("Delete", b -> delete(b), true);
	private final Action actPrintSelected = new AbstractAction("Print selected")
	{
		public void actionPerformed(ActionEvent e)
		{
			printSelected();
		}
	};
	// These are read when initMenu or initialiseSideButtons build, so changing a flag afterwards
	// leaves the menu and buttons already built as they were. editAllowed is also checked on every
	// double click.
	private boolean newAllowed = true, editAllowed = true, deleteAllowed = true, printSelectedVisible = true;

	public AbstractEnquiryIFrame(IEnquiry enquiryPanel)
	{
		super(enquiryPanel);
		// The enquiry panel's process must be an AbstractEnquiry, otherwise this cast throws and
		// no frame is built.
		reportSource = new JasperReportable((AbstractEnquiry) enquiryPanel.getEnquiryProcess());
		// The report title is the enquiry's name, held in a mutable HashMap copied from a
		// one-entry map.
		reportSource.setProperties(new HashMap(java.util.Collections.singletonMap("ReportTitle", enquiryPanel.getEnquiryName())));
		panelReportIcons.setReportSource(reportSource);
		getTable().getSelectionModel().addListSelectionListener(this);
		getTable().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Edit runs only on a double click with a selected row while Edit is allowed. It
				// is given a null event, which the action does not read.
				if (e.getClickCount() == 2 && editAllowed && getSelectedBean() != null)
					actEdit.actionPerformed(null);
			}
		});
		// Disables Edit and Delete to match the empty selection. No option hears this event,
		// because none has been added yet.
		valueChanged(null);
	}

	public abstract void nw();

	public abstract void edit(T bean);

	public abstract void delete(T bean);

	public Object getReportSource()
	{
		return reportSource;
	}

	public void addRightClickOption(Action option)
	{
		rightClickOptions.add(option);
	}

	/** Builds the Actions menu and the table's popup from the allowed actions and the right-click options. */
	public void initMenu()
	{
		JMenu menu = new JMenu("Actions");
		JPopupMenu popup = new JPopupMenu();
		for (Action a : allowedActions())
			menu.add(a);
		for (Action a : rightClickOptions)
		{
			menu.add(a);
			popup.add(a);
		}
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setJMenuBar(bar);
		// With no right-click options the table gets no popup at all, while the Actions menu still
		// lists the allowed actions.
		getTable().setComponentPopupMenu(rightClickOptions.isEmpty() ? null : popup);
	}

	/** Puts a button for each allowed action beside the table. */
	public void initialiseSideButtons()
	{
		JPanel side = new JPanel();
		side.setLayout(new BoxLayout(side, BoxLayout.Y_AXIS));
		for (Action a : allowedActions())
		{
			JButton b = new JButton(a);
			// An unbounded width lets the vertical BoxLayout stretch each button to the panel's
			// width while it keeps its preferred height.
			b.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, b.getPreferredSize().height));
			side.add(b);
			side.add(Box.createVerticalStrut(5));
		}
		getContentPane().add(side, BorderLayout.EAST);
		revalidate();
	}

	private List<Action> allowedActions()
	{
		List<Action> list = new ArrayList<Action>();
		if (newAllowed)
			list.add(actNew);
		if (editAllowed)
			list.add(actEdit);
		if (deleteAllowed)
			list.add(actDelete);
		if (printSelectedVisible)
			list.add(actPrintSelected);
		return list;
	}

	public void setNewAllowed(boolean b)
	{
		newAllowed = b;
	}

	public void setEditAllowed(boolean b)
	{
		editAllowed = b;
	}

	public void setDeleteAllowed(boolean b)
	{
		deleteAllowed = b;
	}

	public void setPrintSelectedButtonVisible(boolean b)
	{
		printSelectedVisible = b;
	}

	/** The bean of the selected row, or null. */
	public T getSelectedBean()
	{
		JTable table = getTable();
		int row = table.getSelectedRow();
		// No selection, or a model other than BeanTableModel, gives null. The view row is mapped
		// to the model row so a sorted table still returns the clicked bean; for example, view row
		// 0 may be model row 5.
		if (row < 0 || !(table.getModel() instanceof BeanTableModel))
			return null;
		return (T) ((BeanTableModel) table.getModel()).getBean(table.convertRowIndexToModel(row));
	}

	public void valueChanged(ListSelectionEvent e)
	{
		boolean selected = getSelectedBean() != null;
		actEdit.setEnabled(selected);
		actDelete.setEnabled(selected);
		fire("selection", null, Boolean.valueOf(selected));
	}

	private void fire(String property, Object oldValue, Object newValue)
	{
		for (Action a : rightClickOptions)
			if (a instanceof PropertyChangeListener)
				((PropertyChangeListener) a).propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
	}

	private Action action(String name, final Consumer<T> hook, final boolean needsBean)
	{
		return new AbstractAction(name)
		{
			public void actionPerformed(ActionEvent e)
			{
				T bean = getSelectedBean();
				// Edit or Delete with nothing selected returns quietly and fires no "success"
				// event; Print selected is never disabled by the selection.
				if (needsBean && bean == null)
					return;
				boolean success = false;
				try
				{
					hook.accept(bean);
					success = true;
				}
				catch (RuntimeException ex)
				{
					// A null message shows as the text "null", and the failure is then reported as
					// success false.
					JOptionPane.showMessageDialog(AbstractEnquiryIFrame.this, String.valueOf(ex.getMessage()), getTitle(), JOptionPane.ERROR_MESSAGE);
				}
				fire("success", null, Boolean.valueOf(success));
			}
		};
	}

	/** Previews the selected rows as a list report. */
	private void printSelected()
	{
		JTable table = getTable();
		TableModel m = table.getModel();
		DefaultTableModel selected = new DefaultTableModel(0, m.getColumnCount())
		{
			@Override
			public String getColumnName(int col)
			{
				return m.getColumnName(col);
			}
		};
		// getSelectedRows gives view indices in ascending order, so the report follows the table's
		// sorted order, while values are taken in model column order. No selection previews an
		// empty list.
		for (int viewRow : table.getSelectedRows())
		{
			Object[] row = new Object[m.getColumnCount()];
			for (int c = 0; c < row.length; c++)
				row[c] = m.getValueAt(table.convertRowIndexToModel(viewRow), c);
			selected.addRow(row);
		}
		TableModelReportable r = new TableModelReportable(selected, new HashMap());
		r.setProperties(java.util.Collections.singletonMap("ReportTitle", getTitle()));
		r.preview();
	}
}

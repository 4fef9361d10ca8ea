/*
 * A Swing internal frame that edits a recurring journal held by a ProcessRecurringJournal. load
 * puts the header fields, the list of saved journals and the line table on screen. copyHeader
 * writes the header back into the RecurringJournal before a save. Save and Run call the process,
 * then reload a fresh process by nsuk so that the screen shows the stored state. Choosing another
 * journal in the combo also loads a new process. The loading flag keeps that combo's listener
 * quiet while load itself rebuilds the combo. Failures from the beans and the process are shown in
 * message boxes.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.nominal.ProcessRecurringJournal;
import ie.galrirel.accounts.nominal.RecurringJournal;
import ie.galrirel.accounts.nominal.TransactionDetailEntry;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The recurring journal editor: header (description, source, frequency, next post date), the
 * journal lines, their totals, and Save and Run. Run posts the saved journal as a batch and moves
 * its next post date on.
 */
@SuppressWarnings("serial")
public class JournalEditor extends DCSInternalFrame
{
	/**
	 * The process on screen; it is replaced on each load and read by the totals and every button.
	 */
	protected ProcessRecurringJournal process;
	private final JComboBox cboJournal = new JComboBox();
	private final JTextField txtDescription = new JTextField(20);
	private final JComboBox cboSource = new JComboBox();
	/**
	 * The selected index is the journal's frequency value; load clamps it to 0–3 to match this
	 * combo.
	 */
	private final JComboBox cboFrequency = new JComboBox(RecurringJournal.FREQUENCIES);
	private final JTextField txtNextPostDate = new JTextField(10);
	private final JLabel lblTotals = new JLabel();
	/**
	 * A bean setter such as setAccount or setCostCentre refuses an unknown code with
	 * ApplicationException; the message is shown here instead of escaping the Swing event thread.
	 */
	private final JTable table = new JTable() {
		public void setValueAt(Object value, int row, int col)
		{
			try
			{
				super.setValueAt(value, row, col);
			}
			catch (ApplicationException e)
			{
				Helper.msgBoxE(JournalEditor.this, e.getMessage(), "Recurring Journal");
			}
		}
	};
	/**
	 * True while load runs, so that the combo events fired by setModel do not start a second,
	 * nested load.
	 */
	private boolean loading;

	public static JournalEditor newIFrame(ProcessRecurringJournal p)
	{
		return new JournalEditor(p, "Recurring Journal");
	}

	protected JournalEditor(ProcessRecurringJournal p, String title)
	{
		setTitle(title);
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		JPanel header = new JPanel(new GridLayout(0, 2, 4, 2));
		header.add(new JLabel("Journal"));
		header.add(cboJournal);
		header.add(new JLabel("Description"));
		header.add(txtDescription);
		header.add(new JLabel("Source"));
		header.add(cboSource);
		header.add(new JLabel("Frequency"));
		header.add(cboFrequency);
		header.add(new JLabel("Next post date (dd/mm/yyyy)"));
		header.add(txtNextPostDate);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(lblTotals);
		buttons.add(new JButton(new AbstractAction("Add line") {
			public void actionPerformed(ActionEvent e) { addLine(); }
		}));
		buttons.add(new JButton(new AbstractAction("Remove line") {
			public void actionPerformed(ActionEvent e) { removeLine(); }
		}));
		buttons.add(new JButton(new AbstractAction("Save") {
			public void actionPerformed(ActionEvent e) { save(); }
		}));
		buttons.add(new JButton(new AbstractAction("Run") {
			public void actionPerformed(ActionEvent e) { run(); }
		}));
		buttons.add(new JButton(new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) { dispose(); }
		}));
		final DCSComboBoxModel depots = Depot.getCBM();
		// Depot cells are edited with a depot combo; the value given to the table is the model's
		// selected shadow rather than the displayed item.
		table.setDefaultEditor(Depot.class, new DefaultCellEditor(new JComboBox(depots)) {
			public Object getCellEditorValue() { return depots.getSelectedShadow(); }
		});
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		cboJournal.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (!loading)
				{
					Object o = cboJournal.getSelectedItem();
					// The "<new journal>" entry is not a RecurringJournal, so choosing it passes a
					// null nsuk and opens a blank journal.
					load(new ProcessRecurringJournal(o instanceof RecurringJournal ? ((RecurringJournal) o).getNsuk() : null));
				}
			}
		});
		// Called only after every component exists, because load fills them all.
		load(p);
		setSize(900, 450);
	}

	/** Shows the given journal process: its header, its lines and the list of saved journals. */
	private void load(ProcessRecurringJournal p)
	{
		loading = true;
		process = p;
		RecurringJournal rj = p.getRecurringJournal();
		DefaultComboBoxModel journals = new DefaultComboBoxModel();
		// DefaultComboBoxModel selects the first element added, so this placeholder stays selected
		// unless a saved journal matches below.
		journals.addElement("<new journal>");
		for (RecurringJournal j : RecurringJournal.listAll())
		{
			journals.addElement(j);
			// The match is made by nsuk, not by the same object, so the current journal is found
			// among the listed ones.
			if (rj.isPersistent() && j.getNsuk() == rj.getNsuk())
				journals.setSelectedItem(j);
		}
		cboJournal.setModel(journals);
		txtDescription.setText(rj.getDescription());
		DCSComboBoxModel sources = p.getSourceCBM();
		if (rj.getSource() != null)
			sources.setSelectedViaShadow(rj.getSource());
		cboSource.setModel(sources);
		// Out-of-range values are pinned: a frequency of 7 selects index 3 and -1 selects index 0.
		cboFrequency.setSelectedIndex(Math.max(0, Math.min(3, rj.getFrequency())));
		txtNextPostDate.setText(rj.getNextPostDate() == null ? "" : Helper.UK_FORMAT.format(rj.getNextPostDate()));
		// Only a new journal with no lines gets starting lines; a saved journal keeps its own.
		if (!rj.isPersistent() && p.getBeanTableModel().getRowCount() == 0)
			p.loadFirstTransactions();
		table.setModel(p.getBeanTableModel());
		// A listener is added to each new process's model, so the totals follow every cell edit.
		p.getBeanTableModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) { showTotals(); }
		});
		showTotals();
		loading = false;
	}

	private void showTotals()
	{
		lblTotals.setText("Debit " + process.getDebit() + "   Credit " + process.getCredit() + "   Difference "
				+ process.getDifference() + "   ");
	}

	private void stopEditing()
	{
		// A cell still being edited is committed first, so that its value reaches the bean before
		// lines are added, removed or saved.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	private void addLine()
	{
		stopEditing();
		process.addNewLine(new TransactionDetailEntry());
		// The model is told that all rows changed, so the new line appears and the totals update.
		process.getBeanTableModel().fireTableDataChanged();
	}

	private void removeLine()
	{
		stopEditing();
		int row = table.getSelectedRow();
		if (row < 0)
		{
			Helper.msgBoxW(this, "Please select a line to remove", "Remove line");
			return;
		}
		// The selected view row is passed as the line index.
		process.removeLine(row);
		process.getBeanTableModel().fireTableDataChanged();
	}

	/** Copies the header fields into the journal; false (with a message) when the date is not valid. */
	private boolean copyHeader()
	{
		RecurringJournal rj = process.getRecurringJournal();
		rj.setDescription(txtDescription.getText().trim());
		Object source = ((DCSComboBoxModel) cboSource.getModel()).getSelectedShadow();
		rj.setSource(source == null ? null : source.toString().trim());
		rj.setFrequency(cboFrequency.getSelectedIndex());
		String date = txtNextPostDate.getText().trim();
		try
		{
			// Empty text clears the next post date instead of failing.
			rj.setNextPostDate(date.length() == 0 ? null : Helper.UK_FORMAT.parse(date));
			return true;
		}
		catch (ParseException e)
		{
			Helper.msgBoxE(this, "The next post date must be a date such as 31/01/2025", "Recurring Journal");
			return false;
		}
	}

	private void save()
	{
		stopEditing();
		if (!copyHeader())
			return;
		try
		{
			process.completeProcess();
			Helper.msgBoxI(this, "Recurring journal saved", "Recurring Journal");
			// Reloads by nsuk so the saved journal shows in the combo and is selected.
			load(new ProcessRecurringJournal(process.getRecurringJournal().getNsuk()));
		}
		catch (RuntimeException e)
		{
			Helper.msgBoxE(this, message(e), "Recurring Journal");
		}
	}

	private void run()
	{
		RecurringJournal rj = process.getRecurringJournal();
		// Running needs a journal that has already been saved; unsaved header or line edits are
		// not copied here.
		if (!rj.isPersistent())
		{
			Helper.msgBoxW(this, "Please save the journal before running it", "Run Journal");
			return;
		}
		if (Helper.msgBoxYesNo(this, "Post this journal now?", "Run Journal") != javax.swing.JOptionPane.YES_OPTION)
			return;
		try
		{
			process.runJournal();
			// The message reads the next post date after runJournal has moved it on.
			Helper.msgBoxI(this, "Journal posted. Next post date " + Helper.UK_FORMAT.format(rj.getNextPostDate()), "Run Journal");
			load(new ProcessRecurringJournal(rj.getNsuk()));
		}
		catch (RuntimeException e)
		{
			Helper.msgBoxE(this, message(e), "Run Journal");
		}
	}

	/** The innermost message of a failure, which is the one meant for the user. */
	private static String message(Throwable e)
	{
		// Follows the cause chain to its end, stopping at an exception that is its own cause; a
		// RuntimeException wrapping an SQLException shows the SQLException's message.
		while (e.getCause() != null && e.getCause() != e)
			e = e.getCause();
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}
}

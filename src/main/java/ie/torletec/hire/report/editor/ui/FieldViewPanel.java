/*
 * Shows a list of report fields as a two-column table of name and type, edits the caller's list in
 * place, and fires a "dirty" property change from the panel on every edit, insertion or deletion.
 * The table model reads and writes whichever list is current, so setFieldList changes what every
 * model method sees. New asks the factory for an object and gives it a numbered default name, and
 * Delete removes the selected row. An open cell edit is cancelled when the list is replaced or a
 * row is deleted, and committed when the list is read back.
 */
package ie.torletec.hire.report.editor.ui;

import ie.torletec.hire.report.DMReportField;
import ie.torletec.hire.report.editor.DMReportFieldFactory;
import ie.torletec.hire.report.editor.TemplateFieldFactory;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table editor for a list of fields or variables (name and type), edited in place. New rows come
 * from the factory; every change fires "dirty".
 */
public class FieldViewPanel
	extends JPanel
{
	/**
	 * TYPE_NAMES and TYPES are parallel arrays: the combo shows a name and setValueAt stores the
	 * class at the same index, so both must keep the same order and length.
	 */
	private static final String[] TYPE_NAMES = { "Text", "Integer", "Decimal", "Date" };
	private static final Class[] TYPES = { String.class, Integer.class, BigDecimal.class, Date.class };

	private final TemplateFieldFactory factory;
	private List<DMReportField> fields = new ArrayList<DMReportField>();
	private final JTable table = new JTable();
	private final AbstractTableModel model = new AbstractTableModel()
	{
		public int getRowCount()
		{
			return fields.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		@Override
		public String getColumnName(int col)
		{
			return col == 0 ? "Name" : "Type";
		}

		public Object getValueAt(int row, int col)
		{
			DMReportField f = fields.get(row);
			if (col == 0)
				return f.getName();
			int id = f.getTypeId();
			// A positive type id picks name id - 1, so an id of 3 shows as Decimal; otherwise the
			// cell shows the type class's simple name, or stays empty when there is no class.
			return id > 0 ? TYPE_NAMES[id - 1] : f.getTypeAsClass() == null ? "" : f.getTypeAsClass().getSimpleName();
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return true;
		}

		@Override
		public void setValueAt(Object v, int row, int col)
		{
			DMReportField f = fields.get(row);
			// Column 0 stores the text as the name. Column 1 looks the chosen text up in
			// TYPE_NAMES and stores the matching class, so text that matches no name leaves the
			// type unchanged, though the row still fires dirty.
			if (col == 0)
				f.setName((String) v);
			else
				for (int i = 0; i < TYPE_NAMES.length; i++)
					if (TYPE_NAMES[i].equals(v))
						f.setType(TYPES[i]);
			fireTableRowsUpdated(row, row);
			// This resolves to the enclosing panel's firePropertyChange; because the old value is
			// null, the event is sent on every call, even when the panel is already dirty.
			firePropertyChange("dirty", null, Boolean.TRUE);
		}
	};

	public FieldViewPanel()
	{
		this(new DMReportFieldFactory());
	}

	public FieldViewPanel(TemplateFieldFactory factory)
	{
		super(new BorderLayout());
		this.factory = factory;
		table.setModel(model);
		// The type column is edited through a combo of the four names, which is how setValueAt
		// receives a type.
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(TYPE_NAMES)));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JButton btnNew = new JButton("New");
		btnNew.addActionListener(e -> handleNew());
		JButton btnDelete = new JButton("Delete");
		btnDelete.addActionListener(e -> handleDelete());
		JPanel buttons = new JPanel();
		buttons.add(btnNew);
		buttons.add(btnDelete);
		add(buttons, BorderLayout.SOUTH);
	}

	/** The list is edited in place (null: a new empty list). */
	public void setFieldList(List list)
	{
		// Cancelling first keeps an open cell edit from being written into a row of the new list.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		fields = list == null ? new ArrayList<DMReportField>() : list;
		model.fireTableDataChanged();
	}

	public List<DMReportField> getFieldList()
	{
		// Stopping the edit commits a value still being typed, so the returned list includes it.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		return fields;
	}

	private void handleNew()
	{
		DMReportField f = factory.createNew();
		// The default name is the factory class's simple name without "DMReport", plus the new row
		// count: a class named DMReportVariable with two rows gives Variable3. After a deletion
		// this number can repeat a name already in the list.
		f.setName(factory.getFieldClass().getSimpleName().replace("DMReport", "") + (fields.size() + 1));
		fields.add(f);
		model.fireTableRowsInserted(fields.size() - 1, fields.size() - 1);
		firePropertyChange("dirty", null, Boolean.TRUE);
	}

	private void handleDelete()
	{
		int row = table.getSelectedRow();
		// getSelectedRow gives -1 when no row is selected, and then nothing happens. The edit is
		// cancelled before removal so it is not applied to the row that moves into this index.
		if (row != -1)
		{
			if (table.isEditing())
				table.getCellEditor().cancelCellEditing();
			fields.remove(row);
			model.fireTableRowsDeleted(row, row);
			firePropertyChange("dirty", null, Boolean.TRUE);
		}
	}
}

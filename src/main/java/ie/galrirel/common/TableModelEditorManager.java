package ie.galrirel.common;

import javax.swing.table.TableModel;

/** Per-cell edit rule plugged into a BeanTableModel. */
public interface TableModelEditorManager
{
	boolean isCellEditable(int row, int col, TableModel model);
}

/*
 * Search dialog over a SearchModel. search() asks the model for a table built from the typed words
 * and the clauses map, drops the listed columns and applies the preferred widths. Picking a row by
 * OK or double-click scans that row's shadow columns for a business object, which getBO() returns
 * once the dialog closes. setSearchModel must be called before any search runs.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.SingleItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Modal full-text search over a SearchModel: the words and clauses run the search, the listed
 * columns are hidden, and OK (or a double-click) picks the row whose business object getBO()
 * then returns.
 */
public class DialogSearch extends DCSDialog
{
	private final JTextField words = new JTextField(30);
	private final JTable table = new JTable();
	private SearchModel searchModel;
	private Map clauses = new HashMap();
	private String[] removeColumns = new String[0];
	private String columnWidths = "";
	private boolean fullSize;
	private int mode;
	private BusinessObject bo;

	public DialogSearch()
	{
		setTitle("Search");
		JPanel top = new JPanel(new BorderLayout());
		JButton find = new JButton("Search");
		top.add(words, BorderLayout.CENTER);
		top.add(find, BorderLayout.EAST);
		find.addActionListener(e -> search(words.getText().trim()));
		words.addActionListener(e -> search(words.getText().trim()));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					choose();
			}
		});
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
				choose();
			else
				dispose();
		});
	}

	public void setMode(int mode) { this.mode = mode; }
	public void setFullSize(boolean b) { fullSize = b; }
	public void setSelectionMode(int m) { table.setSelectionMode(m); }
	public void setRemoveColumns(String[] headings) { removeColumns = headings; }
	public void setColumnWidths(String widths) { columnWidths = widths; }
	public void setInitialSearchWords(String s) { words.setText(s); }
	public void setClauses(Map clauses) { this.clauses = clauses; }
	public void setSearchModel(SearchModel model) { searchModel = model; }

	/** Runs the search and shows its rows without the removed columns; widths are "w1,w2,..." */
	public void search(String text)
	{
		// Each search replaces the model, so the table rebuilds its columns; removed columns and
		// widths are applied again after every search.
		table.setModel(searchModel.search(text, clauses));
		for (String heading : removeColumns)
		{
			int i = table.getColumnModel().getColumnCount();
			// Columns are walked backwards so removing one does not shift the index of those still
			// to be checked, and every column with a matching heading is removed.
			while (--i >= 0)
				if (heading.equals(table.getColumnModel().getColumn(i).getHeaderValue()))
					table.removeColumn(table.getColumnModel().getColumn(i));
		}
		// A blank width string sets no widths. "80, 200" sets the first column to 80 and the
		// second to 200, entries beyond the column count are ignored, and a non-number entry
		// throws NumberFormatException.
		String[] w = columnWidths.trim().isEmpty() ? new String[0] : columnWidths.split(",");
		for (int i = 0; i < w.length && i < table.getColumnCount(); i++)
			table.getColumnModel().getColumn(i).setPreferredWidth(Integer.parseInt(w[i].trim()));
	}

	private void choose()
	{
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		DCSTableModel model = (DCSTableModel) table.getModel();
		// Shadow values live in the model, so the view row is converted first in case the table is
		// sorted.
		row = table.convertRowIndexToModel(row);
		// A later match overwrites an earlier one, so the last business object or plant-status map
		// found in the row wins.
		for (int c = 0; c < model.getShadowColumnCount(); c++)
		{
			Object o = model.getShadowValueAt(row, c);
			if (o instanceof BusinessObject)
				bo = (BusinessObject) o;
			else if (o instanceof Map && ((Map) o).get("reg") != null && !"".equals(((Map) o).get("reg")))
				// a plant status row (ProcessPlantStatusEnquiry) holds its single item's keys
				bo = SingleItem.findbyRegPdescCod((String) ((Map) o).get("assetReg"), (String) ((Map) o).get("pdesc"), (String) ((Map) o).get("reg"));
		}
		dispose();
	}

	public void showMe()
	{
		// Cleared on each showing so getBO() gives null unless a row is chosen this time.
		bo = null;
		if (fullSize)
		{
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			// Full size is 90% of the screen width and 80% of its height, so 1920 by 1080 gives
			// 1728 by 864.
			showMe(d.width * 9 / 10, d.height * 8 / 10);
		}
		else
			showMe(700, 450);
	}

	/** The chosen row's business object; null when nothing was chosen */
	public BusinessObject getBO()
	{
		return bo;
	}
}

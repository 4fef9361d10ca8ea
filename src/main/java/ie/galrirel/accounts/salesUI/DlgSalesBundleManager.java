/*
 * Edits a copy of the job's accessory list. New and Delete in the details table change only that
 * copy and rebuild the table model. OK writes the copy onto the sale line and into the job's own
 * list, while any other action closes the dialog and changes neither. okClicked then tells the
 * caller which happened.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.workshop.data.WsJobAccessory;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Edits the accessories (bundle) of a sale line: the items handed in with its workshop job. New
 * asks for a PLU and quantity. OK puts the list on the sale line and on its job.
 */
public class DlgSalesBundleManager extends DCSDialog
{
	private final SaleLine line;
	/**
	 * A working copy, so closing without OK leaves the job's accessories untouched.
	 */
	private final List items;
	private final PanelDetailsTable table = new PanelDetailsTable();
	private boolean ok;

	/** readOnly shows the bundle without New and Delete; mode is the job dialog's (NORMAL or NOCHARGE). */
	public DlgSalesBundleManager(SaleLine line, boolean readOnly, int mode)
	{
		this.line = line;
		// A line without a workshop job starts with an empty list.
		Collection current = line.getProcessWsJobSpecial() == null ? null : line.getProcessWsJobSpecial().getAccessoriesList();
		items = current == null ? new ArrayList() : new ArrayList(current);
		getContentPane().add(table, BorderLayout.CENTER);
		table.setNewVisible(!readOnly);
		// Edit stays hidden in both modes; rows are only added or deleted.
		table.setEditVisible(false);
		try
		{
			table.addActionListener(e -> {
				if (PanelDetailsTable.NEW.equals(e.getActionCommand()))
					addItem();
				else if (PanelDetailsTable.DELETE.equals(e.getActionCommand()) && !readOnly && table.getSelectedRow() >= 0)
					items.remove(((BeanTableModel) table.getModel()).getBean(table.getSelectedRow()));
				// The model is rebuilt after every table command.
				refresh();
			});
		}
		catch (TooManyListenersException e)
		{
			throw new IllegalStateException(e);
		}
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			// ok is true only for the OK action, so every other action counts as a cancel.
			ok = isEventFiredByAction(e, OK_ACTION);
			if (ok)
			{
				line.setMyBundle(items);
				if (line.getProcessWsJobSpecial() != null)
				{
					Collection acc = line.getProcessWsJobSpecial().getAccessoriesList();
					// Clearing and refilling keeps the collection object the job already holds.
					acc.clear();
					acc.addAll(items);
				}
			}
			setVisible(false);
		});
		refresh();
	}

	private void refresh()
	{
		LinkedMap cols = new LinkedMap();
		cols.put("Qty", "qty");
		cols.put("PLU", "plu");
		cols.put("Description", "description");
		// Each refresh builds a new model; the column titles map to the bean properties qty, plu
		// and description.
		table.setModel(new BeanTableModel(items, cols));
	}

	private void addItem()
	{
		String plu = JOptionPane.showInputDialog(this, "PLU of the accessory");
		// A cancelled or blank PLU adds nothing.
		if (plu == null || plu.trim().isEmpty())
			return;
		ProductType pt;
		try
		{
			pt = ProductType.findbyPlu(plu.trim());
		}
		catch (JDataNotFoundException e)
		{
			// An unknown PLU gets a message and adds nothing.
			Helper.msgBoxI(this, "No product type found for " + plu.trim(), "Accessory");
			return;
		}
		String qty = JOptionPane.showInputDialog(this, "Quantity", "1");
		WsJobAccessory a = new WsJobAccessory();
		a.setPlu(pt.getPlu());
		a.setDescription(pt.getDescription());
		try
		{
			// A cancelled or empty quantity defaults to 1, and " 2.5 " becomes 2.5.
			a.setQty(new BigDecimal(qty == null || qty.trim().isEmpty() ? "1" : qty.trim()));
		}
		catch (NumberFormatException e)
		{
			// A quantity that is not a number gets a message, and the accessory is not added.
			Helper.msgBoxI(this, "Invalid quantity " + qty.trim(), "Accessory");
			return;
		}
		items.add(a);
	}

	public boolean okClicked()
	{
		return ok;
	}

	public void showMe()
	{
		showMe(450, 300);
	}
}

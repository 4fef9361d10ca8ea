/*
 * Input flows one way, from the plant search field through a local PropertyChangeSupport to the
 * process, and results come back through Observable. Both links are set up once in the
 * constructor. The OK handler checks the item and depot again before it sets the new location and
 * fires the go-ahead event.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.equipment.process.ProcessTransferOut;

import java.awt.GridLayout;
import java.beans.PropertyChangeSupport;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Picks a single item and a destination depot and transfers the item out through
 * ProcessTransferOut, which this dialog drives with the "SingleItem" and "ProcessTransferOut"
 * property events and hears back from as its Observer.
 */
public class TransferOutDialog extends DCSDialog implements Observer
{
	private final beanPlantSearch beanPlantCode = new beanPlantSearch();
	private final JLabel lblItem = new JLabel(" ");
	private final DCSComboBoxModel depots = Depot.getCBM();
	private final ProcessTransferOut process = new ProcessTransferOut();
	/**
	 * A private event channel with this dialog as its source; the process is its only listener.
	 */
	private final PropertyChangeSupport events = new PropertyChangeSupport(this);

	public TransferOutDialog()
	{
		setTitle("Transfer Out");
		JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
		p.add(new JLabel("Item code"));
		p.add(beanPlantCode);
		p.add(new JLabel("Item"));
		p.add(lblItem);
		p.add(new JLabel("To depot"));
		p.add(new JComboBox(depots));
		getContentPane().add(p);
		beanPlantCode.setQueryType(1);
		beanPlantCode.addPropertyChangeListener("Plant", e -> {
			Object o = e.getNewValue();
			lblItem.setText(o instanceof SingleItem ? ((SingleItem) o).getDescription() + " (" + ((SingleItem) o).getLocation() + ")" : " ");
			// The old value is always null, so the event fires even when the same item is chosen
			// twice. A choice that is not a SingleItem sends null.
			events.firePropertyChange("SingleItem", null, o instanceof SingleItem ? o : null);
		});
		events.addPropertyChangeListener(process);
		process.addObserver(this);
		setActions(new Action[] {OK_ACTION, CANCEL_ACTION}, false);
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
				transfer();
			else
				dispose();
		});
		makeCancellable(getButtonForAction(CANCEL_ACTION));
		pack();
	}

	private void transfer()
	{
		Depot depot = (Depot) depots.getSelectedShadow();
		if (!(beanPlantCode.getSelectedObject() instanceof SingleItem))
			Helper.msgBoxW(this, "Choose a single item to transfer.", "Transfer Out");
		else if (depot == null || depot.getCod() == ((SingleItem) beanPlantCode.getSelectedObject()).getLocation())
			Helper.msgBoxW(this, "Choose a depot other than the item's own.", "Transfer Out");
		else
		{
			process.setNewLocation(depot);
			// false and true always differ, so this event is never dropped as unchanged.
			events.firePropertyChange("ProcessTransferOut", false, true);
		}
	}

	/** The process reports UPDATE_SUCCESS or ITEM_ON_HIRE. */
	public void update(Observable o, Object status)
	{
		// Any status other than ITEM_ON_HIRE is taken as success.
		if (((Integer) status).intValue() == ProcessTransferOut.ITEM_ON_HIRE)
			Helper.msgBoxE(this, "The item is on hire or not available, so it cannot be transferred.", "Transfer Out");
		else
		{
			// The depot is read from the combo again here, so the message names whatever is
			// selected when the process reports.
			Helper.msgBoxI(this, "The item is in transfer to " + ((Depot) depots.getSelectedShadow()).getDescr() + ".", "Transfer Out");
			dispose();
		}
	}
}

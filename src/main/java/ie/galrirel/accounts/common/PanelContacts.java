/*
 * Shows a customer's contacts in a single-selection list: setContactable loads and preselects the
 * first, getSelectedContact returns the pick.
 */
package ie.galrirel.accounts.common;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Lists the contacts of a Contactable (a customer) for choosing one. */
public class PanelContacts extends JPanel
{
	private final JList<Contactee> list = new JList<>();

	public PanelContacts()
	{
		super(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	public void setContactable(Contactable owner)
	{
		// Copied into an array, so later changes to the owner's list show only after another
		// setContactable call.
		List<? extends Contactee> l = owner.getContacts();
		list.setListData(l.toArray(new Contactee[0]));
		// With no contacts nothing is selected, so getSelectedContact returns null.
		if (!l.isEmpty())
			list.setSelectedIndex(0);
	}

	public JList<Contactee> getList() { return list; }

	/** The chosen contact, or null. */
	public Contactee getSelectedContact() { return list.getSelectedValue(); }
}

/*
 * Edits the workstation properties with one combo box per property. The constructor fills each box
 * from choices, preselects the item whose text matches the current value and keeps the box in
 * editors; save copies each selection back into its property and writes the file. Only a failed
 * save on OK keeps the dialog open.
 */
package ie.galrirel.properties;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.AndroidDevice;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Editor for the workstation properties: one choice per property (depot, bank, cash account,
 * printers, back office, POD device, Windows printers). OK saves them to the properties file.
 */
public class PropertiesDialog extends DCSDialog
{
	/**
	 * Keeps getProperties' order; save writes each box's selection back into the same property
	 * object the box was built from.
	 */
	private final Map<ApplicationProperty, JComboBox> editors = new LinkedHashMap<ApplicationProperty, JComboBox>();

	public PropertiesDialog()
	{
		setTitle("Workstation Settings");
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		List<ApplicationProperty> properties = ApplicationProperties.getProperties();
		for (ApplicationProperty p : properties)
		{
			JComboBox combo = new JComboBox(choices(p).toArray());
			// Items are matched by their text, so a null value selects the leading null item; the
			// last match wins, and with no match the first item stays selected.
			for (int i = 0; i < combo.getItemCount(); i++)
				if (String.valueOf(combo.getItemAt(i)).equals(String.valueOf(p.getValue())))
					combo.setSelectedIndex(i);
			editors.put(p, combo);
			// gridy starts as RELATIVE (-1), so the first property goes on row 0.
			c.gridy++;
			c.gridx = 0;
			getContentPane().add(new JLabel(p.getName()), c);
			c.gridx = 1;
			getContentPane().add(combo, c);
		}
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			// A refused save returns before dispose, keeping the dialog open.
			if (isEventFiredByAction(e, OK_ACTION) && !save())
				return;
			dispose();
		});
		pack();
		setLocationRelativeTo(Helper.getMasterFrame());
	}

	/** What a property can be set to, null (not set) first */
	private static List choices(ApplicationProperty p)
	{
		List list = new ArrayList();
		String key = p.getKey();
		// Back office offers only false and true, with no unset entry.
		if (key.equals(ApplicationProperties._BACK_OFFICE))
		{
			list.add(Boolean.FALSE);
			list.add(Boolean.TRUE);
			return list;
		}
		list.add(null);
		if (key.equals(ApplicationProperties._DEPOT))
			list.addAll(Depot.listAllDepots());
		else if (key.equals(ApplicationProperties._BANK))
			list.addAll(BankAccounts.listAll());
		else if (key.equals(ApplicationProperties._CASH))
		{
			DCSComboBoxModel cash = Nominal.getCashAccounts();
			for (int i = 0; i < cash.getSize(); i++)
			{
				// Each element is selected in turn so that getSelectedShadow refers to it; the
				// model is left on its last element.
				cash.setSelectedItem(cash.getElementAt(i));
				list.add(Nominal.findbyPK(cash.getSelectedShadow().toString()));
			}
		}
		else if (key.equals(ApplicationProperties._POD_DEVICE))
			list.addAll(AndroidDevice.listAll());
		else if (key.startsWith("jpoint.windows_"))
		{
			// Every print service becomes a fresh Prynter with code 0 and model LASER, named after
			// the service rather than listed from Prynter.listAll.
			for (PrintService s : PrintServiceLookup.lookupPrintServices(null, null))
			{
				Prynter w = new Prynter();
				w.setCod((short) 0);
				w.setDevice(s.getName());
				w.setModel("LASER");
				list.add(w);
			}
		}
		else
			list.addAll(Prynter.listAll());
		return list;
	}

	/** Copies the choices into the properties and writes the file; false (with a message) when refused */
	boolean save()
	{
		for (Map.Entry<ApplicationProperty, JComboBox> e : editors.entrySet())
			e.getKey().setValue(e.getValue().getSelectedItem());
		try
		{
			ApplicationProperties.saveProperties();
			return true;
		}
		catch (ApplicationException ex)
		{
			Helper.msgBoxE(this, ex.getMessage(), "Workstation Settings");
			return false;
		}
	}
}

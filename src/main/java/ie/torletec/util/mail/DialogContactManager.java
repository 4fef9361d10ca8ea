/*
 * Modal dialog listing the customer's saved contacts, with a small form below for adding one. A
 * successful add saves the contact at once, appends it to the list and selects it, so pressing OK
 * next returns it. OK stores the selected entry in chosen and Cancel stores null. Either way the
 * dialog hides itself, and the caller reads getContact once the blocking show returns.
 */
package ie.torletec.util.mail;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Lets the user pick a contact of the customer, or add one (name, e-mail, phone), for the mail
 * form's To field. getContact() is null when the dialog is cancelled.
 */
public class DialogContactManager extends DCSDialog
{
	private final Customer customer;
	private final DefaultListModel<CustomerContact> contacts = new DefaultListModel<>();
	private final JList<CustomerContact> list = new JList<>(contacts);
	private final JTextField txtName = new JTextField(20);
	private final JTextField txtEmail = new JTextField(20);
	private final JTextField txtPhone = new JTextField(12);
	/**
	 * Stays null until OK or Cancel is pressed. It is also null when OK is pressed with no row
	 * selected.
	 */
	private Contactee chosen;

	public DialogContactManager(Customer customer)
	{
		this.customer = customer;
		setTitle("Contacts of " + customer.getCod() + " " + customer.getNam());
		// Because the dialog is modal, showing it blocks the caller until the listener below hides
		// it. Only then does getContact hold the user's answer.
		setModal(true);
		for (CustomerContact c : CustomerContact.listForCustomer(customer.getDepot(), customer.getCod()))
			contacts.addElement(c);
		JPanel add = new JPanel(new GridLayout(0, 2, 4, 4));
		add.add(new JLabel("Name"));
		add.add(txtName);
		add.add(new JLabel("E-mail"));
		add.add(txtEmail);
		add.add(new JLabel("Phone"));
		add.add(txtPhone);
		JButton btnAdd = new JButton("Add Contact");
		btnAdd.addActionListener(e -> addContact());
		add.add(btnAdd);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(add, BorderLayout.SOUTH);
		setActions(new javax.swing.Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			// getSelectedValue returns null when no row is selected, so OK with no selection
			// behaves like Cancel for the caller.
			chosen = isEventFiredByAction(e, OK_ACTION) ? list.getSelectedValue() : null;
			setVisible(false);
		});
		setPreferredSize(420, 360);
	}

	/** Saves the typed contact for the customer and selects it. */
	void addContact()
	{
		// Only the name is required. E-mail and phone may be blank and are then saved as empty
		// strings.
		if (txtName.getText().trim().isEmpty())
		{
			Helper.msgBoxW(this, "Please enter the contact's name.", "Contact");
			return;
		}
		CustomerContact c = new CustomerContact();
		c.setDepot(customer.getDepot());
		c.setCod(customer.getCod());
		c.setNam(txtName.getText().trim());
		c.setEmail(txtEmail.getText().trim());
		c.setPhone(txtPhone.getText().trim());
		try
		{
			c.save();
		}
		catch (JDataUserException e)
		{
			// On a failed save the error is shown and nothing is added to the list. The typed
			// fields stay filled so the user can correct them.
			Helper.msgBoxE(this, e.getMessage(), "Contact");
			return;
		}
		// The form fields are not cleared after a successful add.
		contacts.addElement(c);
		list.setSelectedValue(c, true);
	}

	public Contactee getContact()
	{
		return chosen;
	}
}

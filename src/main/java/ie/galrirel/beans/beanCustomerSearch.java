package ie.galrirel.beans;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Customer code entry at the working depot; fires property "customer" with the Customer found (null
 * for an empty or unknown code, which is shown beside the field).
 */
public class beanCustomerSearch extends JPanel
{
	private final JTextField txtCode = new JTextField(10);
	private final JLabel lblError = new JLabel(" ");
	private Customer customer;

	public beanCustomerSearch()
	{
		super(new BorderLayout());
		add(txtCode, BorderLayout.CENTER);
		add(lblError, BorderLayout.EAST);
		txtCode.addActionListener(e -> lookup());
		txtCode.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent e)
			{
				lookup();
			}
		});
	}

	/** Looks up the code entered. */
	public void lookup()
	{
		String code = txtCode.getText().trim().toUpperCase();
		Customer c = null;
		lblError.setText(" ");
		if (!code.isEmpty())
		{
			try
			{
				c = Customer.findbyDepotCust(SystemInfo.DEPOT_LOGGED_IN != 0 ? SystemInfo.DEPOT_LOGGED_IN : 1, code);
			}
			catch (JDataNotFoundException e)
			{
				lblError.setText("Not found");
			}
		}
		setCustomer(c);
	}

	public void setCode(String code)
	{
		txtCode.setText(code);
		lookup();
	}

	public Customer getCustomer() { return customer; }

	public void setCustomer(Customer c)
	{
		Customer old = customer;
		customer = c;
		if (c != null)
			txtCode.setText(c.getCod());
		firePropertyChange("customer", old, c);
	}
}

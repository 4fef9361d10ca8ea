/*
 * Five labels, the name then four address lines, kept in step with the customer fired by an
 * attached beanCustomerSearch.
 */
package ie.galrirel.beans;

import ie.galrirel.accounts.sales.Customer;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows the name and address of the customer chosen in the attached beanCustomerSearch. */
public class beanNameAddress extends JPanel
{
	private final JLabel[] lines = new JLabel[5];

	public beanNameAddress()
	{
		super(new GridLayout(5, 1));
		for (int i = 0; i < lines.length; i++)
			add(lines[i] = new JLabel(" "));
	}

	public void setAttached(beanCustomerSearch search)
	{
		search.addPropertyChangeListener("customer", e -> display((Customer) e.getNewValue()));
		// Shows the search's current customer at once, since the listener only reacts to later
		// changes.
		display(search.getCustomer());
	}

	public void display(Customer c)
	{
		// No customer gives five nulls, and null or blank lines show a single space, so no label
		// is left with empty text.
		String[] v = c == null ? new String[5] : new String[] {c.getNam(), c.getAdd1(), c.getAdd2(), c.getAdd3(), c.getAdd4()};
		for (int i = 0; i < lines.length; i++)
			lines[i].setText(v[i] == null || v[i].trim().isEmpty() ? " " : v[i].trim());
	}

	public String getText(int line) { return lines[line].getText(); }
}

/*
 * Static helpers for customer sites. newSite and editSite show a two-field OK/Cancel dialog, and
 * on OK they create or update the site and save it at once. A save refused with a
 * JDataUserException is rethrown wrapped as an unchecked exception, so callers need not catch it.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.ApplicationException;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Creates and edits customer sites: a small dialog for description and address. */
public class ProcessSite
{
	/** Asks for the new site's details and saves it; null when cancelled. */
	public static CustomerSite newSite(Customer c)
	{
		if (c == null)
			throw new ApplicationException("Please choose a customer first!");
		// Both fields start blank. Any close other than OK returns null and creates nothing.
		String[] v = ask("New site", "", "");
		return v == null ? null : createSite(c, v[0], v[1]);
	}

	public static void editSite(CustomerSite s)
	{
		String[] v = ask("Edit site " + s.getSite(), s.getDescription(), s.getAdd1());
		if (v != null)
		{
			s.setDescription(v[0]);
			s.setAdd1(v[1]);
			save(s);
		}
	}

	/** A new active site of the customer, numbered after its last site. */
	public static CustomerSite createSite(Customer c, String description, String add1)
	{
		// Only the description is checked and trimmed; the address is stored as typed, even when
		// empty.
		if (description == null || description.trim().isEmpty())
			throw new ApplicationException("A site needs a description!");
		// Numbers follow the highest existing site, not the count of sites: sites 1, 2 and 5 give
		// 6, and a customer with none gets 1.
		int last = 0;
		for (Object o : c.getSites())
			last = Math.max(last, ((CustomerSite) o).getSite());
		CustomerSite s = new CustomerSite();
		s.getRow().setColumnValue("depot", c.getDepot());
		s.getRow().setColumnValue("cust", c.getCod());
		s.setSite(last + 1);
		s.setDescription(description.trim());
		s.setAdd1(add1);
		s.setActive("Y");
		save(s);
		return s;
	}

	private static void save(CustomerSite s)
	{
		try
		{
			s.save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
	}

	private static String[] ask(String title, String description, String add1)
	{
		JTextField d = new JTextField(description, 30), a = new JTextField(add1, 30);
		JPanel p = new JPanel(new GridLayout(2, 2, 4, 4));
		p.add(new JLabel("Description"));
		p.add(d);
		p.add(new JLabel("Address"));
		p.add(a);
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), p, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return null;
		return new String[] {d.getText(), a.getText()};
	}
}

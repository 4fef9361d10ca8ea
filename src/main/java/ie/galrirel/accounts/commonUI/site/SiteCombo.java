/*
 * Combo box listing one Customer's sites in sorted order, showing each site's description.
 * Whenever the customer changes, load rebuilds the model from that customer's sites, optionally
 * with a blank first entry.
 */
package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class SiteCombo extends OmniCombo implements Siteable
{
	private Customer customer = null;
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		customer = null;
	}
	
	public SiteCombo()
	{
		super();
	}

	/**
	 * Nothing is loaded here; sites load when init runs with a customer set, or through
	 * setCustomer.
	 */
	public SiteCombo(Customer c)
	{
		customer = c;
	}
	
	public void setSite(CustomerSite site)
	{
        setSelectedItem( site );
	}
	
	public void setCustomer(Customer c)
	{
		customer = c;
		// Always reloads with the leading null entry.
		load(true);
	}
	
	public void init(boolean wErr)
	{
		nullText = " ";
		
		setClas(CustomerSite.class);
		setCols( new String[] { "description" } );
		setRenderer( new Renderer() );
		
		// Without a customer the combo keeps its existing model.
		if (customer != null)
            load(wErr);
	}
	
	/**
	 * Loads the customer's sites, sorted, optionally preceded by a blank entry
	 */
	private void load(boolean wErr)
	{
	    // Copies the sites into a new list so that sorting never reorders the customer's own
	    // collection. A CustomerSite instance serves as the comparator. customer must be non-null
	    // here.
	    List list = new ArrayList( customer.getSites() );
		Collections.sort(list,new CustomerSite());
		
		if (wErr)
			list.add(0, null);
		setModel(new DefaultComboBoxModel( list.toArray()) );		
	}

}

/*
 * Internal frame that shows a customer's sites through a SitePanel as its top panel, with the
 * frame's own table hidden. process copies the selected site into an optional Siteable target and
 * then closes the frame.
 */
package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;

import java.awt.Dimension;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class SitesIFrame extends DCSManagementIFrame
{
	private Customer customer = null;
	private SitePanel sitesPanel = new SitePanel();
	private Siteable component  = null;
	
	public SitesIFrame(Customer c)
	{
		super();
		// Assigned before init() so that customer is already set when init triggers the model
		// load.
		customer = c;
		init();
	}
	
	public void init ()
	{ 	
		setTitle("Customer sites");
		setSize(600,510);
		setMode( 1 );
		setMinimumSize(new Dimension(600, 510));
		setTopPanel(sitesPanel);
		setTableVisible(false);
        
		modelLoad();
	}
	

	
	public void process ()
	{
		// A site is passed on only when a target is set and a row is selected; in every case the
		// frame closes. init(true) is called before setSite so the target is set up before the
		// site is chosen.
		if ((component != null) )
		{
			int row = sitesPanel.getTable().getSelectedRow();
            if ( row != -1 )
            {
                CustomerSite siteBean = (CustomerSite)((BeanTableModel)sitesPanel.getModel()).getBean(row);
                
                component.init(true);
                component.setSite( siteBean );
            }
		}		
		dispose();
	}

	/**
	 * Loads the panel for the customer and returns an empty model, because the sites are shown by
	 * the panel rather than by the hidden table.
	 */
	public TableModel buildModel()
	{
		sitesPanel.load(customer);
		setTopPanel(sitesPanel);
		return new DefaultTableModel();
	}

	public void setSiteable(Siteable site)
	{
		component = site;
	}

}

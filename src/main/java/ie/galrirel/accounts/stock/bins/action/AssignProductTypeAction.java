/*
 * Lets the user pick a product type in a search window and link it to the current bin location,
 * then reports success or failure. doAction opens the window and listens for its "selection"
 * property. propertyChange stores any BinLocation it receives in the bin field. On a ProductType,
 * it passes the type and that bin to AddProductTypeToBin and shows a message naming the PLU and
 * the trimmed bin tag.
 */
package ie.galrirel.accounts.stock.bins.action;

import ie.galrirel.BeanWindow;
import ie.galrirel.Messages;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.bins.AddProductTypeToBin;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.beanProductTypeSearch;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AssignProductTypeAction extends BaseAction implements PropertyChangeListener
{
	/**
	 * Holds the last BinLocation received through propertyChange and is used by each later product
	 * type assignment; it is null until such an event arrives.
	 */
	private BinLocation bin = null;
	
	public AssignProductTypeAction()
	{
		super("Assign Product Type...");
	}

	@Override
	public void doAction(ActionEvent event)
	{		
		beanProductTypeSearch search = new beanProductTypeSearch();
		BeanWindow window = new BeanWindow(search, "Product Type");
		window.addPropertyChangeListener("selection",this);
		window.setVisible(true);		
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		Object object = event.getNewValue();
		if (object instanceof ProductType)
		{
			ProductType pt = (ProductType)object;
			String plu = pt.getPlu();
			boolean ok = new AddProductTypeToBin(pt, bin).process();
			if (ok)
			{
				Messages.info(plu + " added to bin " + bin.getLocationTag().trim());
			}
			else
			{
				Messages.error("Couldn't add " + plu + " to bin " + bin.getLocationTag().trim());
			}
		}
		else if (object instanceof BinLocation)
		{
			bin = (BinLocation)object;
		}
	}
}

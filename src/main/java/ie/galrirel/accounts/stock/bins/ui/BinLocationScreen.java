package ie.galrirel.accounts.stock.bins.ui;

import ie.galrirel.accounts.common.GenericEnquiry;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.bins.action.AssignProductTypeAction;
import ie.galrirel.accounts.stock.bins.enquiry.ProductTypeBinLocationEnquiry;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * Bin locations: the product type bin location enquiry in the generic enquiry frame, filtered by
 * the bin chosen; the bin chosen is also passed to AssignProductTypeAction ("Assign Product
 * Type..."), which adds product types picked in its search window to that bin. The report is the
 * enquiry's own "Bin Location" report.
 */
public class BinLocationScreen
{
	public static IfrmEnquiry open()
	{
		final ProductTypeBinLocationEnquiry enquiry = new ProductTypeBinLocationEnquiry();
		final AssignProductTypeAction assign = new AssignProductTypeAction();
		final DCSComboBoxModel bins = new DCSComboBoxModel();
		for (BinLocation b : BinLocation.listAll())
			bins.addElement(b.getLocation() + " " + b, b);
		GenericEnquiry g = new GenericEnquiry("Bin Locations", enquiry)
		{
			public DCSReportJfree8 getReport()
			{
				return enquiry.isValueSet(ProductTypeBinLocationEnquiry.BIN_LOCATION) ? enquiry.getReportable().getReport() : null;
			}
		};
		g.addFilter(ProductTypeBinLocationEnquiry.BIN_LOCATION, bins);
		final JComboBox combo = (JComboBox) g.getFilterField(ProductTypeBinLocationEnquiry.BIN_LOCATION);
		combo.addActionListener(e -> binChosen(assign, bins.getSelectedShadow()));
		binChosen(assign, bins.getSelectedShadow());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		g.add(new JButton(assign), c);
		return g.open(false);
	}

	/** A product type can be assigned once a bin is chosen. */
	private static void binChosen(AssignProductTypeAction assign, Object bin)
	{
		assign.setEnabled(bin != null);
		if (bin != null)
			assign.propertyChange(new PropertyChangeEvent(assign, "selection", null, bin));
	}
}

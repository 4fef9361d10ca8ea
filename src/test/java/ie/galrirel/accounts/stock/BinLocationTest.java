/*
 * Checks assigning a product type to a bin and listing it through the bin location enquiry, on
 * StockFixture's depot 914 rows, which are created before each test and removed after.
 * assignAndList makes the assignment as a user would, through the action and a product type search
 * window, then checks the enquiry's single bean row and its report filters. noBinChosenIsRefused
 * covers a null bin, the same type added twice, and an enquiry run with no bin set.
 */
package ie.galrirel.accounts.stock;

import static ie.galrirel.Screens.messages;
import static org.junit.Assert.*;

import ie.galrirel.accounts.stock.bins.AddProductTypeToBin;
import ie.galrirel.accounts.stock.bins.action.AssignProductTypeAction;
import ie.galrirel.accounts.stock.bins.enquiry.ProductTypeBinLocationBean;
import ie.galrirel.accounts.stock.bins.enquiry.ProductTypeBinLocationEnquiry;
import ie.galrirel.common.BeanTableModel;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A product type assigned to a bin, then listed by the bin location enquiry with its stock. */
public class BinLocationTest
{
	@Before
	public void setUp() { StockFixture.create(); }

	@After
	public void tearDown() { StockFixture.clean(); }

	/**
	 * Returns the first bin at the fixture depot; the AssertionError marks a fixture whose bin
	 * insert did not take effect.
	 */
	private static BinLocation bin()
	{
		for (BinLocation b : BinLocation.listAll())
			if (b.getLocation() == StockFixture.DEPOT)
				return b;
		throw new AssertionError("no bin");
	}

	@Test
	public void assignAndList() throws Exception
	{
		BinLocation bin = bin();
		AssignProductTypeAction action = new AssignProductTypeAction();
		// The selection event gives the action its bin; the product type arrives later through the
		// search window's own selection event.
		action.propertyChange(new PropertyChangeEvent(this, "selection", null, bin));
		// the product type is picked in the action's search window: PLU typed, Enter
		ie.galrirel.beans.beanProductTypeSearch search = new ie.galrirel.beans.beanProductTypeSearch();
		// The action listens to the window's "selection" property, so picking a type in the search
		// completes the assignment.
		new ie.galrirel.BeanWindow(search, "Product Type").addPropertyChangeListener("selection", action);
		javax.swing.JTextField text = (javax.swing.JTextField) search.getComponent(0);
		// Typed in lower case, the PLU still resolves to Z14A, as the message checked below shows.
		text.setText("z14a");
		// postActionEvent fires the field's action as if Enter were pressed.
		text.postActionEvent();
		assertTrue(messages.toString(), messages.contains("Z14A added to bin Z14-BIN1"));

		ProductTypeBinLocationEnquiry enquiry = new ProductTypeBinLocationEnquiry();
		enquiry.setObject(ProductTypeBinLocationEnquiry.BIN_LOCATION, bin);
		enquiry.runEnquiry();
		BeanTableModel tm = (BeanTableModel) enquiry.getTM();
		assertEquals(1, tm.getRowCount());
		ProductTypeBinLocationBean row = (ProductTypeBinLocationBean) tm.getBean(0);
		assertEquals("Z14-BIN1", row.getTag());
		assertEquals("Z14A", row.getPlu());
		assertEquals("Z14 gloves", row.getProductDescription());
		assertEquals("Z14 Stores", row.getDepotName());
		// compareTo ignores scale, so 10 and 10.00 compare equal here.
		assertEquals(0, new BigDecimal("10").compareTo(row.getQtyPhysical()));
		// The value is the 10 in stock × the 2.50 unit cost = 25.00.
		assertEquals(new BigDecimal("25.00"), row.getValue());
		// convertMap holds the filters shown in preview and print, keyed by label.
		assertEquals("Z14-BIN1", enquiry.convertMap().get("Bin Location"));
	}

	@Test
	public void noBinChosenIsRefused()
	{
		// With a null bin, process returns false.
		assertFalse(new AddProductTypeToBin(ProductType.findbyPlu("Z14A"), null).process());
		// adding twice keeps one link
		assertTrue(new AddProductTypeToBin(ProductType.findbyPlu("Z14B"), bin()).process());
		// The second add of the same type still returns true, yet the enquiry below lists one row.
		assertTrue(new AddProductTypeToBin(ProductType.findbyPlu("Z14B"), bin()).process());
		ProductTypeBinLocationEnquiry enquiry = new ProductTypeBinLocationEnquiry();
		enquiry.setObject(ProductTypeBinLocationEnquiry.BIN_LOCATION, bin());
		enquiry.runEnquiry();
		assertEquals(1, enquiry.getTM().getRowCount());
		// run with no bin chosen: the filters for preview and print name no bin
		enquiry = new ProductTypeBinLocationEnquiry();
		enquiry.runEnquiry();
		assertFalse(enquiry.convertMap().containsKey("Bin Location"));
	}
}

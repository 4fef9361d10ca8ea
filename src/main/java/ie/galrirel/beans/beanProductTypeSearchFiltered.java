/*
 * Searches product types whose PLU or description contains the field's text and can keep only
 * those whose classification is in a filter list. search() passes the results of find() to
 * choose(). When choose reports a pick and a listener is set, search() sends an ActionEvent whose
 * command is "ProductType".
 */
package ie.galrirel.beans;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.stock.ProductClassification;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

/**
 * Product type search (PLU or description), limited to product types of the given
 * classifications when filters are set. A pick fires getPropertyName() and the action listener.
 */
public class beanProductTypeSearchFiltered extends beanProductTypeSearch
{
	/**
	 * An empty list means no filtering. The setter replaces this list object with the one it is
	 * given.
	 */
	private List<ProductClassification> filters = new ArrayList<ProductClassification>();
	private ActionListener listener;

	public String getPropertyName() { return "ProductType"; }

	public void setProductClassificationFilters(List<ProductClassification> l) { filters = l; }

	public void setEditable(boolean b) { text.setEditable(b); }

	public void addActionListener(ActionListener l) throws TooManyListenersException
	{
		// Only one listener is kept. A second add throws and leaves the first listener in place.
		if (listener != null)
			throw new TooManyListenersException();
		listener = l;
	}

	/** Product types whose PLU or description holds the text, kept to the filter's classifications. */
	List<ProductType> find(String s)
	{
		List<ProductType> l = new ArrayList<ProductType>();
		try
		{
			// The SQL LIMIT is added only when there are no filters, because filtering happens in
			// Java after the query. The loop below still stops at 200 rows in both cases. The
			// ORDER BY puts an exact PLU match first, ignoring case and padding, because false
			// sorts before true.
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"SELECT * FROM product_type WHERE plu ILIKE ? OR descr ILIKE ? ORDER BY upper(trim(plu)) <> upper(?), plu"
							+ (filters.isEmpty() ? " LIMIT 200" : ""));
			// The text is trimmed and wrapped in % so that ILIKE matches it anywhere and ignores
			// case. For example, " ab " becomes "%ab%".
			ps.setString(1, "%" + s.trim() + "%");
			ps.setString(2, "%" + s.trim() + "%");
			ps.setString(3, s.trim());
			for (Object o : ProductType.getET().buildListFromPS(ps))
				if (l.size() < 200 && (filters.isEmpty() || filters.contains(classification((ProductType) o))))
					l.add((ProductType) o);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Product type search", e);
		}
		return l;
	}

	private static ProductClassification classification(ProductType pt)
	{
		// A null or blank classification counts as RESALE. Other text must be a constant name of
		// ProductClassification, or valueOf throws IllegalArgumentException.
		String c = pt.getRow().getString("classification");
		return c == null || c.trim().isEmpty() ? ProductClassification.RESALE : ProductClassification.valueOf(c.trim());
	}

	void search()
	{
		if (choose(find(text.getText())) && listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getPropertyName()));
	}
}

package ie.galrirel.beans;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.stock.ProductClassification;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Product type search (PLU or description), limited to product types of the given
 * classifications when filters are set. A pick fires getPropertyName() and the action listener.
 */
public class beanProductTypeSearchFiltered extends javax.swing.JPanel
{
	private final JTextField text = new JTextField(10);
	private ProductType productType;
	private List<ProductClassification> filters = new ArrayList<ProductClassification>();
	private ActionListener listener;

	public beanProductTypeSearchFiltered()
	{
		super(new BorderLayout());
		add(text, BorderLayout.CENTER);
		text.addActionListener(e -> search());
	}

	public String getPropertyName() { return "ProductType"; }

	public ProductType getProductType() { return productType; }

	public void setProductType(ProductType pt)
	{
		ProductType old = productType;
		productType = pt;
		text.setText(pt == null ? "" : pt.getPlu().trim());
		firePropertyChange(getPropertyName(), old, pt);
	}

	public void setProductClassificationFilters(List<ProductClassification> l) { filters = l; }

	public void setEditable(boolean b) { text.setEditable(b); }

	public void requestFocus() { text.requestFocus(); }

	public void addActionListener(ActionListener l) throws TooManyListenersException
	{
		if (listener != null)
			throw new TooManyListenersException();
		listener = l;
	}

	/** Product types whose PLU or description holds the text, kept to the filter's classifications. */
	public List<ProductType> find(String s)
	{
		List<ProductType> l = new ArrayList<ProductType>();
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"SELECT * FROM product_type WHERE plu ILIKE ? OR descr ILIKE ? ORDER BY upper(trim(plu)) <> upper(?), plu LIMIT 200");
			ps.setString(1, "%" + s.trim() + "%");
			ps.setString(2, "%" + s.trim() + "%");
			ps.setString(3, s.trim());
			for (Object o : ProductType.getET().buildListFromPS(ps))
				if (filters.isEmpty() || filters.contains(classification((ProductType) o)))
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
		String c = pt.getRow().getString("classification");
		return c == null || c.trim().isEmpty() ? ProductClassification.RESALE : ProductClassification.valueOf(c.trim());
	}

	private void search()
	{
		List<ProductType> hits = find(text.getText());
		ProductType pick = null;
		if (hits.size() == 1)
			pick = hits.get(0);
		else if (hits.isEmpty())
			JOptionPane.showMessageDialog(this, "No product type found for " + text.getText().trim(), "Product Type", JOptionPane.INFORMATION_MESSAGE);
		else
		{
			JList list = new JList(hits.toArray());
			list.setSelectedIndex(0);
			if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), "Choose a Product Type", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
				pick = (ProductType) list.getSelectedValue();
		}
		if (pick != null)
		{
			setProductType(pick);
			if (listener != null)
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getPropertyName()));
		}
	}
}

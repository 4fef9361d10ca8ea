package ie.galrirel.beans;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.BorderLayout;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Product type (PLU) search: Enter looks the text up as a PLU, else in PLUs and descriptions; one
 * hit is taken, several are offered in a list. A change of product type fires "ProductType".
 */
public class beanProductTypeSearch extends javax.swing.JPanel
{
	final JTextField text = new JTextField(10);
	private ProductType productType;

	public beanProductTypeSearch()
	{
		super(new BorderLayout());
		add(text, BorderLayout.CENTER);
		text.addActionListener(e -> search());
	}

	public ProductType getProductType() { return productType; }

	public void setProductType(ProductType pt)
	{
		ProductType old = productType;
		productType = pt;
		text.setText(pt == null ? "" : pt.getPlu().trim());
		firePropertyChange("ProductType", old, pt);
	}

	public void requestFocus() { text.requestFocus(); }

	/** Product types whose PLU is the text; when none, those whose PLU or description holds it. */
	List<ProductType> find(String s)
	{
		List<ProductType> l = query("SELECT * FROM product_type WHERE upper(trim(plu)) = upper(?) ORDER BY nsuk", s.trim());
		return l.isEmpty() ? query("SELECT * FROM product_type WHERE plu ILIKE ? OR descr ILIKE ? ORDER BY plu LIMIT 200", "%" + s.trim() + "%") : l;
	}

	private static List<ProductType> query(String sql, String value)
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
			for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++)
				ps.setString(i, value);
			return ProductType.getET().buildListFromPS(ps);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Product type search", e);
		}
	}

	void search()
	{
		if (text.getText().trim().isEmpty())
			setProductType(null);
		else
			choose(find(text.getText()));
	}

	/** Takes the one hit, or the one picked from a list of several; false when none is taken. */
	boolean choose(List<ProductType> hits)
	{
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
			setProductType(pick);
		return pick != null;
	}
}

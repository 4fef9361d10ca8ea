/*
 * Read-only table of stock for every product type of one product, one row per depot and PLU,
 * ordered by depot code then PLU. populateStockStatusAll clears the model and, for a non-null
 * product, fills it from one joined query. A SQL failure is rethrown as JDataRuntimeException.
 */
package ie.galrirel.accounts.stock.ui.panelstockstatusall;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.stock.Product;

import java.awt.BorderLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Stock of a product's types at every location, one row a location and PLU. */
public class PanelStockStatusAll extends JPanel
{
	private static final String[] COLUMNS = { "Location", "PLU", "Physical", "On Hire", "Free", "Allocated", "On Order" };
	private final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0)
	{
		// Every cell refuses edits, so the table only displays.
		public boolean isCellEditable(int row, int column) { return false; }
	};

	public PanelStockStatusAll()
	{
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	public DefaultTableModel getModel() { return model; }

	public void populateStockStatusAll(Product product)
	{
		// Cleared first, so a null product leaves an empty table.
		model.setRowCount(0);
		if (product == null)
			return;
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"SELECT d.descr, pt.plu, s.qty_physical, s.qty_onhire, s.qty_physical - s.qty_onhire, s.qty_allocated, s.qty_onorder"
			+ " FROM stock s JOIN product_type pt ON pt.nsuk = s.product_type JOIN depot d ON d.cod = s.location"
			+ " WHERE pt.product = ? ORDER BY d.cod, pt.plu"))
		{
			ps.setInt(1, product.getNsuk());
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					Object[] row = new Object[COLUMNS.length];
					for (int i = 0; i < row.length; i++)
						row[i] = rs.getObject(i + 1) instanceof String ? rs.getString(i + 1).trim() : rs.getObject(i + 1);
					model.addRow(row);
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Reading stock of " + product, e);
		}
	}
}

package ie.galrirel.accounts.stock.bins;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.ProductType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/** Puts a product type in a bin (a pt_bin_loc link); one already there stays as it is. */
public class AddProductTypeToBin
{
	private static final Logger logger = Logger.getLogger(AddProductTypeToBin.class);
	private final ProductType productType;
	private final BinLocation bin;

	public AddProductTypeToBin(ProductType productType, BinLocation bin)
	{
		this.productType = productType;
		this.bin = bin;
	}

	/** True when the product type is in the bin afterwards. */
	public boolean process()
	{
		if (productType == null || bin == null)
			return false;
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
			"INSERT INTO pt_bin_loc (product_type, bin_location) VALUES (?, ?) ON CONFLICT DO NOTHING"))
		{
			Helper.setObject(ps, 1, productType.getNsuk());
			Helper.setObject(ps, 2, bin.getNsuk());
			ps.executeUpdate();
			return true;
		}
		catch (SQLException e)
		{
			logger.error("Adding " + productType.getPlu() + " to bin " + bin, e);
			return false;
		}
	}
}

package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * This is a BO over one singles row: an individually tracked plant item (also a vehicle on a
 * pick), keyed by asset register, plant description (pdesc) and code. stat holds the plant status.
 */
public class SingleItem extends RowObject
{
	private static final String MS_REG_PDESC_COD = "singles.SELECT_REG_PDESC_COD";
	private static final String MS_PDESC_COD = "singles.SELECT_PDESC_COD";
	private static final String MS_SERIAL = "singles.SELECT_SERIAL";

	private static EntityTable thisTable = null;
	static
	{
		String[] pks = {"asset_reg", "pdesc", "cod"};
		thisTable = new EntityTable("singles", SingleItem.class, pks);
		thisTable.generateMSfromArray(MS_REG_PDESC_COD, new Object[]{"asset_reg", "pdesc", "cod"}, null, null);
		thisTable.generateMSfromArray(MS_PDESC_COD, new Object[]{"pdesc", "cod"}, null, null);
		thisTable.generateMSfromArray(MS_SERIAL, new Object[]{"serial_no"}, null, null);
	}

	public SingleItem()
	{
		super(thisTable);
	}

	public SingleItem(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/** Throws JDataNotFoundException when no item matches. */
	public static final SingleItem findbyRegPdescCod(String assetReg, String pdesc, String cod)
	{
		HashMap key = new HashMap();
		key.put("asset_reg", assetReg);
		key.put("pdesc", pdesc);
		key.put("cod", cod);
		return (SingleItem) thisTable.loadbyHashMap(key, MS_REG_PDESC_COD);
	}

	/** Throws JDataNotFoundException when no item matches. */
	public static final SingleItem findbyPdescCod(String pdesc, String cod)
	{
		HashMap key = new HashMap();
		key.put("pdesc", pdesc);
		key.put("cod", cod);
		return (SingleItem) thisTable.loadbyHashMap(key, MS_PDESC_COD);
	}

	/** Every item with this serial number; empty when there is none. */
	public static List<SingleItem> findbySerial(String serial)
	{
		HashMap key = new HashMap();
		key.put("serial_no", serial);
		return thisTable.buildList(key, MS_SERIAL);
	}

	/** The residual value of a plant type held as a multiple (no singles), from its pdesc row; 0 when not set. */
	public static BigDecimal getResidualValueForMultiple(String pdesc)
	{
		Object v = queryValue("select residual_value from pdesc where cod = ?", pdesc);
		return v == null ? BigDecimal.ZERO : (BigDecimal) v;
	}

	private static Object queryValue(String sql, String param)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			ps.setString(1, param);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getObject(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error", e);
		}
	}

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final String getSerialNo()
	{
		return myRow.getString("serial_no");
	}

	/** The description of the item's plant type (pdesc.desc1), or null. */
	public final String getDescription()
	{
		Object d = queryValue("select desc1 from pdesc where cod = ?", getPdesc());
		return d == null ? null : d.toString().trim();
	}

	public final short getStat()
	{
		return myRow.getshort("stat");
	}

	public final void setStat(short value)
	{
		myRow.setshort("stat", value);
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	/** The value below which the item is not depreciated; 0 when not set. */
	public final BigDecimal getResidualValue()
	{
		BigDecimal v = myRow.getBigDecimal("residual_value");
		return v == null ? BigDecimal.ZERO : v;
	}
}

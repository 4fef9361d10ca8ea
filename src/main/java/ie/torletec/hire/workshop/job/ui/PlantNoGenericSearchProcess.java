/*
 * Backs a generic search over a customer's items. search runs one SQL query that joins each
 * customer serial to its newest workshop job and filters on a text prefix, returning RowBeans, and
 * getSelectedItem turns a chosen row into its ProductType. The SearchBean passed as searchObj
 * supplies the customer code, and a subclass changes only the column the text is matched against.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.GenericSearchProcessInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a customer's items (customer serials, with the plant number of their latest job) by plant
 * number. The selected item is the row's product type.
 */
public class PlantNoGenericSearchProcess implements GenericSearchProcessInterface
{
	/** The customer the search is limited to. */
	public class SearchBean
	{
		private final String customerCode;

		public SearchBean(String customerCode) { this.customerCode = customerCode; }

		public String getCustomerCode() { return customerCode; }
	}

	/** One item found. */
	public static class RowBean
	{
		/**
		 * productType has no getter; getSelectedItem reads it directly from the enclosing class.
		 */
		private final Integer customerSerialNsuk, productType;
		private final String plantNo, serial;

		public RowBean(Integer customerSerialNsuk, Integer productType, String plantNo, String serial)
		{
			this.customerSerialNsuk = customerSerialNsuk;
			this.productType = productType;
			this.plantNo = plantNo;
			this.serial = serial;
		}

		public Integer getCustomerSerialNsuk() { return customerSerialNsuk; }
		public String getPlantNo() { return plantNo; }
		public String getSerial() { return serial; }
		/**
		 * Trims both parts and shows an empty side for null, so "AB12 " with a null plant gives
		 * "AB12 / ".
		 */
		public String toString() { return (serial == null ? "" : serial.trim()) + " / " + (plantNo == null ? "" : plantNo.trim()); }
	}

	/** The column of the search text: ws_job.cod (plant number) here. */
	protected String searchColumn() { return "j.cod"; }

	public List search(Object searchObj, String text)
	{
		// The subquery picks the highest ws_job nsuk for each serial, so at most one job joins per
		// serial; the LEFT JOIN keeps serials with no job, with j.cod null. ORDER BY 4, 3 sorts by
		// serial, then plant number.
		String sql = "SELECT DISTINCT cs.nsuk, cs.product_type, j.cod, cs.serial_no FROM customer_serial cs "
				+ "LEFT JOIN ws_job j ON j.customer_serial = cs.nsuk AND j.nsuk = (SELECT MAX(j2.nsuk) FROM ws_job j2 WHERE j2.customer_serial = cs.nsuk) "
				+ "WHERE cs.cust = ? AND upper(" + searchColumn() + ") LIKE upper(?) ORDER BY 4, 3";
		List<RowBean> rows = new ArrayList<RowBean>();
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			// Any searchObj that is not a SearchBean throws ClassCastException here.
			ps.setString(1, ((SearchBean) searchObj).getCustomerCode());
			// A prefix match with both sides upper-cased: "pl1" becomes "pl1%" and matches
			// "PL100".
			ps.setString(2, text + "%");
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					rows.add(new RowBean(rs.getInt(1), (Integer) rs.getObject(2), rs.getString(3), rs.getString(4)));
			}
		}
		catch (SQLException e)
		{
			// try-with-resources closes the result set and statement before the SQLException is
			// rethrown unchecked.
			throw new JDataRuntimeException("Item search failed", e);
		}
		return rows;
	}

	public Object getSelectedItem(Object rowBean)
	{
		Integer pt = ((RowBean) rowBean).productType;
		// A row with no product type selects null without a lookup.
		return pt == null ? null : ProductType.findbyPK(pt);
	}
}

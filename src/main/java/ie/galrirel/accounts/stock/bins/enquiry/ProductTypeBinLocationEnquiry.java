/*
 * Lists product types with their bin locations, depots and stock levels for the enquiry framework,
 * optionally narrowed to one bin. prepareSQL builds the query outward from the product type table
 * through left outer joins, so product types with no bin, depot or stock still come back with
 * those parts empty. processRow turns each result row into a ProductTypeBinLocationBean built from
 * the Stock, ProductType, Depot and BinLocation read from that row. getColumns maps header
 * captions to bean properties, getReportable sets up the printed report, and convertMap supplies
 * the chosen bin's tag for display.
 */
package ie.galrirel.accounts.stock.bins.enquiry;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.Stock;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.JasperReportable;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.jasper.DefaultReportProperties;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ProductTypeBinLocationEnquiry extends AbstractEnquiry<ProductTypeBinLocationBean>
{
	public static final String BIN_LOCATION = "Bin Location";

	/**
	 * Report column widths, handed to JasperReportable in getReportable.
	 */
	public static final int[] widths = { 50, 50, 100, 60, 50, 50, 50, 50,
			50, 50, 50, 50, 50, 50 };

	public ProductTypeBinLocationEnquiry()
	{
	}

	public BusinessObject getBusinessObject()
	{
		return new ProductTypeBinLocationBean();
	}

	public PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();

		// Gives the three nsuk columns and the product type description their own aliases so they
		// can be told apart. The trailing * still returns every joined column for the entity
		// tables to read in processRow.
		stat.addColumns("pt.descr as ptdescr, l.nsuk as lnsuk, bl.nsuk as blnsuk, s.nsuk as snsuk, *");

		stat.addTables("product_type as pt left outer join pt_bin_loc l on " +
				"(pt.nsuk = l.product_type) " +
				"left outer join bin_location as bl on " +
				"(bl.nsuk = l.bin_location) " +
				"left outer join depot as d on " +
				"(bl.location = d.cod) " +
				"left outer join stock as s on " +
				"(s.product_type = pt.nsuk and s.location = d.cod)");

		// The query is filtered on the bin's nsuk only when a bin has been set; otherwise every
		// joined row is returned.
		if (isValueSet(BIN_LOCATION))
		{
			stat.addParameter(new DCSParameter("bl.nsuk", Integer.valueOf(((BinLocation)getObject(BIN_LOCATION)).getNsuk())));
		}

		try
		{
			return stat.getPreparedStatement();
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
	}

	public ProductTypeBinLocationBean processRow(BusinessObject o, ResultSet results)
	{
		try
		{
			Stock stock = (Stock) Stock.getET().generateBOfromRS(results);
			ProductType pt = (ProductType) ProductType.getET().generateBOfromRS(results);
			Depot depot = (Depot) Depot.getET().generateBOfromRS(results);
			BinLocation loc = (BinLocation) BinLocation.getET().generateBOfromRS(results);

			ProductTypeBinLocationBean bean = new ProductTypeBinLocationBean(stock);
			// Replaces the description with the aliased pt.descr, because the unqualified columns
			// from * can repeat across the joined tables.
			String descr = results.getString("ptdescr");
			pt.setDescr(descr);
			bean.setBin(loc);
			bean.setDepot(depot);
			bean.setType(pt);

			return bean;
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
	}

	public JasperReportable getReportable()
	{
		JasperReportable reportable = new JasperReportable(this);
		reportable.setWidths(widths);
		DefaultReportProperties properties = new DefaultReportProperties();
		properties.put("ReportTitle", "Bin Location");
		reportable.setProperties(properties);

		return reportable;
	}

	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Bin Location", "tag");
		map.put("PLU", "plu");
		map.put("Description", "productDescription");
		map.put("Supplier Ref", "supplierRef");
		map.put("Depot", "depotName");
		map.put("Physical", "qtyPhysical");
		map.put("Uninspected", "qtyUninspected");
		map.put("On Order", "qtyOnorder");
		map.put("Cust Order", "qtyOncustorder");
		map.put("Allocated", "qtyAllocated");
		map.put("On Hire", "qtyOnhire");
		map.put("Unit Cost", "unitCost");
		map.put("Value", "value");
		return map;
	}

	public Map convertMap()
	{
		getMap();
		LinkedMap converted = new LinkedMap();

		// Only the bin filter is carried into the converted map, so with no bin set the map comes
		// back empty.
		BinLocation bin = (BinLocation)getObject(BIN_LOCATION);
		if (bin != null)
		{
			converted.put("Bin Location", bin.getLocationTag());
		}

		return converted;
	}
}

package ie.galrirel.accounts.stock.bins.enquiry;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.Stock;

import java.math.BigDecimal;

/**
 * One row of the product type bin location enquiry: a product type with its bin, the bin's depot
 * and its stock there (zero where there is no stock row). Value is physical quantity times unit cost.
 */
public class ProductTypeBinLocationBean implements BusinessObject
{
	private String tag = "", plu = "", productDescription = "", supplierRef = "", depotName = "";
	private BigDecimal qtyPhysical, qtyUninspected, qtyOnorder, qtyOncustorder, qtyAllocated, qtyOnhire, unitCost;

	public ProductTypeBinLocationBean()
	{
	}

	public ProductTypeBinLocationBean(Stock stock)
	{
		qtyPhysical = nz(stock.getQtyPhysical());
		qtyUninspected = nz(stock.getQtyUninspected());
		qtyOnorder = nz(stock.getQtyOnorder());
		qtyOncustorder = nz(stock.getQtyOncustorder());
		qtyAllocated = nz(stock.getQtyAllocated());
		qtyOnhire = nz(stock.getQtyOnhire());
	}

	private static BigDecimal nz(BigDecimal b) { return b == null ? BigDecimal.ZERO : b; }
	private static String trim(String s) { return s == null ? "" : s.trim(); }

	public void setBin(BinLocation bin) { tag = trim(bin.getLocationTag()); }

	/** The depot row of a joined query may carry another table's descr, so the name is read by code. */
	public void setDepot(Depot depot)
	{
		depotName = depot.getRow().getColumnValue("cod") == null ? "" : Depot.getDescription(depot.getCod());
	}

	public void setType(ProductType pt)
	{
		plu = trim(pt.getPlu());
		productDescription = trim(pt.getDescr());
		supplierRef = trim(pt.getRow().getString("supplier_ref"));
		unitCost = nz(pt.getUnitCost());
	}

	public String getTag() { return tag; }
	public String getPlu() { return plu; }
	public String getProductDescription() { return productDescription; }
	public String getSupplierRef() { return supplierRef; }
	public String getDepotName() { return depotName; }
	public BigDecimal getQtyPhysical() { return qtyPhysical; }
	public BigDecimal getQtyUninspected() { return qtyUninspected; }
	public BigDecimal getQtyOnorder() { return qtyOnorder; }
	public BigDecimal getQtyOncustorder() { return qtyOncustorder; }
	public BigDecimal getQtyAllocated() { return qtyAllocated; }
	public BigDecimal getQtyOnhire() { return qtyOnhire; }
	public BigDecimal getUnitCost() { return unitCost; }
	public BigDecimal getValue() { return unitCost == null || qtyPhysical == null ? null : qtyPhysical.multiply(unitCost).setScale(2, BigDecimal.ROUND_HALF_UP); }

	/** An enquiry row, not a table row. */
	public JDataRow getRow() { return null; }
	public void setRow(JDataRow row) { }
	public boolean isDeleted() { return false; }
	public void setDeleted() { }
	public boolean isPersistent() { return false; }
	public void save() { }
}

package ie.galrirel.accounts.stock;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;

/**
 * One line of a stock adjustment: the product type, the quantity entered (actual counted amount),
 * whether it changes stock by that amount or sets it to it, the quantity before and the change.
 */
public class StkAdjWebDetail
{
	private ProductType productType;
	private double actualCountedAmount, qtyChange, qtyBefore;
	private boolean changeByQty = true;

	public StkAdjWebDetail()
	{
	}

	/** Looks the product type up by PLU; an unknown PLU gives NO_ROWS_RETURNED_ERROR. */
	public void setProductTypePLU(String plu) throws DCException
	{
		try
		{
			productType = ProductType.findbyPlu(plu.trim());
		}
		catch (JDataNotFoundException e)
		{
			throw new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), "No product type with PLU " + plu);
		}
	}

	public String getProductTypePLU() { return productType == null ? null : productType.getPlu().trim(); }
	public void setProductType(ProductType pt) { productType = pt; }
	public ProductType getProductType() { return productType; }
	public int getProductTypeNsuk() { return productType.getNsuk(); }
	public String getProductTypeDescription() { return productType.getDescr() == null ? "" : productType.getDescr().trim(); }
	public void setActualCountedAmount(Double d) { actualCountedAmount = d.doubleValue(); }
	public double getActualCountedAmount() { return actualCountedAmount; }
	public void setChangeByQty(boolean b) { changeByQty = b; }
	public boolean isChangeByQty() { return changeByQty; }
	public void setQtyChange(double d) { qtyChange = d; }
	public double getQtyChange() { return qtyChange; }
	public void setQtyBefore(double d) { qtyBefore = d; }
	public double getQtyBefore() { return qtyBefore; }
}

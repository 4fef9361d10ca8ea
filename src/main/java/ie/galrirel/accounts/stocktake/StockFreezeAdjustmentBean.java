/*
 * Plain bean with no logic of its own that holds a stock freeze adjustment's key, timestamp,
 * description, operator id, sales period and end-of-month flag, plus a using flag.
 */
package ie.galrirel.accounts.stocktake;

import java.util.Date;

public class StockFreezeAdjustmentBean 
{
	/**
	 * Starts false, because both constructors leave it false, and changes only through setUsing;
	 * nothing in this class reads it.
	 */
	private boolean using;
	private Date timestamp;
	private String description;
	private Integer operatorId;
	private Date salesPeriod;
	private boolean eom;
	private Integer nsuk;
	
	public Integer getNsuk() {
		return nsuk;
	}

	public void setNsuk(Integer nsuk) {
		this.nsuk = nsuk;
	}

	/**
	 * Leaves every field at its Java default (null objects, false flags), so callers must fill it
	 * through the setters.
	 */
	public StockFreezeAdjustmentBean()
	{
		
	}
	
	/**
	 * Sets every field except using, which it forces to false.
	 */
	public StockFreezeAdjustmentBean(Integer nsuk, Date timestamp, String description
			, Integer operatorId, Date salesPeriod, boolean eom) {
		super();
		using = false;
		this.nsuk = nsuk;
		this.timestamp = timestamp;
		this.description = description;
		this.operatorId = operatorId;
		this.salesPeriod = salesPeriod;
		this.eom = eom;
	}

	public boolean isUsing()
	{
		return using;
	}
	
	public void setUsing(boolean using)
	{
		this.using = using;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(Integer operatorId) {
		this.operatorId = operatorId;
	}

	public Date getSalesPeriod() {
		return salesPeriod;
	}

	public void setSalesPeriod(Date salesPeriod) {
		this.salesPeriod = salesPeriod;
	}

	public boolean isEom() {
		return eom;
	}

	public void setEom(boolean eom) {
		this.eom = eom;
	}
	
}

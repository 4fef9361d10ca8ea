/*
 * Holds one line of the plant on-hire and off-hire history as a PlantDesc row plus plain fields
 * set by whoever builds it. Two getters are derived: getRegister reads the asset register from the
 * inherited pdesc data, and getStatusDesc turns the numeric status into its text through
 * PlantStatus. Every other value is stored and returned as set, with no checks or links between
 * fields.
 */
package ie.torletec.hire.equipment.beans;

import ie.torletec.hire.PlantDesc;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One row of the plant on-hire and off-hire history enquiry.
 */
public class PlantStatusHistoryBean extends PlantDesc
{
	/**
	 * This is kept apart from the inherited asset register that getRegister reports, and nothing
	 * here ties the two together.
	 */
	private String assetRegDesc;
	private String plantCode;
	private String singlesCode;
	private String plantDesc;
	private String deptName;
	private String deptGroupName;
	private String type;
	private String serialNo;
	/**
	 * A numeric status code, unlike the text status of the utilisation bean; getStatusDesc gives
	 * its text.
	 */
	private int status;
	private String depot;
	/**
	 * The int fields start at 0, so a row whose contract, quantity, site, line, delivery or return
	 * is never set shows 0, not a blank.
	 */
	private int contractNo;
	private int qty;
	private String customerCode;
	private String customerName;
	private int siteCode;
	private String siteName;
	/**
	 * Dates, strings and amounts start null until they are set.
	 */
	private Date dateOut;
	private Date dateIn;
	/**
	 * Amounts are kept as BigDecimal exactly as set, with no rounding or scale applied here.
	 */
	private BigDecimal weeklyRate;
	private BigDecimal invoiced;
	private int line;
	private int deliveryNo;
	private int deliveryRef;
	private int returnNo;
	private int returnRef;
	private String orderNo;

	/**
	 * Starts with only what PlantDesc's own no-argument constructor gives, and the extra fields
	 * stay at their defaults.
	 */
	public PlantStatusHistoryBean() { }

	/** A row for the given plant description, sharing its pdesc row. */
	public PlantStatusHistoryBean(PlantDesc pd) { super(pd.getRow()); }

	public String getRegister() { return getAssetReg(); }
	/**
	 * Derived from status on every call, so it follows setStatus at once.
	 */
	public String getStatusDesc() { return ie.torletec.hire.PlantStatus.getStatusString((short) status); }

	public String getAssetRegDesc() { return assetRegDesc; }
	public void setAssetRegDesc(String v) { assetRegDesc = v; }
	public String getPlantCode() { return plantCode; }
	public void setPlantCode(String v) { plantCode = v; }
	public String getSinglesCode() { return singlesCode; }
	public void setSinglesCode(String v) { singlesCode = v; }
	public String getPlantDesc() { return plantDesc; }
	public void setPlantDesc(String v) { plantDesc = v; }
	public String getDeptName() { return deptName; }
	public void setDeptName(String v) { deptName = v; }
	public String getDeptGroupName() { return deptGroupName; }
	public void setDeptGroupName(String v) { deptGroupName = v; }
	public String getType() { return type; }
	public void setType(String v) { type = v; }
	public String getSerialNo() { return serialNo; }
	public void setSerialNo(String v) { serialNo = v; }
	public int getStatus() { return status; }
	public void setStatus(int v) { status = v; }
	public String getDepot() { return depot; }
	public void setDepot(String v) { depot = v; }
	public int getContractNo() { return contractNo; }
	public void setContractNo(int v) { contractNo = v; }
	public int getQty() { return qty; }
	public void setQty(int v) { qty = v; }
	public String getCustomerCode() { return customerCode; }
	public void setCustomerCode(String v) { customerCode = v; }
	public String getCustomerName() { return customerName; }
	public void setCustomerName(String v) { customerName = v; }
	public int getSiteCode() { return siteCode; }
	public void setSiteCode(int v) { siteCode = v; }
	public String getSiteName() { return siteName; }
	public void setSiteName(String v) { siteName = v; }
	public Date getDateOut() { return dateOut; }
	public void setDateOut(Date v) { dateOut = v; }
	public Date getDateIn() { return dateIn; }
	public void setDateIn(Date v) { dateIn = v; }
	public BigDecimal getWeeklyRate() { return weeklyRate; }
	public void setWeeklyRate(BigDecimal v) { weeklyRate = v; }
	public BigDecimal getInvoiced() { return invoiced; }
	public void setInvoiced(BigDecimal v) { invoiced = v; }
	public int getLine() { return line; }
	public void setLine(int v) { line = v; }
	public int getDeliveryNo() { return deliveryNo; }
	public void setDeliveryNo(int v) { deliveryNo = v; }
	public int getDeliveryRef() { return deliveryRef; }
	public void setDeliveryRef(int v) { deliveryRef = v; }
	public int getReturnNo() { return returnNo; }
	public void setReturnNo(int v) { returnNo = v; }
	public int getReturnRef() { return returnRef; }
	public void setReturnRef(int v) { returnRef = v; }
	public String getOrderNo() { return orderNo; }
	public void setOrderNo(String v) { orderNo = v; }
}

/*
 * Holds one plant line of the utilisation enquiry: a PlantDesc row for the item's own data, plus
 * settable fields for its cost, location, revenue figures and the amount in each status. Only
 * getRegister and getCode are derived, and both read from the inherited pdesc data. Every other
 * value is stored as set, so net, percentage and the status amounts agree with revenue, or with
 * each other, only if the code filling them makes them agree.
 */
package ie.torletec.hire.equipment.beans;

import ie.torletec.hire.PlantDesc;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One row of the plant utilisation enquiry; the status breakdown is filled by UtilBeanStatusPopulator.
 */
public class PlantUtilisationBean extends PlantDesc
{
	private String type;
	/**
	 * number and serial are separate fields set by the builder; they are not read from the pdesc
	 * row.
	 */
	private String number;
	private String serial;
	private String deptName;
	private String deptGroupName;
	/**
	 * The underscore names give the bean properties unit_cost and unit_depn, which is how column
	 * maps must refer to them.
	 */
	private BigDecimal unit_cost;
	private BigDecimal unit_depn;
	private Date dateOfPurchase;
	private String location;
	/**
	 * Status here is text, unlike the numeric status of the history bean.
	 */
	private String status;
	private BigDecimal revenue;
	private BigDecimal expenditure;
	private BigDecimal net;
	private BigDecimal actual;
	private BigDecimal possible;
	private BigDecimal percentage;
	/**
	 * Each status has one BigDecimal that starts null, so a status never set is null rather than
	 * zero.
	 */
	private BigDecimal available;
	private BigDecimal onHire;
	private BigDecimal inRepair;
	private BigDecimal collection;
	private BigDecimal brokenDown;
	private BigDecimal unavailable;
	private BigDecimal inTransfer;

	/**
	 * The no-argument constructor leaves the extra fields null, whatever PlantDesc's own
	 * constructor sets up.
	 */
	public PlantUtilisationBean() { }

	/** A row for the given plant description, sharing its pdesc row. */
	public PlantUtilisationBean(PlantDesc pd) { super(pd.getRow()); }

	public String getRegister() { return getAssetReg(); }
	/**
	 * Read from the pdesc cod on each call; the extended bean overrides this to prefer its own
	 * code field.
	 */
	public String getCode() { return getCod(); }

	public String getType() { return type; }
	public void setType(String v) { type = v; }
	public String getNumber() { return number; }
	public void setNumber(String v) { number = v; }
	public String getSerial() { return serial; }
	public void setSerial(String v) { serial = v; }
	public String getDeptName() { return deptName; }
	public void setDeptName(String v) { deptName = v; }
	public String getDeptGroupName() { return deptGroupName; }
	public void setDeptGroupName(String v) { deptGroupName = v; }
	public BigDecimal getUnit_cost() { return unit_cost; }
	public void setUnit_cost(BigDecimal v) { unit_cost = v; }
	public BigDecimal getUnit_depn() { return unit_depn; }
	public void setUnit_depn(BigDecimal v) { unit_depn = v; }
	public Date getDateOfPurchase() { return dateOfPurchase; }
	public void setDateOfPurchase(Date v) { dateOfPurchase = v; }
	public String getLocation() { return location; }
	public void setLocation(String v) { location = v; }
	public String getStatus() { return status; }
	public void setStatus(String v) { status = v; }
	public BigDecimal getRevenue() { return revenue; }
	public void setRevenue(BigDecimal v) { revenue = v; }
	public BigDecimal getExpenditure() { return expenditure; }
	public void setExpenditure(BigDecimal v) { expenditure = v; }
	public BigDecimal getNet() { return net; }
	public void setNet(BigDecimal v) { net = v; }
	public BigDecimal getActual() { return actual; }
	public void setActual(BigDecimal v) { actual = v; }
	public BigDecimal getPossible() { return possible; }
	public void setPossible(BigDecimal v) { possible = v; }
	public BigDecimal getPercentage() { return percentage; }
	public void setPercentage(BigDecimal v) { percentage = v; }
	public BigDecimal getAvailable() { return available; }
	public void setAvailable(BigDecimal v) { available = v; }
	public BigDecimal getOnHire() { return onHire; }
	public void setOnHire(BigDecimal v) { onHire = v; }
	public BigDecimal getInRepair() { return inRepair; }
	public void setInRepair(BigDecimal v) { inRepair = v; }
	public BigDecimal getCollection() { return collection; }
	public void setCollection(BigDecimal v) { collection = v; }
	public BigDecimal getBrokenDown() { return brokenDown; }
	public void setBrokenDown(BigDecimal v) { brokenDown = v; }
	public BigDecimal getUnavailable() { return unavailable; }
	public void setUnavailable(BigDecimal v) { unavailable = v; }
	public BigDecimal getInTransfer() { return inTransfer; }
	public void setInTransfer(BigDecimal v) { inTransfer = v; }
}

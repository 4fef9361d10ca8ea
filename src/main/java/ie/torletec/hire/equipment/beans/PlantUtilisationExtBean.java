/*
 * Extends the utilisation row with reference fields and month-, year- and life-to-date figures for
 * revenue, service, net, actual, possible and percentage. It is built from a PlantDesc through the
 * parent's constructor, so the inherited item data comes from the pdesc row. Only getCode is
 * derived here: it prefers an explicitly set code and falls back to the pdesc cod. The to-date
 * figures are stored as set, and nothing links them to each other or to the parent's single-period
 * revenue, net, actual, possible and percentage, which remain on the bean beside them.
 */
package ie.torletec.hire.equipment.beans;

import ie.torletec.hire.PlantDesc;

import java.math.BigDecimal;

/**
 * One row of the month-, year- and life-to-date plant utilisation enquiry; the plain row's item fields are shared.
 */
public class PlantUtilisationExtBean extends PlantUtilisationBean
{
	/**
	 * Null until set, which lets getCode fall back to the pdesc value.
	 */
	private String code;
	private String ref1;
	private String ref2;
	private String ref3;
	private String ref4;
	/**
	 * Each measure has three fields, Mtd, Ytd and Ltd, and no ordering between the three is
	 * enforced.
	 */
	private BigDecimal revenueMtd;
	private BigDecimal revenueYtd;
	private BigDecimal revenueLtd;
	private BigDecimal serviceMtd;
	private BigDecimal serviceYtd;
	private BigDecimal serviceLtd;
	private BigDecimal netMtd;
	private BigDecimal netYtd;
	private BigDecimal netLtd;
	private BigDecimal actualMtd;
	private BigDecimal actualYtd;
	private BigDecimal actualLtd;
	private BigDecimal possibleMtd;
	private BigDecimal possibleYtd;
	private BigDecimal possibleLtd;
	private BigDecimal percentMtd;
	private BigDecimal percentYtd;
	private BigDecimal percentLtd;

	/**
	 * The no-argument form takes no pdesc row from a PlantDesc, only what the parent's no-argument
	 * constructor sets up.
	 */
	public PlantUtilisationExtBean() { }

	/** A row for the given plant description, sharing its pdesc row. */
	public PlantUtilisationExtBean(PlantDesc pd) { super(pd); }

	/**
	 * An explicit code wins: setCode("X1") makes getCode return "X1" whatever the pdesc cod is,
	 * and setCode(null) brings back the pdesc value.
	 */
	public String getCode() { return code == null ? getCod() : code; }
	public void setCode(String v) { code = v; }
	public String getRef1() { return ref1; }
	public void setRef1(String v) { ref1 = v; }
	public String getRef2() { return ref2; }
	public void setRef2(String v) { ref2 = v; }
	public String getRef3() { return ref3; }
	public void setRef3(String v) { ref3 = v; }
	public String getRef4() { return ref4; }
	public void setRef4(String v) { ref4 = v; }
	public BigDecimal getRevenueMtd() { return revenueMtd; }
	public void setRevenueMtd(BigDecimal v) { revenueMtd = v; }
	public BigDecimal getRevenueYtd() { return revenueYtd; }
	public void setRevenueYtd(BigDecimal v) { revenueYtd = v; }
	public BigDecimal getRevenueLtd() { return revenueLtd; }
	public void setRevenueLtd(BigDecimal v) { revenueLtd = v; }
	public BigDecimal getServiceMtd() { return serviceMtd; }
	public void setServiceMtd(BigDecimal v) { serviceMtd = v; }
	public BigDecimal getServiceYtd() { return serviceYtd; }
	public void setServiceYtd(BigDecimal v) { serviceYtd = v; }
	public BigDecimal getServiceLtd() { return serviceLtd; }
	public void setServiceLtd(BigDecimal v) { serviceLtd = v; }
	public BigDecimal getNetMtd() { return netMtd; }
	public void setNetMtd(BigDecimal v) { netMtd = v; }
	public BigDecimal getNetYtd() { return netYtd; }
	public void setNetYtd(BigDecimal v) { netYtd = v; }
	public BigDecimal getNetLtd() { return netLtd; }
	public void setNetLtd(BigDecimal v) { netLtd = v; }
	public BigDecimal getActualMtd() { return actualMtd; }
	public void setActualMtd(BigDecimal v) { actualMtd = v; }
	public BigDecimal getActualYtd() { return actualYtd; }
	public void setActualYtd(BigDecimal v) { actualYtd = v; }
	public BigDecimal getActualLtd() { return actualLtd; }
	public void setActualLtd(BigDecimal v) { actualLtd = v; }
	public BigDecimal getPossibleMtd() { return possibleMtd; }
	public void setPossibleMtd(BigDecimal v) { possibleMtd = v; }
	public BigDecimal getPossibleYtd() { return possibleYtd; }
	public void setPossibleYtd(BigDecimal v) { possibleYtd = v; }
	public BigDecimal getPossibleLtd() { return possibleLtd; }
	public void setPossibleLtd(BigDecimal v) { possibleLtd = v; }
	public BigDecimal getPercentMtd() { return percentMtd; }
	public void setPercentMtd(BigDecimal v) { percentMtd = v; }
	public BigDecimal getPercentYtd() { return percentYtd; }
	public void setPercentYtd(BigDecimal v) { percentYtd = v; }
	public BigDecimal getPercentLtd() { return percentLtd; }
	public void setPercentLtd(BigDecimal v) { percentLtd = v; }
}

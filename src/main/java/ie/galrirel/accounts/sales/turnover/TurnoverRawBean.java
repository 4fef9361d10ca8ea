/*
 * Carries one turnover row: the invoicing depot and the account depot, the customer, the sales
 * rep, the period date, the turnover and cost amounts, and whether it comes from hire or sale
 * lines. It has plain getters and setters with no checks, and every field is null until set.
 */
package ie.galrirel.accounts.sales.turnover;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;

import java.math.BigDecimal;
import java.util.Date;

/** Turnover (and, for sale lines, cost) of one customer, sales rep, depot and period. */
public class TurnoverRawBean
{
	/**
	 * location and acLocation are separate depots; TurnoverEnquiry shows only location, as blank
	 * when it is null.
	 */
	private Depot location, acLocation;
	private Customer cust;
	private Operator salesRep;
	/**
	 * A date inside the period; TurnoverEnquiry wraps it in a Period to display it.
	 */
	private Date period;
	private BigDecimal turnover, cost;
	private TurnoverType type;

	public Depot getLocation() { return location; }
	public void setLocation(Depot location) { this.location = location; }
	public Depot getAcLocation() { return acLocation; }
	public void setAcLocation(Depot acLocation) { this.acLocation = acLocation; }
	public Customer getCust() { return cust; }
	public void setCust(Customer cust) { this.cust = cust; }
	public Operator getSalesRep() { return salesRep; }
	public void setSalesRep(Operator salesRep) { this.salesRep = salesRep; }
	public Date getPeriod() { return period; }
	public void setPeriod(Date period) { this.period = period; }
	public BigDecimal getTurnover() { return turnover; }
	public void setTurnover(BigDecimal turnover) { this.turnover = turnover; }
	public BigDecimal getCost() { return cost; }
	public void setCost(BigDecimal cost) { this.cost = cost; }
	public TurnoverType getType() { return type; }
	public void setType(TurnoverType type) { this.type = type; }
}

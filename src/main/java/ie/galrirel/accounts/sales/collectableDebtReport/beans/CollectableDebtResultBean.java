package ie.galrirel.accounts.sales.collectableDebtReport.beans;

import java.math.BigDecimal;

/**
 * One row of the collectable-debt report: a customer's balances at its own depot and at its "slave" depot
 * (the same account code at a second depot). balance is the total of both, currentBalance the balance at the own
 * depot, owedBalance the part of it overdue.
 */
public class CollectableDebtResultBean
{
	private String cod, nam, mobile, depotName;
	private short depot, slaveDepot;
	private BigDecimal balance = BigDecimal.ZERO, currentBalance = BigDecimal.ZERO, owedBalance = BigDecimal.ZERO;
	private BigDecimal slaveBalance = BigDecimal.ZERO, slaveOwedBalance = BigDecimal.ZERO;

	public String getCod() { return cod; }
	public void setCod(String cod) { this.cod = cod; }
	public String getNam() { return nam; }
	public void setNam(String nam) { this.nam = nam; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public short getDepot() { return depot; }
	public void setDepot(short depot) { this.depot = depot; }
	public String getDepotName() { return depotName; }
	public void setDepotName(String depotName) { this.depotName = depotName; }
	public BigDecimal getBalance() { return balance; }
	public void setBalance(BigDecimal balance) { this.balance = balance; }
	public BigDecimal getCurrentBalance() { return currentBalance; }
	public void setCurrentBalance(BigDecimal currentBalance) { this.currentBalance = currentBalance; }
	public BigDecimal getOwedBalance() { return owedBalance; }
	public void setOwedBalance(BigDecimal owedBalance) { this.owedBalance = owedBalance; }
	public short getSlaveDepot() { return slaveDepot; }
	public void setSlaveDepot(short slaveDepot) { this.slaveDepot = slaveDepot; }
	public BigDecimal getSlaveBalance() { return slaveBalance; }
	public void setSlaveBalance(BigDecimal slaveBalance) { this.slaveBalance = slaveBalance; }
	public BigDecimal getSlaveOwedBalance() { return slaveOwedBalance; }
	public void setSlaveOwedBalance(BigDecimal slaveOwedBalance) { this.slaveOwedBalance = slaveOwedBalance; }

	public String toString() { return "(" + cod + ") " + nam + " " + mobile; }
}

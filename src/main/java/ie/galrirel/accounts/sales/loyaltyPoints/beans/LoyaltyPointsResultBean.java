/*
 * Holds one loyalty member's code, name, depot, depot name and points used, all as strings, with
 * plain setters and no checks.
 */
package ie.galrirel.accounts.sales.loyaltyPoints.beans;

/** One loyalty_member row as the loyalty points enquiry reads it (values as text). */
public class LoyaltyPointsResultBean
{
	/**
	 * Every field stays null until its setter runs, and the depot is kept as text rather than as a
	 * number.
	 */
	private String code, name, depot, depotName, pointsUsed;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDepot() { return depot; }
	public void setDepot(String depot) { this.depot = depot; }
	public String getDepotName() { return depotName; }
	public void setDepotName(String depotName) { this.depotName = depotName; }
	public void setPointsUsed(String pointsUsed) { this.pointsUsed = pointsUsed; }
}

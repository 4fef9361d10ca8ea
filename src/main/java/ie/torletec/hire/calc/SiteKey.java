/*
 * A mutable key of customer, depot and site whose equals and hashCode follow all three fields.
 */
package ie.torletec.hire.calc;

import java.util.Objects;

/**
 * The key of the customer site cache: customer, depot and site.
 */
public class SiteKey
{
	private String cust;
	private int depot;
	private int site;

	public void setCust(String cust) { this.cust = cust; }
	public void setDepot(int depot) { this.depot = depot; }
	public void setSite(int site) { this.site = site; }

	public boolean equals(Object o)
	{
		if (!(o instanceof SiteKey))
			return false;
		SiteKey k = (SiteKey) o;
		// The customer is compared null-safely and the numbers by value, so changing a field after
		// the key is stored changes its hash.
		return k.depot == depot && k.site == site && Objects.equals(k.cust, cust);
	}

	public int hashCode() { return Objects.hash(cust, depot, site); }
}

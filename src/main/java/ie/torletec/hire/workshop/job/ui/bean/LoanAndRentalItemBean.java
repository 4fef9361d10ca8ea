/*
 * Copies the key (location, contract, line) and display fields of a contract detail line into an
 * immutable bean when it is built. Two beans are equal when all three key fields match, so lists
 * and sets treat the same contract line as one item.
 */
package ie.torletec.hire.workshop.job.ui.bean;

import ie.torletec.hire.Chdetail;

/** One loan or rental line (a contract's Chdetail) lent to the customer while a job is done. */
public class LoanAndRentalItemBean
{
	private final int location, contract, lin;
	private final String description, pdesc, reg, status;

	public LoanAndRentalItemBean(Chdetail d)
	{
		location = d.getLocation();
		contract = d.getContract();
		lin = d.getLin();
		description = d.getDescription();
		pdesc = d.getPdesc();
		reg = d.getReg();
		// Holds the detail line's status description text, not a status code.
		status = d.getStatusDescription();
	}

	public int getLocation() { return location; }
	public int getContract() { return contract; }
	public int getLin() { return lin; }
	public String getDescription() { return description; }
	public String getPdesc() { return pdesc; }
	public String getReg() { return reg; }
	public String getStatus() { return status; }

	/** The same contract line. */
	public boolean equals(Object o)
	{
		return o instanceof LoanAndRentalItemBean && ((LoanAndRentalItemBean) o).location == location
				&& ((LoanAndRentalItemBean) o).contract == contract && ((LoanAndRentalItemBean) o).lin == lin;
	}

	public int hashCode() { return contract * 31 + lin; }
}

package ie.torletec.dao;

import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.Period;

/** A sales-ledger transaction (the Sledger row) with its period as a Period. */
public class SledgerDAO extends Sledger
{
	/** The ledger period as a Period (null when none). */
	public Period getPeriod_()
	{
		return getPeriod() == null ? null : new Period(getPeriod());
	}
}

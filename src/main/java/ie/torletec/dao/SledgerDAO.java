package ie.torletec.dao;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.Period;

import java.math.BigDecimal;

/**
 * A sales-ledger transaction (the Sledger row) with its period as a Period and its outstanding amount signed as
 * it counts toward the balance.
 */
public class SledgerDAO extends Sledger
{
	public SledgerDAO()
	{
		super();
	}

	public SledgerDAO(JDataRow dr)
	{
		super(dr);
	}

	/** The ledger period as a Period (null when none). */
	public Period getPeriod_()
	{
		return getPeriod() == null ? null : new Period(getPeriod());
	}

	/** The outstanding amount, negative for types above 10 (payments, credit notes). */
	public BigDecimal getCorrectOs()
	{
		BigDecimal os = getOs() == null ? BigDecimal.ZERO : getOs();
		return getTyp() > 10 ? os.negate() : os;
	}
}

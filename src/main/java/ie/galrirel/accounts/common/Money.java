package ie.galrirel.accounts.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** A gross amount split into its base (goods) value and VAT at the rate of a VAT code. */
public class Money
{
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private final BigDecimal gross;
	private BigDecimal rate = BigDecimal.ZERO;

	public Money(BigDecimal gross)
	{
		this.gross = gross == null ? BigDecimal.ZERO : gross;
	}

	public void setVat(Vat vat)
	{
		rate = vat == null || vat.getRate() == null ? BigDecimal.ZERO : vat.getRate();
	}

	/** Gross less VAT, to 2 places: 123.00 at 23% gives 100.00. */
	public BigDecimal getBaseValue2()
	{
		return gross.multiply(HUNDRED).divide(HUNDRED.add(rate), 2, RoundingMode.HALF_UP);
	}
}

package ie.galrirel.accounts.common;

import ie.torletec.hire.Chdetail;
import ie.torletec.hire.RentalLine;

import java.math.BigDecimal;

/**
 * The price item of a rental line: the unit rate of its charge period, the customer's discount, and the
 * quantity measured by the line's dimensions (scaffolding is charged by size).
 */
public class RentalPriceItem extends PriceItem
{
	private final RentalLine line;
	private final BigDecimal discountPercent;

	/** sell = list less discountPercent (null: no discount). */
	public RentalPriceItem(RentalLine line, BigDecimal cost, BigDecimal list, BigDecimal discountPercent, BigDecimal vatRate, BigDecimal quantity)
	{
		super(cost, list, discounted(list, discountPercent), vatRate, quantity);
		this.line = line;
		this.discountPercent = discountPercent;
	}

	private static BigDecimal discounted(BigDecimal list, BigDecimal pc)
	{
		if (list == null || pc == null)
			return list;
		return list.subtract(list.multiply(pc).divide(new BigDecimal(100), 4, java.math.RoundingMode.HALF_UP));
	}

	public BigDecimal getDiscountPercentage()
	{
		return discountPercent != null ? discountPercent : super.getDiscountPercentage();
	}

	/** The quantity times the line's length, width and height (those given), e.g. 2 x 3m x 4m = 24. */
	public BigDecimal getDimensionsByQuantity()
	{
		BigDecimal q = getQuantity();
		if (line instanceof Chdetail)
		{
			Chdetail d = (Chdetail) line;
			for (BigDecimal dim : new BigDecimal[] {d.getLength(), d.getWidth(), d.getHeight()})
				if (dim != null && dim.signum() != 0)
					q = q.multiply(dim);
		}
		return q;
	}
}

package ie.galrirel.accounts.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The prices of one detail line (unit values) and its quantity: cost, list, sell ex and inc VAT. Without a
 * given discount percentage it is worked out from list and sell price.
 */
public class PriceItem
{
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	private BigDecimal costPrice, listPrice, sellPriceExVat, vatRate = BigDecimal.ZERO, quantity = BigDecimal.ONE, discountPercent;

	public PriceItem(BigDecimal cost, BigDecimal list, BigDecimal sellIncVat)
	{
		this(cost, list, null, sellIncVat);
	}

	public PriceItem(BigDecimal cost, BigDecimal list, BigDecimal discountPercent, BigDecimal sellIncVat)
	{
		costPrice = nz(cost);
		listPrice = nz(list);
		this.discountPercent = discountPercent;
		sellPriceExVat = nz(sellIncVat);
	}

	/** A line's prices: unit sell ex VAT at vatRate percent, times quantity. */
	public PriceItem(BigDecimal cost, BigDecimal list, BigDecimal sellExVat, BigDecimal vatRate, BigDecimal quantity)
	{
		this(cost, list, null, sellExVat);
		this.vatRate = nz(vatRate);
		this.quantity = quantity == null ? BigDecimal.ONE : quantity;
	}

	private static BigDecimal nz(BigDecimal b) { return b == null ? BigDecimal.ZERO : b; }

	public BigDecimal getCostPrice() { return costPrice; }
	public BigDecimal getListPrice() { return listPrice; }
	public BigDecimal getSellPriceExVat() { return sellPriceExVat; }
	public void setSellPriceExVat(BigDecimal b) { sellPriceExVat = nz(b); }
	public BigDecimal getVatRate() { return vatRate; }
	public BigDecimal getQuantity() { return quantity; }
	public void setQuantity(BigDecimal q) { quantity = q; }

	/** Unit VAT. */
	public BigDecimal getVatValue2() { return sellPriceExVat.multiply(vatRate).divide(HUNDRED, 4, RoundingMode.HALF_UP); }
	public BigDecimal getSellPriceIncVat() { return sellPriceExVat.add(getVatValue2()); }

	/** The discount on the whole quantity: (list - sell) x quantity. */
	public BigDecimal getDiscount() { return listPrice.subtract(sellPriceExVat).multiply(quantity); }

	public BigDecimal getDiscountPercentage()
	{
		if (discountPercent != null)
			return discountPercent;
		if (listPrice.signum() == 0)
			return BigDecimal.ZERO;
		return listPrice.subtract(sellPriceExVat).multiply(HUNDRED).divide(listPrice, 2, RoundingMode.HALF_UP);
	}
}

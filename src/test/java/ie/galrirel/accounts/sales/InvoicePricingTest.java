package ie.galrirel.accounts.sales;

import static org.junit.Assert.*;

import ie.torletec.hire.Chdetail;

import java.math.BigDecimal;

import org.junit.Test;

/** The hire charge rule of the invoice run: whole weeks at the weekly rate, the rest at the day rates, less discount. */
public class InvoicePricingTest
{
	@Test
	public void weeksThenDayRatesLessDiscount()
	{
		Chdetail line = new Chdetail();
		line.setWeek(new BigDecimal("100"));
		line.setDay1(new BigDecimal("30"));
		line.setDay2(new BigDecimal("50"));
		line.setQty(2);
		assertEquals(new BigDecimal("300.00"), ProcessCreateInvoices.price(line, 7, 5));   // 1 week + 2 days (day2), x2
		assertEquals(new BigDecimal("180.00"), ProcessCreateInvoices.price(line, 3, 5));   // 3 days at day1 (no day3), x2
		line.setDay1(new BigDecimal("40"));
		assertEquals(new BigDecimal("200.00"), ProcessCreateInvoices.price(line, 4, 5));   // 4 x 40 capped at the week, x2
		line.setDiscount(new BigDecimal("10"));
		assertEquals(new BigDecimal("180.00"), ProcessCreateInvoices.price(line, 5, 5));
		line.setMinCharge(new BigDecimal("500"));
		assertEquals(new BigDecimal("500.00"), ProcessCreateInvoices.price(line, 5, 5));
	}
}

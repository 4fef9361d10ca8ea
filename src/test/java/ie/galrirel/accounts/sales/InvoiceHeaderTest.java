/*
 * Checks invoice-side records of customer ZZINV45 through their models. A header written with SQL
 * is read back by key through the hire Ihead model. A sales invoice line is posted twice to site
 * product analysis, and the stored row must show both postings added together. An invoice-details
 * row is read back through InvDetails. The rows are deleted before and after the test.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.*;

import ie.galrirel.JData.Sql;
import ie.galrirel.hire.InvDetails;
import ie.galrirel.hire.SiteProductAnalysis;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** An invoice header and its docket link read through their models, site sales updated for an invoice line. */
public class InvoiceHeaderTest
{
	/**
	 * Every row the test writes carries this customer code, so clean can delete them all by it.
	 */
	private static final String CUST = "ZZINV45";

	/**
	 * Runs both before and after, so leftovers from a failed run cannot affect the next run.
	 */
	@Before
	@After
	public void clean()
	{
		for (String t : new String[] { "ihead", "inv_details" })
			Sql.exec("DELETE FROM " + t + " WHERE cust = ?", CUST);
		Sql.exec("DELETE FROM sitesa WHERE cod = ?", CUST);
	}

	@Test
	public void headerLinesAndSiteSales() throws Exception
	{
		Sql.exec("INSERT INTO ihead (doc_type, location, ref, ac_location, cust, tot, period) VALUES ('IN', 1, 990451, 1, ?, 61.50, ?)", CUST,
			Date.valueOf("2099-01-01"));
		// Raw map keyed by column name. The location is a short, matching the key type the model
		// expects.
		HashMap key = new HashMap();
		key.put("doc_type", "IN");
		key.put("location", (short) 1);
		key.put("ref", 990451);
		// The hire-package Ihead, written out in full because the sales package has its own Ihead,
		// used below.
		ie.galrirel.hire.Ihead stored = new ie.galrirel.hire.Ihead(key);
		// compareTo ignores scale, so 61.5 and 61.50 both pass.
		assertEquals(0, new BigDecimal("61.50").compareTo(stored.getTot()));
		// Trimmed because the stored code may come back padded.
		assertEquals(CUST, stored.getCust().trim());

		Ihead ih = new Ihead();
		ih.setCust(CUST);
		ih.setPeriod(Date.valueOf("2099-01-01"));
		InvoiceProductDetail line = new InvoiceProductDetail();
		line.setProduct("ZZP45");
		line.setLocation((short) 1);
		line.setCust(CUST);
		line.setQty(new BigDecimal("2"));
		line.setGoods(new BigDecimal("50.00"));
		// Posted twice with qty 2 and goods 50.00, so the totals must build up to qty 4 and goods
		// 100.00.
		SiteProductAnalysis.updateSales(ih, line);
		SiteProductAnalysis.updateSales(ih, line);
		key = new HashMap();
		key.put("product", "ZZP45");
		key.put("cod", CUST);
		key.put("period", Date.valueOf("2099-01-01"));
		// Site 0, since the line sets no site.
		key.put("site", (short) 0);
		key.put("depot", (short) 1);
		assertEquals(0, new BigDecimal("100.00").compareTo(SiteProductAnalysis.findbyPK(key).getGoods()));
		assertEquals(4, SiteProductAnalysis.findbyPK(key).getQty());

		Sql.exec("INSERT INTO inv_details (ref, location, cust, doc_type, idetail_type, docket_number) VALUES (990451, 1, ?, 'IN', 'H', 77)", CUST);
		key = new HashMap();
		key.put("ref", 990451);
		key.put("cust", CUST);
		assertEquals("H", new InvDetails(key).getIdetailType());
	}
}

package ie.galrirel.accounts.sales;

import static org.junit.Assert.*;

import ie.galrirel.JData.Helper;
import ie.galrirel.hire.InvDetails;
import ie.galrirel.hire.SiteProductAnalysis;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J45: invoice header and lines stored, site sales updated for an invoice line. */
public class InvoiceHeaderTest
{
	private static final String CUST = "ZZINV45";

	@Before
	@After
	public void clean()
	{
		for (String t : new String[] { "ihead", "iodetail", "inv_details" })
			Helper.executeUpdate("DELETE FROM " + t + " WHERE cust = '" + CUST + "'");
		Helper.executeUpdate("DELETE FROM sitesa WHERE cod = '" + CUST + "'");
		Helper.executeUpdate("DELETE FROM cust WHERE cod = '" + CUST + "'");
	}

	@Test
	public void j45HeaderLinesAndSiteSales() throws Exception
	{
		Helper.executeUpdate("INSERT INTO cust (depot, cod, nam) VALUES (1, '" + CUST + "', 'Invoice Test Ltd')");
		Ihead ih = new Ihead();
		ih.setMyCustomer(Customer.findbyDepotCust((short) 1, CUST));
		ih.setLocation((short) 1);
		ih.setDate(Date.valueOf("2099-01-15"));
		ih.setPeriod(Date.valueOf("2099-01-01"));
		InvoiceProductDetail line = new InvoiceProductDetail();
		line.setProduct("ZZP45");
		line.setQty(new BigDecimal("2"));
		line.setGoods(new BigDecimal("50.00"));
		line.setVat(new BigDecimal("11.50"));
		ih.getProductLines().add(line);
		ih.addToTotals(line.getGoods(), line.getVat());
		ih.saveAllDetails();
		assertTrue(ih.isPersistent());
		assertTrue(ih.getRef() > 0);

		HashMap key = new HashMap();
		key.put("doc_type", "IN");
		key.put("location", (short) 1);
		key.put("ref", ih.getRef());
		ie.galrirel.hire.Ihead stored = new ie.galrirel.hire.Ihead(key);
		assertEquals(0, new BigDecimal("61.50").compareTo(stored.getTot()));
		assertEquals(CUST, stored.getCust().trim());
		assertEquals(1, InvoiceProductDetail.listForInvoice(ih).size());
		assertEquals("Invoice Test Ltd", Ihead.findbyDocTypeLocationRef("IN", 1, ih.getRef()).getCustomerName());

		SiteProductAnalysis.updateSales(ih, line);
		SiteProductAnalysis.updateSales(ih, line);
		key = new HashMap();
		key.put("product", "ZZP45");
		key.put("cod", CUST);
		key.put("period", Date.valueOf("2099-01-01"));
		key.put("site", (short) 0);
		key.put("depot", (short) 1);
		assertEquals(0, new BigDecimal("100.00").compareTo(SiteProductAnalysis.findbyPK(key).getGoods()));

		Helper.executeUpdate("INSERT INTO inv_details (ref, location, cust, doc_type, idetail_type, docket_number) VALUES ("
			+ ih.getRef() + ", 1, '" + CUST + "', 'IN', 'H', 77)");
		key = new HashMap();
		key.put("ref", ih.getRef());
		key.put("cust", CUST);
		assertEquals("H", new InvDetails(key).getIdetailType());
	}
}

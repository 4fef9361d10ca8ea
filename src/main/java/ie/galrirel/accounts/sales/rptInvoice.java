/*
 * Builds a Jasper report of one invoice. The constructor fills a five-column table model with the
 * hire lines, then the product lines, sets the column widths and totals, and puts the header
 * values into the parameters map under FILTERS. sendByEmailSilent saves that report as a PDF and
 * mails it along with any other files.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.ifrmMailForm;
import ie.torletec.util.localdirectory.LocalDirectoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/** The printed invoice: header details above its hire and sale lines, with the totals. */
public class rptInvoice extends DCSReportJasper
{
	/**
	 * Kept so that getReportName and sendByEmailSilent can read the location and ref after
	 * construction.
	 */
	protected final Ihead invoice;

	public rptInvoice(Ihead invoice)
	{
		this.invoice = invoice;
		// Both kinds of line share these five columns; hire lines fill them from pdesc, reg and
		// dayes.
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Code", "Description", "Qty/Days", "Goods", "VAT" }, 0);
		for (InvoiceHireDetail h : invoice.getHireLines())
			model.addRow(new Object[] { h.getPdesc(), h.getReg(), h.getDayes(), h.getGoods(), h.getVat() });
		for (InvoiceProductDetail d : invoice.getProductLines())
			model.addRow(new Object[] { d.getProduct(), d.getDescription(), d.getQty(), d.getGoods(), d.getVat() });
		setTableModel(model);
		setWidths(new int[] { 80, 220, 60, 80, 70 });
		setColumnTotals(new int[] { 3, 4 });
		// A LinkedHashMap keeps the header entries in the order they are put.
		Map filters = new LinkedHashMap();
		filters.put("Customer", invoice.getCustomer() + " " + invoice.getCustomerName());
		// A null date becomes an empty string, so the formatter is never called with null.
		filters.put("Date", invoice.getDate() == null ? "" : Helper.formatUKDate(invoice.getDate()));
		filters.put("Contract", invoice.getLocation() + "/" + invoice.getContract());
		filters.put("Order No", invoice.getOrderNo());
		filters.put("Goods / VAT / Total", invoice.getGoods() + " / " + invoice.getVat() + " / " + invoice.getTot());
		parameters.put(FILTERS, filters);
		parameters.put("ReportTitle", getReportName());
	}

	public String getReportName()
	{
		// For example, location 3 and ref 1234 give "Invoice 3/1234".
		return "Invoice " + invoice.getLocation() + "/" + invoice.getRef();
	}

	/**
	 * Saves the invoice as a PDF in the spool folder and mails it, with any other files, without a
	 * dialog. cc, bcc and files may be null.
	 */
	public void sendByEmailSilent(String from, String[] to, String[] cc, String[] bcc, String[] files, String body, String subject) throws Exception
	{
		// Only the first address is checked, and the check runs before any file is written.
		if (to == null || to.length == 0 || to[0] == null || to[0].trim().isEmpty())
			throw new IllegalArgumentException("The customer " + invoice.getCustomer() + " has no account contact e-mail address");
		// The name depends only on location and ref, so sending the same invoice again overwrites
		// invoice_3_1234.pdf in the spool folder.
		String pdf = LocalDirectoryManager.DCSJAVA_SPOOLER_PATH + "invoice_" + invoice.getLocation() + "_" + invoice.getRef() + ".pdf";
		// Creates the spool folder if it is not there yet.
		new File(pdf).getParentFile().mkdirs();
		savePDF(pdf);
		// The invoice PDF goes first, followed by any extra files in their given order.
		List<String> attachments = new ArrayList<>();
		attachments.add(pdf);
		if (files != null)
			attachments.addAll(Arrays.asList(files));
		// Each address array is joined with commas, a null cc or bcc is passed on as null, and the
		// subject gets location/ref appended.
		ifrmMailForm.sendMail(from, String.join(",", to), cc == null ? null : String.join(",", cc), bcc == null ? null : String.join(",", bcc),
			subject + " " + invoice.getLocation() + "/" + invoice.getRef(), body, attachments);
	}
}

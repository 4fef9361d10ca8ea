/*
 * Adapts one Ihead to the BusinessProcess interface the document editor works with. getDocument
 * wraps the invoice in an InvoiceDocument view, setDocument accepts only such a view and unwraps
 * it, and printing and previewing go through the invoice's own report. Every editing path is
 * closed off: setCustomer and newSaleLine throw, completeProcess and saveAllDetails do nothing,
 * and the next, modify and action hooks return null.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.DocumentAction;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Opens a calculated invoice in the document editor to be looked over: its lines (as its report
 * prints them) are shown, not changed. The invoice run completes it, so completing here stores nothing.
 */
public class ProcessInvoiceWithoutComplete implements BusinessProcess
{
	/**
	 * The one invoice shown. getCustomer and the report methods dereference it, so a document must
	 * be set before they are called.
	 */
	private Ihead invoice;

	public void setDocument(Ihead ih) { invoice = ih; }

	/**
	 * A new wrapper is made on each call around the same Ihead, so views from two calls are
	 * different objects that read and write one invoice.
	 */
	public BusinessDocument getDocument() { return invoice == null ? null : new InvoiceDocument(invoice); }

	/**
	 * Any other kind of BusinessDocument, or null, is ignored and the current invoice is kept.
	 */
	public void setDocument(BusinessDocument d)
	{
		if (d instanceof InvoiceDocument)
			invoice = ((InvoiceDocument) d).ih;
	}

	/**
	 * Copying re-points this process at the wrapped Ihead, so both share one invoice object.
	 */
	public void copyDocument(BusinessDocument d) { setDocument(d); }
	public Customer getCustomer() { return invoice.getMyCustomer(); }

	public void setCustomer(Customer c)
	{
		throw new UnsupportedOperationException("The invoice's customer is its contract's");
	}

	public void completeProcess() { }

	public DCSReportJfree8 getReport() { return invoice.getReport(); }
	public String getReportName() { return invoice.getReport().getReportName(); }
	public void printDocket(boolean preview) { if (preview) previewDocket(); else invoice.getReport().printPDF(false); }
	/**
	 * Zero or a negative count prints nothing.
	 */
	public void printDocket(int copies) { for (int i = 0; i < copies; i++) invoice.getReport().printPDF(false); }
	public void previewDocket() { invoice.getReport().previewPDF(); }
	/**
	 * The document type asked for is ignored, and the invoice's own report is always previewed.
	 */
	public void previewDocket(int docType) { previewDocket(); }
	public String getNextLabel() { return null; }
	public BusinessProcess getNextProcess() { return null; }
	public BusinessProcess getModifyProcess() { return null; }
	public boolean showCustomerDocuments() { return false; }
	public boolean usingDatePanel() { return false; }
	public boolean useLocationInSaleLine() { return false; }
	public boolean canOverrideCustomerNameAddress() { return false; }
	public boolean showActionPanel() { return false; }
	public boolean hideBDEAgedDebtPanel() { return true; }

	/** The invoice as the editor sees a document: its header, hire lines and sale lines. */
	static class InvoiceDocument implements BusinessDocument
	{
		final Ihead ih;

		InvoiceDocument(Ihead ih) { this.ih = ih; }

		public int getLocation() { return ih.getLocation(); }
		public void setLocation(int location) { ih.setLocation((short) location); }
		public int getNumber() { return ih.getRef(); }
		public int getDepot() { return ih.getDepot(); }
		public String getCust() { return ih.getCust(); }
		public String getCustomer() { return ih.getCustomer(); }
		public int getSite() { return ih.getSite(); }
		public String getOrderNo() { return ih.getOrderNo(); }
		public int getCustomerContact() { return 0; }
		public Date getDateEntered() { return ih.getDate(); }
		public Date getDateFrom() { return ih.getDate(); }
		public String getStatusDescription() { return ih.isPersistent() ? "Invoiced" : "Calculated"; }
		public int getOperator() { return ih.getOperator(); }
		public BigDecimal getGoods() { return ih.getGoods(); }
		public BigDecimal getVat() { return ih.getVat(); }
		public BigDecimal getTot() { return ih.getTot(); }
		/**
		 * An invoice carries no deposit, contact, price list or policy, so these answer zero or
		 * null to the editor.
		 */
		public BigDecimal getDeposit() { return BigDecimal.ZERO; }
		public int getPriceList() { return 0; }
		public String getCalendar() { return ih.getCalendar(); }
		public String getPolicy() { return null; }
		public List getRentalLines() { return ih.getHireLines(); }
		public List getSaleLines() { return ih.getProductLines(); }
		/**
		 * A fresh empty list is returned on each call, so anything the editor adds to it is not
		 * kept.
		 */
		public List getDisposalLines() { return new ArrayList(); }
		/**
		 * The editor saves nothing through this view.
		 */
		public void saveAllDetails() { }
		public String getNoteText() { return ""; }
		public String getInternalNoteText() { return ""; }
		public DocumentAction getPrevAction() { return null; }
		public DocumentAction getNextAction() { return null; }

		public SaleLine newSaleLine()
		{
			throw new UnsupportedOperationException("Sale lines are added on the contract, not on its invoice");
		}
		public int getNsuk() { return ih.getNsuk(); }
	}
}

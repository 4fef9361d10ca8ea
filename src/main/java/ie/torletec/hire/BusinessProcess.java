/*
 * Declares a document-editing session that holds a document and its customer, prints or previews
 * dockets through its report, names the process that follows it and the one that modifies its
 * document, and answers yes-or-no questions the editor asks about panels and options.
 */
package ie.torletec.hire;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;

/** A document-editing session (new or modify contract, off-hire, quotation, ...) that drives the document editor. */
public interface BusinessProcess
{
	BusinessDocument getDocument();
	void setDocument(BusinessDocument document);
	void copyDocument(BusinessDocument document);
	Customer getCustomer();
	void setCustomer(Customer customer);
	void completeProcess();
	DCSReportJfree8 getReport();
	String getReportName();
	void printDocket(boolean preview);
	void printDocket(int copies);
	void previewDocket();
	void previewDocket(int docType);
	String getNextLabel();
	BusinessProcess getNextProcess();
	BusinessProcess getModifyProcess();
	boolean showCustomerDocuments();
	boolean usingDatePanel();
	boolean useLocationInSaleLine();
	boolean canOverrideCustomerNameAddress();
	boolean showActionPanel();
	boolean hideBDEAgedDebtPanel();
}

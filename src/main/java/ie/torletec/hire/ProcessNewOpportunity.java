/*
 * Runs the opportunity-entry step: it starts with a new Opportunity document and saves all its
 * details in one database transaction. It prints and previews through the quotation report. It
 * then hands the document and customer on to a new quotation process, or to a modify-opportunity
 * process, creating each at most once per instance.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSReportJfree8;

public class ProcessNewOpportunity extends AbstractBusinessProcess
{

    public ProcessNewOpportunity()
    {
        // The document starts as an empty Opportunity, and the next step is labelled "Quotation".
        thisDocument = new ie.torletec.dao.Opportunity();
        nextProcessLabel = "Quotation";
        isReturn = true;
    }

    public boolean showCustomerDocuments()
    {
        return false;
    }

    public boolean usingDatePanel()
    {
        return false;
    }

    public void completeProcess()
    {
        String transaction = "complete new opportunity";
        DBConnection.startTransaction(transaction);
        // The flag stays false unless saveAllDetails returns normally, so the finally block rolls
        // back whenever the save throws.
        boolean success = false;

        try
        {
            thisDocument.saveAllDetails();

            success = true;
        }
        finally
        {
            DBConnection.commitOrRollback(transaction, success);
        }
    }

    /**
     * Returns the quotation report for this process.
     */
    public DCSReportJfree8 getReport()
    {
        // A fresh report is built on every call, wired to this process so it can read the current
        // document.
        rptQuotation rpt = new rptQuotation(this);
        return rpt;
    }

    public java.lang.String getReportName()
    {
        return "Opportunity";
    }

    /*
     * Prints the quotation entry,
     */
    public void printDocket(boolean printIt)
    {
        rptQuotation rpt = null;

        rpt = (rptQuotation)getReport();
        if (rpt != null)
        {
            rpt.printPDF(printIt);
        }
    }

    public void printDocket(int promptStatus)
    {
        rptQuotation rpt = null;

        rpt = (rptQuotation)getReport();
        if (rpt != null)
        {
            rpt.print();
        }
    }

    public String getNextLabel()
    {
        // The label is reset to "Quotation" on each call, whatever value the field held before.
        nextProcessLabel = "Quotation";
        return nextProcessLabel;
    }

    public BusinessProcess getNextProcess()
    {
        // A customer must be chosen before moving on; otherwise an ApplicationException stops the
        // hand-off.
        if (getCustomer() == null)
        {
            throw new ie.galrirel.common.ApplicationException("Please select a customer before continuing!");
        }

        // Once a next process has been created, any later call returns null instead of a second
        // quotation process.
        if (myNextProcess != null)
        {
            return null;
        }
        myNextProcess = new ProcessNewQuotation();
        // The new quotation process receives this document and the selected customer.
        myNextProcess.copyDocument(thisDocument);
        myNextProcess.setCustomer(getCustomer());

        return myNextProcess;
    }

    public BusinessProcess getModifyProcess()
    {
        // Like getNextProcess, this returns null after the first modify process has been created.
        if (myModifyProcess != null)
        {
            return null;
        }
        myModifyProcess = new ProcessModifyOpportunity();
        myModifyProcess.setDocument(getDocument());
        myModifyProcess.setCustomer(getCustomer());
        return myModifyProcess;
    }

    public void previewDocket()
    {
        rptQuotation rpt = null;

        rpt = (rptQuotation)getReport();
        if (rpt != null)
        {
            rpt.previewPDF();
        }
    }

    public void previewDocket(int promptStatus)
    {
        rptQuotation rpt = null;

        rpt = (rptQuotation)getReport();
        if (rpt != null)
        {
            rpt.previewPDF();
        }
    }

    public boolean useLocationInSaleLine()
    {
        return SystemConfiguration.useLocationInSaleLine();
    }

    public boolean canOverrideCustomerNameAddress()
    {
        return ie.galrirel.accounts.common.SystemConfiguration.isOverrideNameAndAddressAllowed();
    }

    public boolean showActionPanel()
    {
        return true;
    }

   	public boolean hideBDEAgedDebtPanel()
   	{
   		return true;
   	}
}

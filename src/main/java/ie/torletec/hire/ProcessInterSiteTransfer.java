package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;

import java.util.Iterator;
import java.util.List;

/**
 * Moves rental lines from one customer site to another within a single database transaction.
 */
public class ProcessInterSiteTransfer extends ProcessModifyContract
{

    protected CustomerSite siteFrom;
    protected CustomerSite siteTo;
    protected Customer customerFrom;
    protected Customer customerTo;

    public ProcessInterSiteTransfer()
    {
    }

    public void setCustomerFrom(Customer aCustomer)
    {
        customerFrom = aCustomer;
    }

    public void setCustomerTo(Customer aCustomer)
    {
        customerTo = aCustomer;
    }

    public void setSiteFrom(CustomerSite aSite)
    {
        siteFrom = aSite;
    }

    public void setSiteTo(CustomerSite aSite)
    {
        siteTo = aSite;
    }


    public void completeProcess()
    {
        String transactionName = "InterSiteTransfer";
        DBConnection.startTransaction(transactionName);
        boolean success = false;
        driverRequired = false;
        try
        {
            // Now take a look at the sites
            // If there is a site associated to the customer, get the details.
            int fromSiteNo = 0;
            int fromSiteId = 0;
            // Without a site, the site number and id stay 0 for the movements and dockets.
            if (siteFrom != null)
            {
                fromSiteNo = siteFrom.getSite();
                fromSiteId = siteFrom.getID();
            }
            int toSiteNo = 0;
            int toSiteId = 0;
            if (siteTo != null)
            {
                toSiteNo = siteTo.getSite();
                toSiteId = siteTo.getID();
            }

            // Now work through the lines of all types
            // Rental lines first
            if (thisDocument.getRentalLines() != null)
            {
                List thisRentalLines = thisDocument.getRentalLines();
                Iterator i = thisRentalLines.iterator();
                while (i.hasNext())
                {
                    RentalLine rentalLine = (RentalLine) i.next();
                    /* 1. Move this rental line off the original site. Note that this is done
                     * without completing or printing the document. */
                    // Add it to the transfer from docket.
                    addRentalToHmhead(getTransferFromDocket(), rentalLine);
                    // Lastly add the plant movements.
                    ProcessPlantMovement.processPmoves(
                            rentalLine.getLocation(),
                            rentalLine,
                            2,
                            2,
                            customerFrom.getDepot(),
                            customerFrom.getCod(),
                            "",
                            fromSiteNo, 5, rentalLine.getMySingleItem(), rentalLine.getMyPlantDesc());

                    /* 2. Add this (same) rental line to 'this' new site. */
                    addRentalToHmhead(getTransferToDocket(), rentalLine);
                    // Lastly add the plant movements.
                    ProcessPlantMovement.processPmoves(
                            rentalLine.getLocation(),
                            rentalLine,
                            2,
                            2,
                            customerTo.getDepot(),
                            customerTo.getCod(),
                            "",
                            toSiteNo, 13, rentalLine.getMySingleItem(), rentalLine.getMyPlantDesc());
                }
            }

            // Next sale lines.
            if (thisDocument.getSaleLines() != null)
            {
                List thisSaleLines = thisDocument.getSaleLines();
                Iterator i = thisSaleLines.iterator();
                while (i.hasNext())
                {
                    SaleLine line = (SaleLine) i.next();
                }
            }

            // Then disposal lines.
            if (thisDocument.getDisposalLines() != null)
            {
                List thisDisposalLines = thisDocument.getDisposalLines();
                Iterator i = thisDisposalLines.iterator();
                while (i.hasNext())
                {
                    DisposalLine line = (DisposalLine) i.next();
                }
            }

            // Dockets next.
            // Default the site details.
            // Specific check for non-null as dockets may not change if no rental lines.
            if (thisTransferFromDocket != null)
            {
                thisTransferFromDocket.setDepot(customerFrom.getDepot());
                thisTransferFromDocket.setCod(customerFrom.getCod());
                thisTransferFromDocket.setSiteId(fromSiteId);
                saveDocket(thisTransferFromDocket);
            }
            if (thisTransferToDocket != null)
            {
                thisTransferToDocket.setDepot(customerTo.getDepot());
                thisTransferToDocket.setCod(customerTo.getCod());
                thisTransferToDocket.setSiteId(toSiteId);
                saveDocket(thisTransferToDocket);
            }

        }
        catch (Throwable jerr)
        {
            // Any failure rolls back everything written above and is rethrown wrapped.
            DBConnection.commitOrRollback(transactionName, success);
            throw new WrappedException(jerr);
        }

        success = true;
        DBConnection.commitOrRollback(transactionName, success);

    }
}

/*
 * Generates invoices for the contracts returned by Chead.listPrommtContracts and then collects
 * payment for them through Prommt, writing a report of each problem to a scrolling message dialog.
 * process() walks each contract's rental, sale and disposal lines into invoice processes held in
 * the inherited invProcMap. completeInvoiceProcessing() must run afterwards; it finalises those
 * invoices into invoiceList and, when an online payment provider is configured, merges them into
 * one total per depot and customer. Each total is capped at the customer balance, sent as a
 * payment request, recorded as a status row, and booked as a payment with its own nominal batch.
 * setPaymentMethodIndex and setCashAccountIndex should be called before completion, because every
 * payment built here reads those two indexes.
 */
package ie.galrirel.accounts.sales;

import com.fasterxml.jackson.databind.ObjectMapper;

import feign.FeignException;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.Syslog;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.sales.calc.customerbalance.CalculateCustomerBalanceByAmount;
import ie.galrirel.accounts.salesUI.ifrmCustomerPayment;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.Period;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.dao.PrommtPaymentRequestStatusDAO;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.calc.HireCalendarCalculation;
import ie.torletec.onlinepaymentmethods.prommt.PrommtManager;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentRequest;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentRequestDetails;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentRequestResponse;
import ie.torletec.onlinepaymentmethods.prommt.beans.PaymentResponseError;
import ie.torletec.util.messagetextscroll.DlgMessageTextScroll;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;

/**
 * Adds a Prommt payment run to the invoice run: contract selection in process() and a payment step
 * after the invoices are completed.
 */
public class ProcessCreatePrommtInvoices extends ProcessCreateInvoices {

    /**
     * One dialog per instance; messages from every payment step pile up here and are only
     * displayed at the end of completeInvoiceProcessing.
     */
    private DlgMessageTextScroll dlgMessageTextScroll = new DlgMessageTextScroll("Prommt Request Report");
    /**
     * Index into the payment type list, copied onto every payment; stays 0 unless
     * setPaymentMethodIndex is called.
     */
    private int paymentMethodIndex;
    /**
     * Index into Nominal.getCashAccounts(), used both as the combo index and to resolve the cash
     * account code for each payment.
     */
    private int cashAccountIndex;

    @Override
    public void process() {
        List offHire = null;
        Chead aContract = null;
        HirePolicy thisPolicy = null;
        Customer thisCustomer = null;
        ProcessInvoiceSimple anInvoiceProcess = null;
        ProcessInvoiceSimple firstInvoiceProcess = null;
        SaleLine thisContractSale = null;
        DisposalLine thisContractDisposal = null;

        // may be null
        offHire = Chdetail.getOffHire(getCustomer(), getDepot());

        List contractList = null;

        // Only contracts chosen for Prommt are invoiced, bounded by the cutoff date and the
        // calculation date.
        contractList = Chead.listPrommtContracts(cutoffDate, calcUpToDate);

        // use the size of the contract list and divide into 100% - progress is then incremented by the counter of contract list iterator
        fireIndeterminate(false);
        this.setCancelAllowed(true);
        // With an empty list the loop body never runs, so the division by size further down cannot
        // be reached with zero.
        int size = contractList.size();
        int counter = 0;
        float progress = 0;
        fireProgressChange(0);

        Iterator contractIterator = contractList.iterator();
        while (contractIterator.hasNext()) {
            // this approach allows a user to cancel processing when it is running
            if (isCancelled()) {
                // The flag is cleared before returning so the next run does not stop on its first
                // contract; invoice details already created stay in invProcMap.
                cancelled = false;
                return;
            }

            aContract = (Chead) contractIterator.next();

            // Contracts the user has suspended are skipped before anything is calculated for them.
            if (suspended != null) {
                if (suspended.contains(aContract)) {
                    continue;
                }
            }

            thisCustomer = aContract.getMyCustomer();

            // A contract with no policy leaves it to the calculation, which takes the customer's.
            thisPolicy = aContract.getPolicy() == null || aContract.getPolicy().isEmpty() ? null : HireCalendarCalculation.getPolicy(aContract.getPolicy());
            // createup rental details based on period entered


            boolean haveRentalLines = false;
            List rentalLines = aContract.getRentalLines();
            Iterator rentalLinesIterator = rentalLines.iterator();
            while (rentalLinesIterator.hasNext()) {
                // Set as soon as the contract has any rental line, even one that is not invoiced
                // below; the sale loop relies on this.
                haveRentalLines = true;
                Chdetail thisChdetail = (Chdetail) rentalLinesIterator.next();
                // only lines that started on or before the calculation date
                if (thisChdetail.getDateFrom().compareTo(calcUpToDate) <= 0) {
                    // A rental line is invoiced only when the off-hire list was returned and does
                    // not include the line; with a null list no rental line gets invoice details.
                    if ((offHire != null) && (!offHire.contains(thisChdetail))) {
                        // Lines with status 9 are charged up to their own date in instead of
                        // calcUpToDate.
                        if (thisChdetail.getStatus() != 9) {
                            // calculate up to calcUpToDate
                            createInvoiceDetails(aContract, thisChdetail, calcUpToDate, thisPolicy, thisCustomer);
                            continue;
                        } else {
                            // off-hired lines are calculated up to their date in
                            createInvoiceDetails(aContract, thisChdetail, thisChdetail.getDateIn(), thisPolicy, thisCustomer);
                        }
                    }
                }
            }

            // In a test calculation only rental lines are priced; sale and disposal lines are
            // skipped, and so is the progress update for the contract.
            if (testCalculation) {
                continue;
            }

            List saleLines = aContract.getSaleLines();
            Iterator saleLinesIterator = saleLines.iterator();
            while (saleLinesIterator.hasNext()) {
                thisContractSale = (SaleLine) saleLinesIterator.next();
                // A sale marked "L" is left out while the contract still has rental lines. The
                // plain & evaluates both sides, so getInvoiceWhen() must not be null even when
                // haveRentalLines is false.
                if (haveRentalLines & thisContractSale.getInvoiceWhen().equals("L")) {
                    continue;
                }
                createInvoiceDetails(aContract, thisContractSale, calcUpToDate, thisCustomer);
            }

            List disposalLines = aContract.getDisposalLines();
            Iterator disposalLinesIterator = disposalLines.iterator();
            while (disposalLinesIterator.hasNext()) {
                thisContractDisposal = (DisposalLine) disposalLinesIterator.next();
                createInvoiceDetails(aContract, thisContractDisposal, calcUpToDate, thisCustomer);
            }

            //use the size of the contract list and divide into 100% - progress is then incremented by the counter of contract list iterator
            progress = counter * 100 / size;
            fireProgressChange((int) progress);
            counter++;
            fireNoteChange("Creating invoice " + counter + " of " + size + ".");
        }
    }

    @Override
    public void completeInvoiceProcessing(boolean remove) {
        ProcessInvoiceSimple anInvoiceProcess = null;
        Iterator invProcs = null;
        this.setCancelAllowed(false);

        // log when the cutoff date has been reset to the end of the day
        if (cutoffReset) {
            Syslog.log("POH", "Completing Prommt invoice calculation with reset cutoff to : " + getCutoffDate());
        }
        // Each value is itself a map of invoice processes, so the progress count below is per
        // inner map, not per invoice.
        Collection invoices = invProcMap.values();
        int size = invoices.size();
        logger.debug("Processing " + size + " invoices...");
        fireNoteChange("Processing " + size + " invoices...");
        fireProgressChange(0);
        int counter = 0;
        float progress = 0;

        for (Iterator invProcMaps = invoices.iterator(); invProcMaps.hasNext();) {
            invProcs = ((Map) invProcMaps.next()).values().iterator();
            while (invProcs.hasNext()) {
                anInvoiceProcess = (ProcessInvoiceSimple) invProcs.next();
                // if the invoice is empty ->
                if (anInvoiceProcess.isDocumentEmpty()) {
                    continue;
                }
                // The header, order number, name and address overrides and sales rep must be
                // applied before completeProcess() so the finished invoice carries them.
                anInvoiceProcess.setHmhead(thisHmhead);
                anInvoiceProcess.setRealInvoice();
                if (orderNo != null) {
                    anInvoiceProcess.setOrderNo(orderNo);
                }
                anInvoiceProcess.setCustomerNameOverride(getCustomerNameOverride());
                anInvoiceProcess.setCustomerAddressOverride(getCustomerAddressOverride());
                anInvoiceProcess.setSalesRep(salesRep);
                anInvoiceProcess.completeProcess();
                // invoiceList is what handleConsolidateInvoices later reads to build the payment
                // totals.
                invoiceList.add(anInvoiceProcess);
                // remove processed invoice
                if (remove) {
                    // Removing through the iterator is what allows the entry to be dropped while
                    // the map is still being walked.
                    invProcs.remove();
                }
            }
            // use the size of the contract list and divide into 100% - progress is then incremented by the counter of contract list iterator
            progress = counter * 100 / size;
            fireProgressChange((int) progress);
            counter++;
            fireNoteChange("Invoice " + counter + " of " + size + " completed.");
        }
        // The payment step runs only with a configured provider, but the report dialog below is
        // shown in either case.
        if (SystemConfiguration.isOnlinePaymentProviderConfigured()) {
            handleProcessingPrommtPayments();
        }

        getDlgMessageTextScroll().addMessageWithSeperator("Prommt Payment Process Finished");
        getDlgMessageTextScroll().showMessages();
    }

    private void handleProcessingPrommtPayments() {
        // Works on one merged invoice per depot and customer, not on each completed invoice.
        List<Ihead> consolidatedInvoices = handleConsolidateInvoices();

        for (Ihead ihead : consolidatedInvoices) {
            CustomerContact selectedContact = new CustomerContact(); 
            
            try {

            // Uses the contact from the customer's earlier successful Prommt request; an id of 0
            // is taken to mean no such contact was found.
            selectedContact = getMostRecentValidAutoChargePlanContact(ihead);
            if(selectedContact.getNsuk() == 0){
                handleReportNoValidContact(ihead);
                continue;
            }

            // Lowers the merged total in place; if the balance is zero or negative the total ends
            // up at or below zero and no request is sent.
            handleAdjustingInvoiceTotWithRespectToCustomerBalance(ihead);

            if (ihead.getTot().compareTo(BigDecimal.ZERO) > 0) {
                handlePrommtPaymentRequest(ihead, selectedContact);
            }

            // short pause between prommt requests
            try {
                // A 200 ms pause follows each invoice that reaches this point, whether or not a
                // request was sent.
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException ex) {
                Logger.getLogger(ProcessCreatePrommtInvoices.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            } catch (Exception ex) {
                // Any failure for one customer is reported and the loop moves on to the next
                // merged invoice.
                handleReportErrorProcessingConsolidatedInvoice(ihead,selectedContact,ex);
            }
        }
    }

    private CustomerContact getMostRecentValidAutoChargePlanContact(Ihead ihead){
        CustomerContact selectedContact = new CustomerContact();
        // Finds the most recent successful Prommt request for this depot and customer; its contact
        // is the one to charge.
        PrommtPaymentRequestStatusDAO dao = PrommtPaymentRequestStatusDAO.findByCodandPAID_SUCCESS(ihead.getDepot(), ihead.getCustomer());
            if (dao != null) {
                try {
                    // A contact id that no longer exists is ignored, leaving the blank contact so
                    // the caller reports no valid contact.
                    selectedContact = CustomerContact.findbyId(dao.getContactId());
                } catch (JDataNotFoundException ex) {
                }
            }
            
        return selectedContact;
    }

    private void handleReportNoValidContact(Ihead ihead) {
        getDlgMessageTextScroll().addMessage("No valid contact found !!!");
        getDlgMessageTextScroll().addMessage("Customer : ( " + ihead.getCustomer() + " ) " + ihead.getCustomerName());
        getDlgMessageTextScroll().addMessage("has no prommt contact with an active autocharge payment plan");
        getDlgMessageTextScroll().addMessageWithSeperator("No payment will be created");
    }

    private void handleReportErrorProcessingConsolidatedInvoice(Ihead ihead, CustomerContact selectedContact, Exception ex) {
        getDlgMessageTextScroll().addMessage("Error Processing consolidated Invoice !!!");
        getDlgMessageTextScroll().addMessage("Customer : ( " + ihead.getCustomer() + " ) " + ihead.getCustomerName());
        // Allows for a null contact so the report itself cannot fail while describing an earlier
        // error.
        if(selectedContact == null){
        getDlgMessageTextScroll().addMessage("Contact : NULL " );            
        }else
        {
            getDlgMessageTextScroll().addMessage("Contact : " + selectedContact.getNam() + " ( " + selectedContact.getEmail()+ " )" );
        }
        getDlgMessageTextScroll().addMessageWithSeperator(ex.getLocalizedMessage());
    }

    /**
     * Reports the error only; the caller still records the status and completes the payment after
     * this returns.
     */
    private void handleReportPaymentRequestFailed(Ihead ihead, CustomerContact selectedContact, Exception fe) {
        getDlgMessageTextScroll().addMessage("PAYMENT REQUEST FAILED !!!");
        getDlgMessageTextScroll().addMessage("Customer : ( " + ihead.getCustomer() + " ) " + ihead.getCustomerName());
        getDlgMessageTextScroll().addMessage("Contact : " + selectedContact.getNam() + " ( " + selectedContact.getEmail()+ " )" );
        getDlgMessageTextScroll().addMessage(fe.getLocalizedMessage());
        getDlgMessageTextScroll().addMessageWithSeperator("This payment will have been created with a zero amount");
    }

    private Ihead handleAdjustingInvoiceTotWithRespectToCustomerBalance(Ihead ihead) {
        CalculateCustomerBalanceByAmount calcCustomerBalance = new CalculateCustomerBalanceByAmount(ihead.getMyCustomer());
        // Uses the balance from CalculateCustomerBalanceByAmount for the invoice's own customer.
        BigDecimal customerBalance = calcCustomerBalance.getCustomerBalance();

        // cap the invoice total at the customer's balance
        if (ihead.getTot().compareTo(customerBalance) > 0) {
            ihead.setTot(customerBalance);
        }

        return ihead;
    }

    private List<Ihead> handleConsolidateInvoices() {
        //WE HAVE ONLY 1 INVOICE FOR EACH CUSTOMER / DEPOT COMBO
        List<Ihead> consolidatedInvoices = new ArrayList<>();
        boolean foundInvoice = false;
        // Keeps the first invoice seen for each depot and customer and adds every later total into
        // it. For example, invoices of 50 and 30 for customer X and 20 for customer Y give two
        // entries, X at 80 and Y at 20. The first invoice's own document total is changed by this.
        for (Object obj : invoiceList) {
            ProcessInvoiceSimple pis = (ProcessInvoiceSimple) obj;
            Ihead originalIhead = pis.getDocument();

            foundInvoice = false;
            for (Ihead each : consolidatedInvoices) {
                // Depot is compared with == and customer with equals, so a match needs both to
                // agree.
                if ((each.getDepot() == originalIhead.getDepot()) && each.getCustomer().equals(originalIhead.getCustomer())) {
                    foundInvoice = true;
                    each.setTot(each.getTot().add(originalIhead.getTot()));
                    break;
                }
            }

            if (!foundInvoice) {
                consolidatedInvoices.add(originalIhead);
            }
        }
        return consolidatedInvoices;
    }

    private void handlePrommtPaymentRequest(Ihead ihead, CustomerContact selectedContact) {
        // The payment is built before the request so its amount is the capped total sent to
        // Prommt.
        ProcessPayment thisPayment = buildProcessPayment(ihead);

        // The autocharge plan comes from stored request rows for the chosen contact and is passed
        // with the request.
        String autochargePlanId = PrommtPaymentRequestStatusDAO.getAutoChargePlanIdForContactId(selectedContact.getNsuk());
        PaymentRequestResponse paymentRequestResponse = new PaymentRequestResponse();
        try {
            PaymentRequest paymentRequest = buildPaymentRequest(ihead, selectedContact);
            paymentRequestResponse = PrommtManager.sendPaymentRequest(paymentRequest, autochargePlanId);

        } catch (Exception fe) {
            // A failed call starts from an empty response. Only for a FeignException is the
            // resource id and error status pulled from the JSON in the exception message.
            paymentRequestResponse = new PaymentRequestResponse();
            if (fe instanceof FeignException) {
                String feDetailMessage = ((FeignException) fe).getLocalizedMessage();
                paymentRequestResponse = getJsonFromDetailMessage(feDetailMessage, paymentRequestResponse);
            }

            handleReportPaymentRequestFailed(ihead, selectedContact, fe);
        }
        // The status row is saved whether or not the request succeeded, and is attached to the
        // payment so the payment can link to it.
        thisPayment.setPrommtPaymentRequestStatusDAO(savePrommtPaymentRequestStatus(paymentRequestResponse, ihead,selectedContact));
        NominalBatch nbatch = getNominalBatch(ihead);
        thisPayment.setNominalBatch(nbatch);
        // Completing the payment must come before the refresh, which looks the status row up by
        // the new sales ledger entry.
        thisPayment.completePayment();
        handleRefreshPrommtPaymentRequest(thisPayment.getSledger());
    }

    public PrommtPaymentRequestStatusDAO savePrommtPaymentRequestStatus(PaymentRequestResponse response, Ihead ihead,CustomerContact selectedContact) {
        // A resource id that already has a row is updated rather than duplicated; only the first
        // match is touched.
        List<PrommtPaymentRequestStatusDAO> daos = PrommtPaymentRequestStatusDAO.findByResourceId(response.getResourceId());
        if (daos.isEmpty()) {
            PrommtPaymentRequestStatusDAO newDao = new PrommtPaymentRequestStatusDAO();
            newDao.setAmount(ihead.getTot());
            newDao.setResourceId(response.getResourceId());
            // New rows start without a sales ledger link; that is set later through the payment.
            newDao.setSledgerId(null);
            newDao.setStatus(response.getStatus());
            newDao.setContactId(selectedContact.getNsuk());
            try {
                newDao.save();
                return newDao;
            } catch (JDataUserException ex) {
                throw new RuntimeException("Failed to save Prommt response ", ex);
            }
        } else {
            // An existing row keeps its stored status; only its amount and contact are replaced.
            PrommtPaymentRequestStatusDAO existingDao = daos.get(0);
            existingDao.setAmount(ihead.getTot());
            existingDao.setContactId(selectedContact.getNsuk());

            try {
                existingDao.save();
                return existingDao;
            } catch (JDataUserException ex) {
                // Save failures are rethrown unchecked, so the loop in
                // handleProcessingPrommtPayments reports them for this customer and continues.
                throw new RuntimeException("Failed to save Prommt response ", ex);
            }
        }
    }

    private void handleRefreshPrommtPaymentRequest(Sledger sledger) {
        // No status row linked to this ledger entry means there is nothing to refresh.
        PrommtPaymentRequestStatusDAO dao = PrommtPaymentRequestStatusDAO.findBySledgerId(sledger.getSer());

        if (dao == null) {
            return;
        }

        // Asks Prommt for the current state of the request so the stored status and autocharge
        // plan id reflect the provider's view.
        PaymentRequestDetails details = PrommtManager.getPaymentRequestDetails(dao.getResourceId());

        dao.setStatus(details.getStatus());
        // The plan id is only overwritten when Prommt returns one, so an existing id is kept
        // otherwise.
        if (details.getAutoCharge() != null && details.getAutoCharge().getId() != null) {
            dao.setAutochargePlanId(details.getAutoCharge().getId());
        }

        try {
            dao.save();
        } catch (JDataUserException ex) {
            // A failed save is logged only; the ledger check below still runs on the fetched
            // status.
            Logger.getLogger(ProcessCreatePrommtInvoices.class.getName()).log(Level.SEVERE, null, ex);
        }

        // if the payment is already PAID_SUCCESS, update the Sledger to reflect this
        if (details.getStatus().equals("PAID_SUCCESS")) {
            // The ledger entry is adjusted only when the row holds a non-zero ledger id and the
            // entry has VAT.
            if (dao.getSledgerId() != null && dao.getSledgerId() != 0) {
                BigDecimal vat = sledger.getVat();
                if (vat.compareTo(BigDecimal.ZERO) != 0) {
                    // With VAT of -23.00 the amount becomes -23.00, the outstanding figure becomes
                    // 23.00 and the VAT becomes 0.
                    sledger.setAmount(sledger.getVat());
                    sledger.setOs(sledger.getVat().abs());
                    sledger.setVat(BigDecimal.ZERO);

                    try {
                        sledger.save();
                    } catch (JDataUserException ex) {
                        Logger.getLogger(ProcessCreatePrommtInvoices.class.getName()).log(Level.SEVERE, "Failed to update sledger after prommt payment confirmation", ex);
                    }
                }
            }
        }
    }

    private ProcessPayment buildProcessPayment(Ihead ihead) {
        ProcessPayment thisPayment = new ProcessPayment();
        // The payment is booked against the current system depot, not the invoice's depot.
        thisPayment.setCurrentDepot(SystemInfo.getDepot());
        thisPayment.setCurrentCustomer(ihead.getMyCustomer());
        thisPayment.setCurrentPaymentDate(ihead.getDate());
        // The invoice reference number, converted to text, becomes the payment reference.
        thisPayment.setCurrentReference((new Integer(ihead.getRef())).toString());
        thisPayment.setCurrentPayment(ihead.getTot());
        thisPayment.setCboTransType(paymentMethodIndex);
        thisPayment.setCboCashAccount(cashAccountIndex);
        // Marks the payment with setSmartCard(true), a flag taken from ProcessPayment.
        thisPayment.setSmartCard(true);
        // Resolves the cash account code from the same index set on the combo just above.
        thisPayment.setCashAccount(getCashAccount(cashAccountIndex));
        return thisPayment;
    }

    private int getCboTransType() {
        // Returns the position of "Prommt" in the payment type model; JComboBox gives -1 when that
        // item is not in the model.
        JComboBox cboPaymentMethod = new JComboBox();
        cboPaymentMethod.setModel(AbstractPayment.getPaymentTypeCombo());
        cboPaymentMethod.setSelectedItem("Prommt");
        return cboPaymentMethod.getSelectedIndex();
    }

    private String getCashAccount(int match) {
        DCSComboBoxModel mboAccount = Nominal.getCashAccounts();
        // Selects the element at the given index and returns its shadow value as text.
        mboAccount.setSelectedItem(mboAccount.getElementAt(match));
        return mboAccount.getSelectedShadow().toString();
    }

    private PaymentRequestResponse getJsonFromDetailMessage(String feDetailMessage, PaymentRequestResponse paymentRequestResponse) {
        if (paymentRequestResponse == null) {
            paymentRequestResponse = new PaymentRequestResponse();
        }

        // The pattern is greedy and has no DOTALL, so it takes everything from the first { to the
        // last } on a single line. For example, a message ending in [{"error":"x"}] yields
        // {"error":"x"}.
        Pattern validationReportPattern = Pattern.compile("(\\{.*})");
        Matcher validationReportMatcher = validationReportPattern.matcher(feDetailMessage);
        String jsonText = "";

        if (validationReportMatcher.find()) {
            jsonText = validationReportMatcher.group(1);
            System.out.println("Match: " + jsonText);
        }

        // Without a JSON part the response is returned unchanged, so its resource id and status
        // stay unset.
        if (jsonText.isEmpty()) {
            return paymentRequestResponse;
        }

        ObjectMapper mapper = new ObjectMapper();
        PaymentResponseError errorResponse = null;

        try {
            errorResponse = mapper.readValue(jsonText, PaymentResponseError.class);
            // The provider's error text is stored as the status, so the saved row shows why the
            // request failed.
            paymentRequestResponse.setResourceId(errorResponse.getResourceId());
            paymentRequestResponse.setStatus(errorResponse.getError());
        } catch (IOException ex) {
            // A parse failure is logged and the response is returned with whatever fields were set
            // before.
            Logger.getLogger(ifrmCustomerPayment.class.getName()).log(Level.SEVERE, null, ex);
        }
        return paymentRequestResponse;
    }

    private PaymentRequest buildPaymentRequest(Ihead ihead, CustomerContact selectedContact) {
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setAmount(ihead.getTot());
        // EMAIL is the default; assignContactRelatedInfomation switches to SMS when no email
        // address ends up on the request.
        paymentRequest.setChannel("EMAIL");

        // Contact details must be in place before the name is changed, because the suffix is added
        // to the first name copied here.
        assignContactRelatedInfomation(paymentRequest, selectedContact, ihead.getMyCustomer());

        handleAppendCustomerCodeToFirstName(paymentRequest, ihead.getMyCustomer());
        return paymentRequest;
    }

    private void handleAppendCustomerCodeToFirstName(PaymentRequest paymentRequest, Customer customer) {
        String name = paymentRequest.getPayerFirstName();
        // If the name already contains the customer code it is left alone, so the code is not
        // added twice; otherwise "Ann" with code C01 becomes "Ann - (C01)".
        if (name.contains(customer.getCod())) {
            return;
        }

        StringBuilder namePlusCode = new StringBuilder(name);
        namePlusCode.append(" - ").append("(").append(customer.getCod()).append(")");
        paymentRequest.setPayerFirstName(namePlusCode.toString());
    }

    private void assignContactRelatedInfomation(PaymentRequest paymentRequest, CustomerContact contact, Customer customer) {
        // Falls back to the customer's account contact only when the chosen contact is null or has
        // neither an email address nor a phone number.
        if (((contact == null || contact.getEmail() == null || contact.getEmail().isEmpty()) && (contact == null || contact.getPhone() == null || contact.getPhone().isEmpty()))) {
            //WE'RE GETTING THE ACCOUNT CONTACT FROM THE CUSTOMER
            contact = getCustomersAccountContact(customer);
        }

        paymentRequest.setPayerEmail(contact.getEmail());
        paymentRequest.setPayerMobile(contact.getPhone());
        paymentRequest.setPayerFirstName(contact.getNam());

        // A missing or empty email address sends the request by SMS to the phone number instead.
        if (paymentRequest.getPayerEmail() == null || paymentRequest.getPayerEmail().isEmpty()) {
            paymentRequest.setChannel("SMS");
        }
    }

    public CustomerContact getCustomersAccountContact(Customer customer) {
        CustomerContact accountContact = new CustomerContact();
        for (Object item : customer.getContacts()) {
            // There is no break, so the last contact of type "A" is returned, or a blank contact
            // if the customer has none.
            if (((CustomerContact) item).getTyp().equals("A")) {
                accountContact = (CustomerContact) item;
            }
        }

        return accountContact;
    }

    public DlgMessageTextScroll getDlgMessageTextScroll() {
        return dlgMessageTextScroll;
    }

    private NominalBatch getNominalBatch(Ihead ihead) {
        NominalBatch nbatch = null;
        try {

            // Creates and saves a separate nominal batch for each payment before the payment is
            // completed.
            nbatch = new NominalBatch("DP", "S", SystemInfo.getDepot().getCod());
            // With multiple periods, the batch date and period follow the invoice date; otherwise
            // they use the operating date and the current period.
            if (SystemConfiguration.usingMultiplePeriods()) {
                nbatch.setDat(ihead.getDate());
                nbatch.setPeriod(new Period(ihead.getDate()));
            } else {
                nbatch.setDat(SystemInfo.getOperatingDate());
                nbatch.setPeriod(DparamsDB.getCurrentPeriod().getDate());
            }
            nbatch.setLocation(SystemInfo.getDepot().getCod());
            nbatch.setStat("I");
            nbatch.save();

        } catch (JDataUserException e) {
            // Save errors are rethrown unchecked and reach the per-invoice error report.
            throw new RuntimeException(e);
        }
        return nbatch;
    }

    /**
     * Picks a contact to charge in three steps: the given contact if it already has an autocharge
     * plan, else the contact from the last successful request for this depot and customer, else
     * the first contact of type "A".
     */
    private CustomerContact handleGettingValidContact(CustomerContact myContact, Customer cust) {
        CustomerContact selectedContact = myContact;
        String autochargePlanId;

        if (selectedContact != null) {
            autochargePlanId = PrommtPaymentRequestStatusDAO.getAutoChargePlanIdForContactId(selectedContact.getNsuk());
            if (autochargePlanId != null && !autochargePlanId.isEmpty()) {
                return selectedContact;
            }
        }

        //CHECK TO SEE IF WE CAN RETRIEVE THE PRIMARY CONTACT FROM A PREVIOUS PROMMT PAYMENT REQUEST
        PrommtPaymentRequestStatusDAO dao = PrommtPaymentRequestStatusDAO.findByCodandPAID_SUCCESS(cust.getDepot(), cust.getCod());
        if (dao == null) {
            //get account contact
            for (Object obj : cust.childContacts()) {
                CustomerContact contact = (CustomerContact) obj;
                // Unlike getCustomersAccountContact, this stops at the first "A" contact. With
                // none found, the passed contact, which may be null, is returned unchanged.
                if (contact.getTyp().equals("A")) {
                    selectedContact = contact;
                    break;
                }
            }
        } else {
            selectedContact = CustomerContact.findbyId(dao.getContactId());
        }
        return selectedContact;
    }

    public void setPaymentMethodIndex(int i) {
        paymentMethodIndex = i;
    }

    public void setCashAccountIndex(int i) {
        cashAccountIndex = i;
    }

    @Override
    public void removeInvoice(Ihead invoice) {
        boolean done = false;
        // Walks each inner map until the first process whose document is this exact Ihead object,
        // then stops both loops.
        Iterator iter = invProcMap.values().iterator();
        while (iter.hasNext() && !done) {
            Map map = (Map) iter.next();

            Iterator processIterator = map.values().iterator();
            while (processIterator.hasNext() && !done) {
                ProcessInvoiceSimple process = (ProcessInvoiceSimple) processIterator.next();
                // Matching is by reference, so an equal but separate Ihead is not removed.
                if (process.getDocument() == invoice) {
                    processIterator.remove();
                    done = true;
                    logger.debug("removed invoice process for contract " + invoice.getContract());
                }
            }
        }
    }
}

/*
 * Sends credit-letter SMS messages built from a template to customers in a collectable-debt list,
 * using the Esendex SDK, and logs each successful send to the customer status and credit history
 * records. The service credentials and account reference are read from Configuration when the
 * object is built. Sending runs in two phases: every number is checked first and any bad one stops
 * the run before anything is sent. Then each message goes out on its own, and the failures are
 * gathered and thrown together after the loop, so successful sends are still recorded.
 */
package ie.torletec.util.sms;

import esendex.sdk.java.ServiceFactory;
import esendex.sdk.java.model.domain.request.SmsMessageRequest;
import esendex.sdk.java.service.BasicServiceFactory;
import esendex.sdk.java.service.MessagingService;
import esendex.sdk.java.service.auth.UserPassword;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.CustomerStatusHistory;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.torletec.dao.CreditHistoryDAO;
import ie.torletec.dao.CreditLetterTextDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SmsManager
{
    private String username;
    private String password;
    private String accountReference;
    /**
     * Initialised before the constructor body, which reads the three service settings from it.
     */
    private Configuration configuration = Configuration.retrieve();

    private static final Logger logger = Logger.getLogger(SmsManager.class.getName());


    public SmsManager()
    {
        username = configuration.getValue("sms_service_username");
        password = configuration.getValue("sms_service_password");
        accountReference = configuration.getValue("sms_service_account_reference");

    }

    /**
     * Throws InvalidMobileNumberException listing every bad bean, with no message sent. Each
     * successful send writes both history entries using the current operator's code, and the beans
     * whose send failed are reported only after all sends have been tried.
     */
    public void handleSendingCreditLetterSmsList(List<CollectableDebtResultBean> beanList, CreditLetterTextDAO dao)
        throws InvalidMobileNumberException

    {
        List<CollectableDebtResultBean> failingBeans = new ArrayList<>();
        for(CollectableDebtResultBean bean : beanList)
        {
            if( !validateMobileNumber(bean.getMobile()))
            {
                failingBeans.add(bean);
            }
        }
        if(!failingBeans.isEmpty())
        {
            throw new InvalidMobileNumberException("Invalid MobileNumbers", failingBeans);
        }


        failingBeans = new ArrayList<>();
        for(CollectableDebtResultBean bean : beanList)
        {
            String smsBody = generateSmsBody(bean, dao.getSmsBody());
            if( !sendSms(bean.getMobile(), smsBody ))
            {
                failingBeans.add(bean);
            }
            else
            {
                //save history entry
                CustomerStatusHistory.newEntry(bean.getDepot(), bean.getCod(), "Credit Letter SMS Sent : " + dao.getLetterName());
    
                CreditHistoryDAO.newEntry(bean.getBalance(), dao.getDocumentType(), bean.getCod(), new Date(), bean.getDepot(), SystemInfo.getOperator().getCod(), bean.getOwedBalance(), dao.getNumberOfDaysOverdue(), dao.getNsuk(), false, true, false);
            }
        }
        
        if(!failingBeans.isEmpty()){
            throw new SmsFailedToSendException("The following numbers failed to send", failingBeans);
        }

    }

    /**
     * A number is valid only when, after trimming, it is entirely digits. Removing non-digits
     * shortens the text whenever any remain: "087 1234567" trims to 11 characters but has 10
     * digits, so it is rejected. " 0871234567 " has 10 of each and passes, and sendSms trims it. A
     * leading "+" also fails.
     */
    private boolean validateMobileNumber(String mobile)
    {
        if(mobile == null || mobile.trim().length() == 0)
        {
            return false;
        }
        
        String sanitizedNumber = mobile.replaceAll("[^\\d]","");

        if(sanitizedNumber.length() < mobile.trim().length())
        {
            return false;
        }
        
        return true;
    }

    /**
     * Layout is "(cod)nam", a blank line, the template text, another blank line, and then one line
     * for each depot with a positive overdue amount, main depot first. For example, current 120.00
     * and owed 50.00 give "D Balance € 120.00 Euros D Over Due Amount € 50.00 Euros ".
     * toPlainString keeps amounts out of exponent notation.
     */
    private String generateSmsBody(CollectableDebtResultBean bean, String text)
    {
        StringBuilder smsBody = new StringBuilder();
        smsBody.append("(").append(bean.getCod()).append(")").append(bean.getNam());
        smsBody.append("\n\n");
        smsBody.append(text);
        smsBody.append("\n\n");

        if(bean.getOwedBalance().compareTo(BigDecimal.ZERO) > 0)
        {
            smsBody.append(filterDepotDescription(bean.getDepotName())).append(" Balance \u20AC ").append(bean.getCurrentBalance().toPlainString()).append(" Euros ").append(filterDepotDescription(bean.getDepotName())).append(" Over Due Amount \u20AC ").append(bean.getOwedBalance().toPlainString()).append(" Euros ");
            smsBody.append("\n");
        }
    
        if(bean.getSlaveOwedBalance().compareTo(BigDecimal.ZERO) > 0)
        {
            smsBody.append(filterDepotDescription(Depot.getDescription(bean.getSlaveDepot()))).append(" Balance \u20AC ").append(bean.getSlaveBalance().toPlainString()).append(" Euros ").append(filterDepotDescription(Depot.getDescription(bean.getSlaveDepot()))).append(" ").append(" Over Due Amount \u20AC ").append(bean.getSlaveOwedBalance().toPlainString()).append(" Euros ");
            smsBody.append("\n");
        }

        return smsBody.toString();
    }

    /**
     * Replaces exactly one depot description with "Hire" and returns every other description
     * unchanged.
     */
    private String filterDepotDescription(String depotDescription)
    {
        String filteredDescription = depotDescription;

        if(filteredDescription.equals("Example Depot Rentals"))
        {
            filteredDescription = "Hire";
        }


        return filteredDescription;
    }

    /**
     * Builds a fresh authenticating factory from the stored credentials for each message. Any
     * exception from the send is logged and turned into false, so one failure does not stop the
     * caller's loop.
     */
    private boolean sendSms(String number, String text)
    {
        
        UserPassword userPassword = new UserPassword(username, password);

        BasicServiceFactory serviceFactory =
            ServiceFactory.createBasicAuthenticatingFactory(userPassword);

        MessagingService messagingService = serviceFactory.getMessagingService();

        SmsMessageRequest message = new SmsMessageRequest(number.trim(), text);

        try {
            messagingService.sendMessage(accountReference, message);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to send sms message", e);
            return false;
        }

        return true;
    }
}

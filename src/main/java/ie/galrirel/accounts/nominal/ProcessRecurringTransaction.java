package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.PurchaseCCDetail;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.map.LinkedMap;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class has been built to track and process a recurring Journal Entry
 */
public class ProcessRecurringTransaction extends ProcessTransactionManager {

  /**
   * The journal template being edited; completeProcess saves it and runJournal posts a journal
   * built from its stored details.
   */
  private RecurringJournal thisRecurringJournal;
  /**
   * Keyed by detail nsuk. completeProcess looks up each table row's RecurringJournalDetail here,
   * and adds the details it creates for new rows.
   */
  private Map detailMap = new LinkedMap();
  private List removedDetails = new Vector(0,1);//Used to store removed details for the save.
  
  /**
   * Create an instance of this class.
   * 
   * @param nsuk Recurring Journal PK, can be null to create new
   */
  public ProcessRecurringTransaction(Integer nsuk) {
    super(JOURNAL, "N");
    if (nsuk == null) {
      this.thisRecurringJournal = new RecurringJournal();
    } else {
      this.thisRecurringJournal = RecurringJournal.findbyPK(nsuk);
      
    }
    List recurringDetails = this.thisRecurringJournal.listDetails();
    for (int i = 0; i < recurringDetails.size(); i++) {
      RecurringJournalDetail aRJD = (RecurringJournalDetail) recurringDetails.get(i);
      // The row carries the detail's nsuk, which is the key used for detailMap below.
      TransactionDetailEntry aTDE = createTDEFromRJD(aRJD);
      this.detailMap.put(aRJD.getNsuk(),aRJD);
      this.thisTMJournalEntry.getObjectList().add(aTDE);
    }
    // Keeps getSourceCBM on the non-accrual source list.
    this.isAccrual = false;
  }
  
  public void removeLine(int row) {
    RecurringJournalDetail aRJD = (RecurringJournalDetail) this.detailMap.remove(((TransactionDetailEntry) thisTMJournalEntry.getObjectList().get(row)).getNsuk());
    if (aRJD != null) { aRJD.setDeleted(); this.removedDetails.add(aRJD); }
    super.removeLine(row);
  }

  public RecurringJournal getRecurringJournal() {
    return this.thisRecurringJournal;
  }
  
  /**
   * Saves the template only, with no journal posted, and returns -1 in every case. Any
   * JDataUserException rolls the whole save back.
   */
  public int completeProcess(){
    final String TRANSACTION = "Recurring Journal Entry";
	  boolean success = false;
	  DBConnection.startTransaction(TRANSACTION);

		try {
			// Update Recurring Journal
			this.thisRecurringJournal.save();
			// The header is saved first so its nsuk exists before the details are linked to it.
			int nsuk = this.thisRecurringJournal.getNsuk();
			
			for (int i = 0; i < thisTMJournalEntry.getObjectList().size(); i++) {
				TransactionDetailEntry aTDE = (TransactionDetailEntry) thisTMJournalEntry.getObjectList().get(i);
				// A row added since loading has no detail in detailMap yet and gets a new one.
				RecurringJournalDetail aRJD = (RecurringJournalDetail) this.detailMap.get(aTDE.getNsuk());
				if (aRJD == null) aRJD = new RecurringJournalDetail();
				updateRJDFromTDE(aTDE, aRJD);
				aRJD.setJournal(nsuk);
				aRJD.save();
				aTDE.setNsuk(aRJD.getNsuk()); this.detailMap.put(aRJD.getNsuk(), aRJD);
			}
			//Save any removed details.
			for(Iterator iter = this.removedDetails.iterator();iter.hasNext();)
			{
				RecurringJournalDetail recurringDetail = (RecurringJournalDetail)iter.next();
				recurringDetail.save();
				// Clears the list so a second call does not save the same details again.
				iter.remove();
			}
			success = true;
	
		} catch (JDataUserException ex) {
			throw new RuntimeException(ex);
		} 
		finally {
	      DBConnection.commitOrRollback(TRANSACTION, success);	  
		}
	  return -1;
  }
  
  /**
   * Run the journal. Create the transaction from the recurring transaction and commit
   * it to the database, then runs updateNextPostDate() to generate the new next
   * post date from the current one.
   */
  public void runJournal(){
    // Built from the stored details, not from the rows being edited in the table.
    List details = this.thisRecurringJournal.listDetails();
    ProcessTransactionManager myProcess = new ProcessTransactionManager(JOURNAL, "N");
    myProcess.setJournalSource(this.thisRecurringJournal.getSource());
    Iterator iter = details.iterator();
    
    while (iter.hasNext()) {
      RecurringJournalDetail currentRecurringDetail = (RecurringJournalDetail)iter.next();
      TransactionDetailEntry currentDetail = new TransactionDetailEntry();
      currentDetail.setLedger(currentRecurringDetail.getLedger());
      currentDetail.setCode(currentRecurringDetail.getAccountCode());
      // Purchase-ledger lines need their Supplier. An unknown account code throws before any
      // transaction is started.
      if(currentRecurringDetail.getLedger().equals("P"))
      {
        try {
          Supplier aSupplier = Supplier.findbyPK(currentRecurringDetail.getAccountCode());
          currentDetail.setSupplier(aSupplier);
        } catch (JDataNotFoundException jde) {
          throw new RuntimeException(jde);
        }
      }
      currentDetail.setDepot(currentRecurringDetail.getDepot());
      currentDetail.setDepot(currentRecurringDetail.getDepot());
      // A null or empty cost centre is skipped, so no lookup is made for it.
      if(currentRecurringDetail.getCostCentre() != null && currentRecurringDetail.getCostCentre().length() > 0) 
      {
        currentDetail.setCC(CostCentre.findbyPK(currentRecurringDetail.getCostCentre()));
      }
      // A value of 0 means debit and anything else means credit. The other side is zeroed, so
      // amount 150 with flag 1 gives debit 0 and credit 150.
      if(currentRecurringDetail.getDebitOrCredit() == 0) 
      {
          currentDetail.setCreditAmount(new BigDecimal("0"));
          currentDetail.setDebitAmount(currentRecurringDetail.getAmount());
      } else
      {  
          currentDetail.setDebitAmount(new BigDecimal("0"));
          currentDetail.setCreditAmount(currentRecurringDetail.getAmount());          
      }
      // The home currency amount takes the stored amount whichever side it is on.
      currentDetail.setHomeCurrencyAmount(currentRecurringDetail.getAmount());
      currentDetail.setReference(currentRecurringDetail.getReference());
      currentDetail.setDescription(currentRecurringDetail.getDescription());
      currentDetail.setNoteText(currentRecurringDetail.getNoteText());
      if(currentRecurringDetail.getTransactionType() != 0 && currentRecurringDetail.getLedger().equals("P")){
        currentDetail.getPurchasePaymentProcess();
        if(!currentRecurringDetail.getNominalId().isEmpty()){
          ProcessPLedger pledgerProcess = currentDetail.getProcessPLedger();
          // The new detail takes what is left of the line: currency amount -200 with a running
          // total of 50 gives 150.
          PurchaseTxDetail newdetail = pledgerProcess.newDetail(currentDetail,currentDetail.getCurrencyAmount().abs().subtract(pledgerProcess.getRunningTotal()));
          newdetail.setNominal(currentRecurringDetail.getNominalId());
          Vat vat = Vat.findbyPK((short) currentRecurringDetail.getVatCode());
          Money moneyObj = newdetail.getPDetailMoneyObject();
          moneyObj.setVat(vat);
          if(currentRecurringDetail.getCostCentre() != null && !currentRecurringDetail.getCostCentre().isEmpty()){
            CostCentre costCentre = CostCentre.findbyPK(currentRecurringDetail.getCostCentre());
            PurchaseCCDetail ccd = new PurchaseCCDetail();
            // Read after the VAT is set on the money object.
            ccd.setGoods(moneyObj.getBaseValue2());
            ccd.setCc(costCentre.getCod());
            ccd.setCCDesc(costCentre.getDescription());
            newdetail.addCC(ccd);
          }
          pledgerProcess.addDetail(newdetail);
        }
      }
      myProcess.addNewLine(currentDetail);
    }

    String TRANSACTION = "Process recurring journal";
    // myProcess.completeProcess opens its own "Process Journal" transaction inside this one.
    DBConnection.startTransaction(TRANSACTION);
    boolean success = false;

    try {
      myProcess.completeProcess();
      // On the first run the start date is taken from the next post date before that date is
      // advanced. updateNextPostDate reads it as the preferred day of the month, so this must come
      // before the call below.
      if(this.thisRecurringJournal.isnullStartDate())
        this.thisRecurringJournal.setStartDate(this.thisRecurringJournal.getNextPostDate());
      
      updateNextPostDate();
      success = true;
    } catch (JDataUserException ex) {
      throw new RuntimeException(ex);
    } finally {
      DBConnection.commitOrRollback(TRANSACTION, success);
    }
  }

  /**
   * This method will calculate the next post date from the frequency of the recurring
   * transaction and will save that date to the database
   */
  private void updateNextPostDate() throws JDataUserException {
    // Frequency 0 adds 7 days, 1 adds 14, 2 adds one month and 3 adds three. Any other value
    // leaves the date unchanged, but it is still saved.
    GregorianCalendar cal = new GregorianCalendar();
    cal.setTime(this.thisRecurringJournal.getNextPostDate());
    GregorianCalendar startCal = null;
    
    //Three values that are used for dealing with month calculations.
    int daysInCurrentMonth = 0;
    int preferredDayOfMonth = 1;
    int actualNextDayOfMonth = 1;
    
    
    switch(this.thisRecurringJournal.getFrequency()) {
      case 0 : //Weekly
        cal.add(GregorianCalendar.DAY_OF_YEAR, 7);
        this.thisRecurringJournal.setNextPostDate(cal.getTime());
        break;
      case 1 : //Fortnightly
        cal.add(GregorianCalendar.DAY_OF_YEAR, 14);
        this.thisRecurringJournal.setNextPostDate(cal.getTime());
        break;
      // Example: start 31 Jan and next 31 Jan gives 28 Feb, because adding the month clamps the
      // day. From 28 Feb the next date is 31 Mar, since the day comes from the start date and not
      // from the last post.
      case 2 : //Monthly
        //One month from current post date in calendar
        cal.add(GregorianCalendar.MONTH, 1);
        //Find the number of days in this month
        daysInCurrentMonth = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        //Get preferred day of the month, this would have been set on first creation of the recurring transaction.
        startCal = new GregorianCalendar();
        // The start date must be set here. runJournal fills it on the first run.
        startCal.setTime(this.thisRecurringJournal.getStartDate());
        preferredDayOfMonth = startCal.get(GregorianCalendar.DAY_OF_MONTH);
        //Next day of month can't be more than the number of days in this month, so the next date = min(days in month,preferred days)
        actualNextDayOfMonth = Math.min(daysInCurrentMonth,preferredDayOfMonth);
        //Set the day of the new calendar to the calculated day
        cal.set(GregorianCalendar.DAY_OF_MONTH,actualNextDayOfMonth);
        //Update to new date below
        this.thisRecurringJournal.setNextPostDate(cal.getTime());
        break;
      // Same day rule as monthly: a start on 30 Nov gives 28 or 29 Feb, then 30 May.
      case 3 : //Quarterly
        //Three months from current post date in calendar
        cal.add(GregorianCalendar.MONTH, 3);
        //Find the number of days in this month
        daysInCurrentMonth = cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        //Get preferred day of the month, this would have been set on first creation of the recurring transaction.
        startCal = new GregorianCalendar();
        startCal.setTime(this.thisRecurringJournal.getStartDate());
        preferredDayOfMonth = startCal.get(GregorianCalendar.DAY_OF_MONTH);
        //Next day of month can't be more than the number of days in this month, so the next date = min(days in month,preferred days)
        actualNextDayOfMonth = Math.min(daysInCurrentMonth,preferredDayOfMonth);
        //Set the day of the new calendar to the calculated day
        cal.set(GregorianCalendar.DAY_OF_MONTH,actualNextDayOfMonth);
        //Update to new date below
        this.thisRecurringJournal.setNextPostDate(cal.getTime());
        break;
    }    
    thisRecurringJournal.save();
  }
  
  private TransactionDetailEntry createTDEFromRJD(RecurringJournalDetail myCurrentRecurringDetail)
  {
    TransactionDetailEntry result = new TransactionDetailEntry();
    // The nsuk links the row back to its detail in detailMap.
    result.setNsuk(myCurrentRecurringDetail.getNsuk());
    result.setLedger(myCurrentRecurringDetail.getLedger());
    result.setCode(myCurrentRecurringDetail.getAccountCode());
    if(myCurrentRecurringDetail.getLedger().equals("P"))
    {
      try {
        Supplier aSupplier = Supplier.findbyPK(myCurrentRecurringDetail.getAccountCode());
        result.setSupplier(aSupplier);
      } catch (JDataNotFoundException jde) {
        throw new RuntimeException(jde);
      }
    }
    result.setDepot(myCurrentRecurringDetail.getDepot());
    if(myCurrentRecurringDetail.isnullCostCentre() == false)
    {
      result.setCC(CostCentre.findbyPK(myCurrentRecurringDetail.getCostCentre()));
    }
    if (myCurrentRecurringDetail.getDebitOrCredit() == 0){
        result.setCreditAmount(new BigDecimal("0"));
        result.setDebitAmount(myCurrentRecurringDetail.getAmount());
    } else {
        result.setDebitAmount(new BigDecimal("0"));
        result.setCreditAmount(myCurrentRecurringDetail.getAmount());          
    }
    result.setReference(myCurrentRecurringDetail.getReference());
    result.setNoteText(myCurrentRecurringDetail.getNoteText());
	return result;
  }
  
  /**
   * Any non-zero debit, negative included, makes the line a debit. Otherwise the credit amount is
   * stored with flag 1, so debit 0 and credit 75 give flag 1 and amount 75. If both are zero, the
   * line is stored as credit 0.
   */
  private void updateRJDFromTDE(TransactionDetailEntry myJournalDetailEntry, RecurringJournalDetail myRecurringJournalDetail)
  {
	  if (myJournalDetailEntry.getDebitAmount().compareTo(new BigDecimal("0")) != 0)
	  {
	      myRecurringJournalDetail.setDebitOrCredit(0);
	      myRecurringJournalDetail.setAmount(myJournalDetailEntry.getDebitAmount());
	  } else {
	      myRecurringJournalDetail.setDebitOrCredit(1);
	      myRecurringJournalDetail.setAmount(myJournalDetailEntry.getCreditAmount());          
	  }
	  myRecurringJournalDetail.setDepot(myJournalDetailEntry.getDepot());
	  myRecurringJournalDetail.setLedger(myJournalDetailEntry.getLedger());
	  myRecurringJournalDetail.setAccountCode(myJournalDetailEntry.getCode());
	  myRecurringJournalDetail.setCostCentre(myJournalDetailEntry.getCC());
	  myRecurringJournalDetail.setReference(myJournalDetailEntry.getReference());
	  myRecurringJournalDetail.setNoteText(myJournalDetailEntry.getNoteText());
  }
}

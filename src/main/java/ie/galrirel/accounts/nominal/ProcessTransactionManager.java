/*
 * Holds a journal being entered as a list of detail lines and shows it in an editable table. The
 * detail lines shown and edited in the table come from that list. The list is totalled on demand
 * and posted to the database in one transaction. An accrual journal also posts a negated copy of
 * every line in the next period. Call getGeneratedProcessMatchItemBatches before completeProcess
 * if asset-register match batches should be finished with the posting.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.ProcessMatchPlantItemBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProcessTransactionManager
{

	/**
	 * Owns the detail lines; the table model, totals and posting all read its object list.
	 */
	protected TMJournalEntry thisTMJournalEntry = null;

	protected DCSTableModel thisDetailTM = null;

	protected DCSComboBoxModel sourceModel = null;

	protected boolean isAccrual = false;

	// Transaction types

	public static final int JOURNAL = 1;

	public static final int ACCRUAL = 2;

	protected int journalType = 0;

	protected Date date = null;

	protected boolean nominalJournal = true;

	// fields for table display

	public static final int _LEDGER = 0;

	public static final int _DEPOT = 1;

	public static final int _CODE = 2;

	public static final int _ACC_NAME = 3;

	public static final int _COST_CENTRE = 4;

	public static final int _DEBIT_AMOUNT = 5;

	public static final int _CREDIT_AMOUNT = 6;

	public static final int _REF = 7;

	public static final int _DESCRIPTION = 8;

	public static final int _NOTE_TEXT = 9;

	/**
	 * Worked out once when the class loads, so depots or cost centres added later do not change
	 * which table cells are editable.
	 */
	protected static final boolean singleCC = CostCentre.listCCs().size() == 1;

	protected static final boolean singleDepot = Depot.listAllDepots().size() == 1;

	protected final BigDecimal ZERO = BigDecimal.valueOf(0);

	/**
	 * Stays null until getGeneratedProcessMatchItemBatches runs; getProcessMatchItemBatches turns
	 * null into an empty list.
	 */
	protected List plantMatchProcesses = null;
	
	protected BeanTableModel thisBeanTM = null;

	/**
	 * Running totals that getDetailsTotal overwrites on each call, so they are only current right
	 * after a getter runs.
	 */
	protected BigDecimal debit = ZERO, credit = ZERO;

	public ProcessTransactionManager()
	{
	}

	public ProcessTransactionManager(final int entryType, final String ledger)
	{
		// The entry must exist before buildDetailTM, because the table model is built from its
		// object list.
		thisTMJournalEntry = new TMJournalEntry();
		thisTMJournalEntry.setLedger(ledger);
		// True only when the ledger is exactly "N", since matches needs the whole string to match.
		nominalJournal = ledger.matches("N");
		buildDetailTM();
		journalType = entryType;
		if (journalType == ACCRUAL)
			isAccrual = true;
	}

	/**
	 * This is a little like a GRN. By default, we assume there is at least one debit entry and one credit entry. So
	 * this is how the Journal is intialised
	 */
	public void loadFirstTransactions()
	{
		// Both starter lines are nominal lines with no account or amounts set.
		TransactionDetailEntry firstEntry = new TransactionDetailEntry();
		firstEntry.setLedger("N");
		TransactionDetailEntry nextEntry = new TransactionDetailEntry();
		nextEntry.setLedger("N");
		thisTMJournalEntry.getObjectList().add(firstEntry);
		thisTMJournalEntry.getObjectList().add(nextEntry);

	}

	/**
	 * Adds every line's debit and credit from zero; a null amount on any line makes BigDecimal.add
	 * throw.
	 */
	private void getDetailsTotal()
	{
		debit = BigDecimal.ZERO;
		credit = BigDecimal.ZERO;
		for (int i = 0; i < thisTMJournalEntry.getObjectList().size(); i++)
		{
			TransactionDetailEntry currentDetailEntry = (TransactionDetailEntry) thisTMJournalEntry.getObjectList()
					.get(i);
			debit = debit.add(currentDetailEntry.getDebitAmount());
			credit = credit.add(currentDetailEntry.getCreditAmount());
			System.out.println("Debit : " + debit + "Credit : " + credit);
		}
	}

	public BigDecimal getDifference()
	{
		getDetailsTotal();
		// Positive when debits exceed credits: debits 150 and credits 100 give 50, and a balanced
		// journal gives zero.
		return debit.subtract(credit);
	}

	public BigDecimal getDebit()
	{
		getDetailsTotal();
		return debit;
	}

	public BigDecimal getCredit()
	{
		getDetailsTotal();
		return credit;
	}

	public Boolean isNominalJournal()
	{
		return nominalJournal;
	}

	public DCSComboBoxModel getSourceCBM()
	{
		String sql = "";
		// Accruals may only use source AC; other journals get nominal-ledger sources except AC, PA
		// and CP. The model is rebuilt and stored on each call.
		if (isAccrual)
		{
			sql = "select * from source where cod = 'AC'";
		}
		else
		{
			sql = "select * from source where cod not in ( 'AC','PA','CP' ) and ledger = 'N'";
		}
		sourceModel = Helper.buildDCSComboFromSQL(sql, "description", "cod");
		return sourceModel;
	}

	public void addNewLine(TransactionDetailEntry thisDetailEntry)
	{
		thisTMJournalEntry.addEntry(thisDetailEntry);
	}

	public TransactionDetailEntry getLine(int row)
	{
		// Uses the row number of the bean table model.
		return (TransactionDetailEntry) thisBeanTM.getBean(row);
	}

	public void removeLine(int row)
	{
		thisTMJournalEntry.removeRow(row);
	}

	public BeanTableModel getBeanTableModel()
	{
		return thisBeanTM;
	}

	public void setJournalSource(String thisSource)
	{
		thisTMJournalEntry.setSource(thisSource);
	}

	public String getJournalSource()
	{
		return thisTMJournalEntry.getSource();
	}

	public void setJournalLedger(String myLedger)
	{
		thisTMJournalEntry.setLedger(myLedger);
	}

	public void setBatchPeriod(Period period)
	{
		// The entry is null only when the no-argument constructor was used, and then the period is
		// dropped.
		if (thisTMJournalEntry != null)
		{
			thisTMJournalEntry.setOverrideNominalPeriod(period);
		}

	}

	/**
	 * The date will be used to generate the appropriate period. This will be done using the trigger on the batch
	 * (journal) If you want to override this and enter it in a particular period, use setBatchPeriod.
	 * 
	 * @param myDate
	 */
	public void setJournalDate(Date myDate)
	{
		date = myDate;

		thisTMJournalEntry.setDate(date);
	}

	public Date getJournalDate()
	{
		return date;
	}

	public Period getJournalPeriod()
	{
		return thisTMJournalEntry.getBatchPeriod();
	}

	/** @return The batch number generated for this journal */
	public int completeProcess()
	{
		// Stays -1 unless update returns a batch number, and a thrown DCException also rolls back.
		int result = -1;
		DBConnection.startTransaction("Process Journal");
		boolean success = false;

		try
		{
			final Collection matches = getProcessMatchItemBatches();

			TMJournalEntry reverseAccrual = null;
			// The reversing journal copies the ledger, location, note and date of the main one but
			// uses source RA.
			if (isAccrual)
			{
				reverseAccrual = new TMJournalEntry();
				reverseAccrual.setSource("RA");
				reverseAccrual.setLedger(thisTMJournalEntry.getLedger());
				reverseAccrual.setLocation(thisTMJournalEntry.getLocation());
				reverseAccrual.setNote(thisTMJournalEntry.getNote());
				reverseAccrual.setDate(date);
			}

			for (int i = 0; i < thisTMJournalEntry.getObjectList().size(); i++)
			{
				TransactionDetailEntry currentDetailEntry = (TransactionDetailEntry) thisTMJournalEntry.getObjectList()
						.get(i);
				// Lines with no date of their own take the journal date, which is still null if
				// setJournalDate was never called.
				if (currentDetailEntry.getDate() == null)
					currentDetailEntry.setDate(date);

				if (isAccrual)
				{
					// Each line is cloned and its amounts are multiplied by -1, so a debit of 100
					// reverses as a debit of -100. The home-currency amount is negated with no
					// null check.
					TransactionDetailEntry reverseDetailEntry = (TransactionDetailEntry) currentDetailEntry.clone();
					// if it is a reversing detail, flip
					if (reverseDetailEntry.getCreditAmount() != null)
						reverseDetailEntry.setCreditAmount(reverseDetailEntry.getCreditAmount().multiply(
								new BigDecimal("-1")));
					if (reverseDetailEntry.getDebitAmount() != null)
						reverseDetailEntry.setDebitAmount(reverseDetailEntry.getDebitAmount().multiply(
								new BigDecimal("-1")));
					reverseDetailEntry.setHomeCurrencyAmount(reverseDetailEntry.getHomeCurrencyAmount().multiply(
							new BigDecimal("-1")));
					reverseDetailEntry.setDate(date);

					reverseAccrual.addEntry(reverseDetailEntry);
				}
			}

			thisTMJournalEntry.setDate(date);
			// The reversal's period is read only after update, so the main batch's period has been
			// set before nextperiod is taken.
			result = thisTMJournalEntry.update();
			if (isAccrual)
			{
				reverseAccrual.setOverrideNominalPeriod(thisTMJournalEntry.getBatchPeriod().nextperiod());
				reverseAccrual.update();
			}
			
			// Only batches that hold a "process" value are completed, each stamped with this
			// journal's batch and date inside the same transaction.
			final Iterator it = matches.iterator();
			while (it.hasNext()) {
				final HashMap matchBatch = (HashMap)it.next();
				final ProcessMatchPlantItemBatch matchProcess = (ProcessMatchPlantItemBatch)matchBatch.get("process");
				if (matchProcess != null) {
					matchProcess.setBatch(thisTMJournalEntry.getBatch());
					matchProcess.setMatchDate(this.date);
					matchProcess.completeProcess();
				}
			}
			success = true;

		}
		catch (DCException dc)
		{
			throw new WrappedException(dc);
		}

		finally
		{
			// Commits only if every step above finished, otherwise rolls back the whole journal
			// and its reversal.
			DBConnection.commitOrRollback("Process Journal", success);
		}
		return result;

	}

	protected void buildDetailTM()
	{
		// The table columns come from getJournalDetailColumns, so the column order depends on the
		// depot and cost-centre counts at build time.
		thisBeanTM = new BeanTableModel(thisTMJournalEntry.getObjectList(), getJournalDetailColumns())
		{
			public boolean isCellEditable(int row, int col)
			{
				TransactionDetailEntry jde = (TransactionDetailEntry) getBean(row);
				// The column numbers count the Depot and Cost Centre columns, which are left out with one of each.
				if (findColumn("Depot") < 0 && col >= _DEPOT)
					col++;
				if (findColumn("Cost Centre") < 0 && col >= _COST_CENTRE)
					col++;
				// Example: with one depot and one cost centre, view column 3 becomes 4 and then 5,
				// which is the debit column and so editable.
				switch (col)
				{

				case _DEPOT:
					// Depot is editable only on sales-ledger lines when more than one depot
					// exists.
					if (jde.isSalesLedger() && !singleDepot)
						return true;
					else
						return false;
				case _ACC_NAME:
					return false;							
				case _COST_CENTRE:
					// Cost centre is editable only on nominal lines whose nominal account is a
					// trading one, and only when several cost centres exist.
					if (jde.isNominalLedger() && !singleCC && jde.getNominal() != null && jde.getNominal().isTrading())
						return true;
					else
						return false;
				default:
					return true;
				}
			}
		};
	}

	private static final LinkedMap getJournalDetailColumns()
	{
		LinkedMap map = new LinkedMap();

		map.put("Ledger", "ledger");

		// Depot and Cost Centre columns appear only when more than one of each exists, and
		// isCellEditable shifts column numbers to match.
		if (Depot.listAllDepots().size() > 1)
		{
			map.put("Depot", "depotObject");
		}

		map.put("Account", "account");
		map.put("Name", "accountDescription");

		if (CostCentre.listCCs().size() > 1)
		{
			map.put("Cost Centre", "costCentre");
		}

		map.put("Debit", "debitAmount");
		map.put("Credit", "creditAmount");
		map.put("Ref", "reference");
		map.put("Description", "description");
		map.put("Notes", "noteText");

		return map;
	}

	public Collection getGeneratedProcessMatchItemBatches() {

		// The list is rebuilt on each call, so earlier batches, and any "process" values added to
		// them, are dropped.
		this.plantMatchProcesses = new ArrayList();
		final List matchesCollected = new ArrayList();
		final List registers = AssetRegister.getList();
		
		for (int i = 0; i < this.thisTMJournalEntry.getObjectList().size(); i++) {
			final TransactionDetailEntry entry = (TransactionDetailEntry)this.thisTMJournalEntry.getObjectList().get(i);
			final Iterator iter = registers.iterator();
			while (iter.hasNext()) {
				final AssetRegister assetReg = (AssetRegister)iter.next();
				// Only capitalised registers whose suspense account matches this entry's code
				if (!assetReg.isNonCapitalised() && (entry.getCode().equals(assetReg.getNominalSuspense()))) {
					final HashMap matchBatch = new HashMap();
					matchBatch.put("register", assetReg);
			        // The total is whichever side the line is on. A line that matches two
			        // registers gives two batches and is marked as an equipment-suspense line.
			        matchBatch.put("total", entry.isDebit() ? entry.getDebitAmount() : entry.getCreditAmount());
					matchBatch.put("isDebit", entry.isDebit());
					this.plantMatchProcesses.add(matchBatch);
					entry.setEquipSuspense(true);
				}
			}
		}
		
		return this.plantMatchProcesses;
	}
	
	public Collection getProcessMatchItemBatches() {
		
		if (this.plantMatchProcesses == null) return new ArrayList();
			
		return this.plantMatchProcesses; 
	
	}
	
}

package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;

import java.math.BigDecimal;
import java.util.HashMap;

public class RecurringJournalDetail implements BusinessObject
{
private static EntityTable thisTable = null;

	static
	{
	// nsuk is the only key column and has a getter but no setter here.
	String[] pks = { "nsuk" };
		thisTable = new EntityTable("rj_detail", RecurringJournalDetail.class, pks);
	}

/**
 * The row this class wraps 
 */
private JDataRow myRow = null;

/**
 * 		
 *	DEBIT=0 , 	CREDIT=1	
 **/
public static final int DEBIT = 0;

/**
 * 		
 *	DEBIT=0 , 	CREDIT=1	
 **/
public static final int CREDIT = 1;


/**
 * Constructor	
 */
public RecurringJournalDetail()
{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true);
	initialise();
}

/**
 * Constructor that takes a JDataRow rather than creating a new one	
 */
public RecurringJournalDetail(JDataRow dr)
{
	// The wrapped row keeps its own state. It is not put into creation mode and initialise() is
	// not run.
	myRow = dr;
}

/**
 * This method sets the default values for a new row after that row has been created
 */
private void initialise()
{
}

/**
 * Load the object ( via its row ) with the given primary key ( PK ). 
 */
public static final RecurringJournalDetail findbyPK(Integer pk)
{
	return (RecurringJournalDetail)thisTable.loadbyPK(pk);
}

/**
 * Load the object ( via its row ) with the given HashMap using the mapped statement passed by name.  
 */
public static RecurringJournalDetail findbyHashMap(HashMap fields, String mappedstatement)
{
	return (RecurringJournalDetail)thisTable.loadbyHashMap(fields,mappedstatement);
}

/**
 *	The caller must call save() to complete the delete 
 */
@Override
public final void setDeleted()
{
	myRow.setDeleted();
}

/**
 *	Called to recover deleted row before delete has been saved to the DB 
 */
public final void unDelete()
{
	myRow.unDelete();
}

/**
 *	returns true if the current row has been marked for delete
 */
@Override
public final boolean isDeleted()
{
	return myRow.isDeleted();
}

/** 
 *	This method sets the field row to that which is passed as the parameter
 */
@Override
public void setRow(JDataRow dr)
{
	myRow = dr;
}

/**
 *	Returns the JDataRow that this object wraps 
 */
@Override
public JDataRow getRow()
{
    return myRow;
}

/**
 *	Returns the EntityTable for this business object 
 */
public static EntityTable getET()
{
    return thisTable;
}

/**
 *	Equality is delegated to the wrapped row 
 */
@Override
public boolean equals(Object o)
{
	return myRow.equals(o);
}

/** 
  *	Roll back any changes made to the values
  */
public void revert()
{
	myRow.revert();
}

/**
 *	Call when the the user hit the cancel button 
 */
public final void cancel()
{
	// A row that was never saved is marked for delete instead of being reverted, since there is
	// nothing to go back to. Like setDeleted(), it still needs save().
	if(isInCreation())
		setDeleted();
	else
		revert();
}

/**
 *	Call when the the user hit the save button 
 */
public final void virtualSave()
	throws JDataUserException
{
	// The snapshot is taken after creation mode ends, so a later revert() or cancel() comes back
	// to these values instead of deleting the row.
	readyToSave();
	//	Mark the entity as not being created 
	myRow.setInCreation(false);
	//	Update the current snapShot to reflect the current data values - this is so the revert() method will work
	myRow.snapShot();
}


	/* Setters and getters for the nodes Matching database */
	public final java.math.BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}
	public final void setAmount( java.math.BigDecimal fld)
	{
		 myRow.setBigDecimal("amount", fld);
	}

	public final boolean isnullAmount()
	{
		if (myRow.getColumnValue("amount") == null)
		{
			return true;
		}
		return false;
	}
	public final int getJournal()
	{
		return myRow.getInt("journal");
	}
	public final void setJournal( int fld)
	{
		 myRow.setInt("journal", fld);
	}

	public final void setJournal( Integer fld)
	{
		 myRow.setInteger("journal", fld);
	}

	public final boolean isnullJournal()
	{
		if (myRow.getColumnValue("journal") == null)
		{
			return true;
		}
		return false;
	}
	public final int getDepot()
	{
		return myRow.getInt("depot");
	}
	public final void setDepot( int fld)
	{
		 myRow.setInt("depot", fld);
	}

	public final void setDepot( Integer fld)
	{
		 myRow.setInteger("depot", fld);
	}

	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
			return true;
		}
		return false;
	}
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getAccountCode()
	{
		return myRow.getString("account_code");
	}
	public final void setAccountCode( String fld)
	{
		 myRow.setString("account_code", fld);
	}

	public final boolean isnullAccountCode()
	{
		if (myRow.getColumnValue("account_code") == null)
		{
			return true;
		}
		return false;
	}
	public final String getCostCentre()
	{
		return myRow.getString("cost_centre");
	}
	public final void setCostCentre( String fld)
	{
		 myRow.setString("cost_centre", fld);
	}

	public final boolean isnullCostCentre()
	{
		if (myRow.getColumnValue("cost_centre") == null)
		{
			return true;
		}
		return false;
	}
	public final int getNote()
	{
		return myRow.getInt("note");
	}
	public final void setNote( int fld)
	{
		 myRow.setInt("note", fld);
	}

	public final void setNote( Integer fld)
	{
		 myRow.setInteger("note", fld);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
			return true;
		}
		return false;
	}
	public final String getReference()
	{
		return myRow.getString("reference");
	}
	public final void setReference( String fld)
	{
		 myRow.setString("reference", fld);
	}

	public final boolean isnullReference()
	{
		if (myRow.getColumnValue("reference") == null)
		{
			return true;
		}
		return false;
	}
	public final int getDebitOrCredit()
	{
		return myRow.getInt("debit_or_credit");
	}
	public final void setDebitOrCredit( int fld)
	{
		 myRow.setInt("debit_or_credit", fld);
	}

	public final void setDebitOrCredit( Integer fld)
	{
		 myRow.setInteger("debit_or_credit", fld);
	}

	public final boolean isnullDebitOrCredit()
	{
		if (myRow.getColumnValue("debit_or_credit") == null)
		{
			return true;
		}
		return false;
	}
	public final String getLedger()
	{
		return myRow.getString("ledger");
	}
	public final void setLedger( String fld)
	{
		 myRow.setString("ledger", fld);
	}

	public final boolean isnullLedger()
	{
		if (myRow.getColumnValue("ledger") == null)
		{
			return true;
		}
		return false;
	}
	public final String getBankAccount()
	{
		return myRow.getString("bank_account");
	}
	public final void setBankAccount( String fld)
	{
		 myRow.setString("bank_account", fld);
	}

	public final boolean isnullBankAccount()
	{
		if (myRow.getColumnValue("bank_account") == null)
		{
			return true;
		}
		return false;
	}
	public final int getVatCode()
	{
		return myRow.getInt("vat_code");
	}
	public final void setVatCode( int fld)
	{
		 myRow.setInt("vat_code", fld);
	}

	public final void setVatCode( Integer fld)
	{
		 myRow.setInteger("vat_code", fld);
	}

	public final String getPaymentMethod()
	{
		return myRow.getString("payment_method");
	}
	public final void setPaymentMethod( String fld)
	{
		 myRow.setString("payment_method", fld);
	}

	public final boolean isnullPaymentMethod()
	{
		if (myRow.getColumnValue("payment_method") == null)
		{
			return true;
		}
		return false;
	}
	public final int getTransactionType()
	{
		return myRow.getInt("transaction_type");
	}
	public final void setTransactionType( int fld)
	{
		 myRow.setInt("transaction_type", fld);
	}

	public final void setTransactionType( Integer fld)
	{
		 myRow.setInteger("transaction_type", fld);
	}

	public final String getNominalId()
	{
		return myRow.getString("nominal_id");
	}
	public final void setNominalId( String fld)
	{
		 myRow.setString("nominal_id", fld);
	}

	public final boolean isnullNominalId()
	{
		if (myRow.getColumnValue("nominal_id") == null)
		{
			return true;
		}
		return false;
	}
	/**
	 *	returns true is the object is in creation mode 
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	/**
	 *	returns true is the object is 'saved in database' 
	 */
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 *	Put tests for transient fields heare
	 **/
	private final void readyToSave()
		throws JDataUserException
	{
	
	
	}
	
	/**
	 * Save the object ( via its row ), to the database	
	 */
	@Override
	public final void save()
			throws JDataUserException
	{
	
	// The note must be saved first, because saveNote() may change the note column that
	// myRow.save() then writes.
	readyToSave();
	saveNote();
	
	myRow.save(); 
	
	}
	/**
	 *	Returns the string form of the wrapped row 
	 */
	@Override
	public String toString()
	{
		return myRow.toString();
	}

    /**
     * Returns the nominal account description for nominal ledger lines, otherwise an empty string
     */
    public String getAccountDescription()
    { 
    	// Only ledger "N" (any case) is looked up in Nominal. Other ledgers, and codes with no
    	// Nominal row, give an empty string rather than null.
    	if ("N".equalsIgnoreCase(getLedger()))
    	{
        	try
        	{
            	Nominal nominal = Nominal.findbyPK(getAccountCode());
            	return nominal.getDescription();
        	}
        	catch (JDataNotFoundException jdnfe)
        	{
        	    return "";
        	}
    	}   		
    	return "";
    }
    
    
    /**
     * Returns null for credit lines. If debit_or_credit is neither DEBIT nor CREDIT, both this and
     * getCreditAmount() return null.
     */
    public java.math.BigDecimal getDebitAmount()
    {
    	if (getDebitOrCredit() == RecurringJournalDetail.DEBIT )
    		return getAmount();
    	else
    		return null;	
    }
    
    public java.math.BigDecimal getCreditAmount()
    { 	
    	if (getDebitOrCredit() == RecurringJournalDetail.CREDIT )
    		return getAmount();
    	else
    		return null;

    }


	/* Setters and getters for the nodes Matching database */
	public final String getDescription()
	{
		return myRow.getString("description");
	}
	public final void setDescription( String fld)
	{
		 myRow.setString("description", fld);
	}


	/*
	* Handling for the note as it will be out of step with the database .....
	*/
	private String notetext = null;
	private boolean notechanged = false;
	
	/**
	 * Gives null rather than a number when the column is empty, so updateNote can tell that there
	 * is no note yet.
	 */
	public final Integer getNoteNull()
	{
		if (isnullNote()) { return null; }

		return new Integer(getNote());
	} 
	
	public String getNoteText()
	{
		// Loads the text once and caches it. Returns null when the row has no note key, or when
		// the text was cleared while a key is still set, in which case it is read again.
		if(notetext == null &&  ! isnullNote())
				notetext =	NoteDB.GetNote(getNote());
		return notetext;
	}
	

	/**
	 * Only marks the text as changed. Nothing reaches NoteDB until save() runs.
	 */
	public void setNoteText(String text)
	{
		notetext = text;	
		notechanged = true;
	}
	
	/**
	 * Runs from save() before the row is written, so any note key it sets goes into the same row
	 * save. A deleted row passes null text for its note. Otherwise updateNote is only called when
	 * setNoteText() has been used. If the row then has no note key, the cached text is cleared
	 * too. setNoteText(null) raises notechanged, so the reset at the end must stay last.
	 */
	private void saveNote()
	{
			if(isDeleted()){
				setNote(NoteDB.updateNote(getNoteNull(), null));
			}else{
				if(notechanged)
					setNote(NoteDB.updateNote(getNoteNull(), notetext));
				if(isnullNote()){  
					setNoteText(null);  
				}  
			}
				notechanged = false;
	}

	
 
}

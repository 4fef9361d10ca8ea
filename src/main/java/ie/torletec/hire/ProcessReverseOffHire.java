package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.SigcapQueueDao;

import java.util.Iterator;

/**
 *
 *  Process to reverse an off hire, ie; call this class to complete the reverse
 * off hire process.
 *   - Does an off hire exist for the docket and location we are working with
 *   - Does a reverse off hire exist for the docket and location we are working with (ie has this already been reversed)
 *   - If a later reverse exists, it may only be reversed again when a collection came after it
 */
public class ProcessReverseOffHire extends ProcessOffHire
{
	protected int thisDocketLocation = 0; 		// Location we're working at
	protected int thisDocketNumber = 0;	  		// Docket number to reverse
	protected Hmhead revHmhead = null;			// The new head
	protected Hmhead collectionHmhead = null;	// The collection for this docket, if any
	protected Hmhead oldRevHmhead = null;		// The old head


  	/**
   	 *  Contsructor 
  	 */
  	public ProcessReverseOffHire()
  	{
  		super();
  	}

	/**
	 * Sets the location of the docket to reverse
   	 * 
   	 * @param i Docket Location
	 */
	public void setDocketLocation(int i)
  	{
	thisDocketLocation = i;
  	}

	/**
	 * Sets the number of the docket to reverse
   	 * @param i Docket Number
   	 *
	 */
  	public void setDocketNumber(int i)
  	{
	thisDocketNumber = i;
  	}

    /**
     * Checks whether the off hire may be reversed
     */
    @Override
  	public boolean okToReverse()
  	{
  	  	boolean ok = true; //innocent till proven guilty

	  	//1st of all get the head record
		try
		{
			// A missing doc type 7 head throws WrappedException rather than returning false. The
			// lookup also sets hmhead, which completeProcess reads.
			hmhead = Hmhead.findbyTypeNumberLocation((short)7, thisDocketNumber, (short)thisDocketLocation);
	  	}
		catch (JDataNotFoundException ex)
		{
	    	throw new WrappedException(ex);
	    }

		//Look for a collection on the same docket
		try
		{
			// A collection is optional; collectionHmhead stays null when none is found.
			collectionHmhead = Hmhead.findbyTypeNumberLocation((short)27, thisDocketNumber, (short)thisDocketLocation);
		}
		catch (JDataNotFoundException e)
		{
			//No collection
		}


		//Check thats it's not already been reversed
		ok=true;
		try
		{
			revHmhead = Hmhead.findbyTypeNumberLocation((short)17, thisDocketNumber, (short)thisDocketLocation);

		}
		catch (JDataNotFoundException e)
		{
		    //This is good - we have not reversed yet
		    return ok;
		}




		//If the reverse docket number is lt the docket number it does not relate to the one we are reversing
	  	if (revHmhead.getHmheadId() <= hmhead.getHmheadId())
	  	{
		   	// A doc type 17 head whose id is not above the off hire head's id belongs to an
		   	// earlier cycle and does not block reversal.
		   	return ok;
	  	}

		//Already reversed: only allowed again if a collection came after the reverse
		if (collectionHmhead == null || collectionHmhead.getHmheadId() <= revHmhead.getHmheadId())
		{
			// For example, with off hire head 100 and reverse head 120: with no collection, or
			// with a collection at 110, this returns false. A collection at 130 lets the reversal
			// through.
			return false;
		}

		return true;

 	}


    /**
     * Complete the process
     */
    @Override
    public void completeProcess()
    {
        // By default the sigcap queue entry is marked MANUAL when POD is in use.
        completeProcess(true);
    }


    /**
     * Complete the process
     * @param markSigcapQueueAsSignedManually if True the HireMovement's record in sigcap_queue is set to signed, manually
     */
    public void completeProcess(boolean markSigcapQueueAsSignedManually)
    {

		//If its been checked and is not ok, return
  		if (okToReverse() != true)
  		{
	    	// When reversal is not allowed, nothing is written and no transaction is started. The
	    	// check above also reloaded hmhead, which the steps below read.
	    	return;
	    }


  		String transName = "ReverseOffHire";
  		DBConnection.startTransaction(transName);
		boolean success = false;
		try
		{
	  		  try
	  		  {



                Chdetail aRentalLine = null;

				//Create a new hmhead, and populate with data from the old
		    	revHmhead = new Hmhead();
		    	// revHmhead held the existing doc type 17 head from okToReverse. It is replaced
		    	// here by a new head that copies customer, depot, location and docket number from
		    	// the off hire head.
		    	revHmhead.setCust(hmhead.getCust());
		    	revHmhead.setDat(SystemInfo.getOperatingDate());
		    	revHmhead.setDepot(hmhead.getDepot());
		    	revHmhead.setDocType((short)17);
		    	revHmhead.setLocation(hmhead.getLocation());
		    	revHmhead.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		    	revHmhead.setTim(SystemInfo.getOperatingDate());
		    	revHmhead.setDocNumber(hmhead.getDocNumber());



				//Now loop through the hmdetails (ie the off hires) and restore the contract status
				Iterator iter = hmhead.getRentalLines().iterator();
				while (iter.hasNext())
				{
					Hmdetail aHmdetail = (Hmdetail)iter.next();
					// Now get the related rental line (chdetail)
					try
					{
						// Details with no matching contract line are skipped and get no reverse
						// line.
						aRentalLine = Chdetail.findbyLocationContractLin(aHmdetail.getContractLocation(), aHmdetail.getContract(), aHmdetail.getContractLine());

						// Now change status of this line
						if (aRentalLine.getPrevStatus() == null)
						{
						// With no prevStatus the line falls back to 0. A restored prevStatus is
						// cleared, so a second reversal of the line lands on 0.
						aRentalLine.setStatus(0);// No previous status recorded
						}
						else
						{
						aRentalLine.setStatus(aRentalLine.getPrevStatus());
						aRentalLine.setPrevStatus(null);
						}
						aRentalLine.save();
						//Create a new rental line, populate with data from the old
						Hmdetail hireMovement = revHmhead.newRentalLine();
						hireMovement.setDocType((short)17);
						hireMovement.setContractLine(aRentalLine.getLineNumber());
						hireMovement.setContractLocation(new Integer(aRentalLine.getLocation()).shortValue());
						hireMovement.setDat(SystemInfo.getOperatingDate());
						hireMovement.setDocNumber(revHmhead.getDocNumber());
						hireMovement.setLocation(new Integer(aRentalLine.getLocation()).shortValue());
						hireMovement.setChargePeriod(aRentalLine.getChargePeriod());
						hireMovement.setContract(aRentalLine.getDocumentNo());
						hireMovement.setPdesc(aRentalLine.getPdesc());
						hireMovement.setQty(aRentalLine.getQty());
						hireMovement.setNotes(aRentalLine.getNote());
						hireMovement.setReg(aRentalLine.getReg());
						
						hireMovement.setTim(SystemInfo.getOperatingDate());

                        // Update the plant on hire value; a failure here is ignored
                        if (!ProcessPlantMovement.processReverseOffHire(aRentalLine.getDetailLocation(), aRentalLine))
                        {
                        }
					}
					catch (JDataNotFoundException jdx)
					{
						//Item not on Contract
					}
				}

				//Now save the lines
	    		if (revHmhead.getRentalLines().size() > 0)
	    		{
					//Mark the earlier reverse head and its extension as deleted
					try
					{
						// This runs before saveAllDetails, while the new doc type 17 head is still
						// unsaved, so it finds the earlier reverse head. The extension is marked
						// deleted before the head. Nothing is deleted when no line matched.
						oldRevHmhead = Hmhead.findbyTypeNumberLocation((short)17, thisDocketNumber, (short)thisDocketLocation);
						oldRevHmhead.getMyExt().setDeleted();
						oldRevHmhead.getMyExt().save();
						oldRevHmhead.setDeleted();
						oldRevHmhead.save();
					}
					catch (JDataNotFoundException jd)
					{
						//No earlier reverse
					}
					catch (JDataUserException ju)
					{
						throw new WrappedException(ju);
					}
	 	 			revHmhead.saveAllDetails();
				}
				
				//Handle POD
				if(SystemConfiguration.isPODInUse() && markSigcapQueueAsSignedManually) {
					
					//Mark as manual
					try {
						// The queue entry is keyed by the off hire head id. This whole step is
						// skipped when the caller passes false.
						SigcapQueueDao dao = SigcapQueueDao.findbyHireMovement(hmhead.getHmheadId());
						if(dao != null) {
							dao.setStatus(SigcapQueueDao.MANUAL);
							dao.save();
						}
					} catch (JDataNotFoundException e) {
						// May not always exist; no need to do anything
					} catch (JDataUserException e) {
						
					}
				}
				


	        }
	        catch (JDataUserException jd)
	        {
	          throw new WrappedException(jd);
	        }

			// This is reached only when every step has finished. Otherwise commitOrRollback rolls
			// back every status change and deletion.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transName, success);
		}



  	}


}

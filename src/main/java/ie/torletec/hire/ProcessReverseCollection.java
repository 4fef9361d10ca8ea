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
 * Reverses a collection docket. It restores the status of each collected contract line and writes
 * a doc type 37 head with one movement line per restored line, all in one transaction. Set the
 * docket number and location before calling okToReverse or completeProcess.
 */
public class ProcessReverseCollection extends ProcessOffHire
{
	protected int thisDocketLocation = 0; 		// Location we're working at
	protected int thisDocketNumber = 0;	  		// Docket number to reverse
	protected Hmhead revHmhead = null;			// The new head


  	public ProcessReverseCollection()
  	{
  		super();
  	}

	/**
	 * Sets the location of the docket to reverse
	 */
	public void setDocketLocation(int i)
  	{
	thisDocketLocation = i;
  	}

  	public void setDocketNumber(int i)
  	{
	thisDocketNumber = i;
  	}

  	/**
  	 * Returns false only when this docket already has a doc type 37 head whose id is above the doc
  	 * type 27 head's id. A missing doc type 27 head throws WrappedException rather than returning
  	 * false. As a side effect this loads hmhead and revHmhead.
  	 */
  	public boolean okToReverse()
  	{
  	  	boolean ok = true; //innocent till proven guilty

	  	//1st of all get the head record
		try
		{
			hmhead = Hmhead.findbyTypeNumberLocation((short)27, thisDocketNumber, (short)thisDocketLocation);

	  	}
		catch (JDataNotFoundException ex)
		{
	    	throw new WrappedException(ex);
	    }


		//Check thats it's not already been reversed
		ok=true;
		try
		{
			revHmhead = Hmhead.findbyTypeNumberLocation((short)37, thisDocketNumber, (short)thisDocketLocation);
		}
		catch (JDataNotFoundException e)
		{
		return ok;
		}

		//If the reverse docket number is lt the docket number it does not relate to the one we are reversing
	  	if (revHmhead.getHmheadId() <= hmhead.getHmheadId())
	  	{
		   	return ok;
	  	}

		// A later reverse already exists for this collection
		return false;

 	}

 	public void completeProcess()
 	{

		//If its been checked and is not ok, return
  		if (okToReverse() != true)
  		{
	    	return;
	    }


  		String transName = "ReverseCOLLECTION";
  		DBConnection.startTransaction(transName);
		boolean success = false;
		try
		{
	  		  try
	  		  {

				

				//Create a new hmhead, and populate with data from the old
		    	revHmhead = new Hmhead();
		    	revHmhead.setCust(hmhead.getCust());
		    	revHmhead.setDat(SystemInfo.getOperatingDate());
		    	revHmhead.setDepot(hmhead.getDepot());
		    	revHmhead.setDocType((short)37);
		    	revHmhead.setLocation(hmhead.getLocation());
		    	revHmhead.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		    	revHmhead.setTim(SystemInfo.getOperatingDate());
		    	revHmhead.setDocNumber(hmhead.getDocNumber());

				Chdetail aRentalLine = null;
				//Now loop through the hmdetails (ie the collection lines) and restore the contract status
				Iterator iter = hmhead.getRentalLines().iterator();
				while (iter.hasNext())
				{
					Hmdetail aHmdetail = (Hmdetail)iter.next();
					// Now get the related rental line (chdetail)
					try
					{
						// A detail with no matching contract line throws JDataNotFoundException
						// and is skipped, so it gets no reverse line.
						aRentalLine = Chdetail.findbyLocationContractLin(aHmdetail.getContractLocation(), aHmdetail.getContract(), aHmdetail.getContractLine());

						// Now change status of this line
						if (aRentalLine.getPrevStatus() == null)
						{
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
						hireMovement.setDocType((short)37);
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
	 				// saveAllDetails runs only when at least one line matched.
	 				revHmhead.saveAllDetails();
				}
				
				//deal with POD
				if(SystemConfiguration.isPODInUse()) {
					try {
						// The queue entry is looked up by the original collection head id, not the
						// new head.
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

			// This is reached only when every step above has finished. Any exception leaves it
			// false, and commitOrRollback then rolls back all line status changes.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
  	}
}

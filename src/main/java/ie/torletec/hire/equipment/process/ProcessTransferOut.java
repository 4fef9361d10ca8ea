/*
 * Moves a single item to a new depot in one transaction and reports the outcome to Observable
 * observers as an Integer code. The item and the destination are set directly, or the item through
 * a SingleItem property change; a ProcessTransferOut property change runs process. An item whose
 * status is not 1, or one with a matching Chdetail record, is refused with ITEM_ON_HIRE and
 * nothing is written. A completed transfer is committed and then reported as UPDATE_SUCCESS.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.SingleItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

public class ProcessTransferOut extends Observable
implements PropertyChangeListener
{

	private SingleItem 				thisSingleItem;
	private Depot					newLocation;



	/** return values */
	public static final int UPDATE_SUCCESS 		= 0;
	public static final int ITEM_ON_HIRE		= 1;


	public ProcessTransferOut()
	{
		super();
	}


	public void propertyChange(PropertyChangeEvent evt)
	{
		// One event matches at most one of the two names, so setting the item and running the
		// transfer arrive as separate events.
		if (evt.getPropertyName().equals("SingleItem"))
			setSingleItem((SingleItem)evt.getNewValue());

		if (evt.getPropertyName().equals("ProcessTransferOut"))
			process();
	}

	public void setNewLocation(Depot aDepot)
	{
		newLocation = aDepot;
	}

	public void setSingleItem(SingleItem anItem)
	{
		thisSingleItem = anItem;
	}

	public void process()
	{
		boolean success = false;

		String transaction = "Transfer Out";

		DBConnection.startTransaction(transaction);

		try
		{
			// The return still runs finally with success false, so the transaction is rolled back
			// and the success notice below is skipped.
			if (singleItemOnHire())
				return;

			ProcessPlantMovement.processTransferOut(thisSingleItem, newLocation);

			success = true;
		}
		catch(Exception rerr)
		{
			throw new RuntimeException(rerr);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}

		if (success)
		{
			// Observable delivers nothing unless setChanged comes first. Observers hear of success
			// only after the commit.
			setChanged();
			notifyObservers( Integer.valueOf(UPDATE_SUCCESS));
		}


	}



	/**
	 * Checks if the item is currently on hire
	 * @return boolean
	 */
	private boolean singleItemOnHire()
	{
		if (thisSingleItem.getStat() != 1)
		{
			// Observers are told of the refusal before process rolls back. The same code is sent
			// for both refusal causes.
			notify(ITEM_ON_HIRE);
			return true;
		}

		try
		{
			Chdetail ch = Chdetail.findbyPdescReg(
								thisSingleItem.getPdesc(),
								thisSingleItem.getCod());
			// Both a null result and a not-found exception mean that no Chdetail matches, so the
			// item may move.
			if (ch == null)
				return false;
		}
		catch(JDataNotFoundException err)
		{
			return false;
		}

		notify(ITEM_ON_HIRE);

		return true;
	}


	private void notify(int status)
	{
		setChanged();
		notifyObservers( Integer.valueOf(status));
	}

}

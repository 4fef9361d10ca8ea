/*
 * Receives a single item at the current system depot inside one database transaction. The caller
 * must supply the movement through setTransferOut before calling processTransferIn. The movement
 * is then updated and saved in the same transaction as the item transfer, so both are committed
 * together or both are rolled back.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.equipment.beans.PlantMovementBean;

public class ProcessTransferIn
{
	private PlantMovementBean transferOutBean;


	/** return values */
	public static final int UPDATE_SUCCESS 		= 0;
	public static final int ITEM_ON_HIRE		= 1;
	public static final int SINGLE_ITEM_EXISTS	= 2;

	public void processTransferIn()
	{

		boolean success = false;

		String transaction = "ProcessTransferIn";

		DBConnection.startTransaction(transaction);

		try
		{
			// An item whose status is not 8 is left untouched. Returning here still runs finally
			// with success false, so the transaction is rolled back.
			if (transferOutBean.getSingleItem().getStat() != 8)
				return;


			ProcessPlantMovement.processTransferIn(transferOutBean.getSingleItem(), SystemInfo.getDepot() );


			/**
			 * Update the movement bean
			 */
			transferOutBean.setContract(1);
			// Saved before success is set, so a failed save rolls back the item transfer too.
			transferOutBean.save();

			success = true;
		}
		catch(Exception rerr)
		{
			// The finally block rolls back first, then the failure reaches the caller unchecked.
			throw new RuntimeException(rerr);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}

	}

	public void setTransferOut(PlantMovementBean aBean)
	{
		transferOutBean = aBean;
	}


	/**
	 * Checks if the item is currently on hire
	 * @return boolean
	 */
	private boolean singleItemOnHire()
	{
		if (transferOutBean.getSingleItem().getStat() != 8)
			return true;

		try
		{
			Chdetail ch = Chdetail.findbyPdescReg(
								transferOutBean.getSingleItem().getPdesc(),
								transferOutBean.getSingleItem().getCod());
			if (ch == null)
				return false;
		}
		catch(JDataNotFoundException err)
		{
			return false;
		}

		return true;
	}

}

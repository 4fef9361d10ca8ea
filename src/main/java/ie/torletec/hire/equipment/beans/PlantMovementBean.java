/*
 * Wraps a plant movement record with the objects a screen needs to show it: the plant description,
 * the single item and the source depot, plus a selection flag. The display getters turn each
 * linked object into text.
 */
package ie.torletec.hire.equipment.beans;

import ie.galrirel.accounts.common.Depot;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantMovement;
import ie.torletec.hire.SingleItem;

public class PlantMovementBean extends PlantMovement
{

	PlantDesc 		myPlantDesc 	= null;
	SingleItem 		mySingleItem 	= null;
	Depot			myFromLocation	= null;

	boolean	selected = false;

	public PlantMovementBean()
	{
		super();
	}

	public void setSingleItem(SingleItem anItem)
	{
		mySingleItem = anItem;
	}

	public SingleItem getSingleItem()
	{
		return mySingleItem;
	}

	public void setPlantDesc(PlantDesc aPdesc)
	{
		myPlantDesc = aPdesc;
	}

	public PlantDesc getPlantDesc()
	{
		return myPlantDesc;
	}

	public void setFromLocation(Depot fromDepot)
	{
		myFromLocation = fromDepot;
	}

	public Depot getFromLocation()
	{
		return myFromLocation;
	}

	/**
	 * While no description is linked this returns an empty string, never null. The serial number
	 * and location name getters below follow the same rule.
	 */
	public String getDescription()
	{
		if (myPlantDesc == null)
			return "";
		return myPlantDesc.getDesc1();
	}

	public String getSerialNo()
	{
		if (mySingleItem == null)
			return "";
		return mySingleItem.getSerialNo();
	}

	public String getFromLocationName()
	{
		if (myFromLocation == null)
			return "";
		return myFromLocation.getDescr();
	}

	public void setSelected(boolean aFlag)
	{
		selected = aFlag;
	}

	/**
	 * A plain flag with no link to the movement data. Callers use it to mark rows chosen in a
	 * list.
	 */
	public boolean getSelected()
	{
		return selected;
	}


}

package ie.torletec.hire;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.hire.plantMovementType;

import java.util.Date;

/**
 * Writes pmoves rows and moves single items between statuses and depots. No method opens a
 * transaction: every caller runs them inside its own.
 */
public class ProcessPlantMovement
{
	/**
	 * Records a movement of a rental line (typ movementType) and sets the single item, if any, to
	 * status itemStat. pavailStat (every caller passes itemStat) is not used: a multiple's quantities by
	 * status (pavail) are not changed here.
	 */
	public static void processPmoves(short location, RentalLine line, int itemStat, int pavailStat, short depot, String cust,
			String text, int site, int movementType, SingleItem item, PlantDesc pdesc)
	{
		PlantMovement pm = new PlantMovement();
		pm.setTyp(movementType);
		pm.setPdesc(pdesc != null ? pdesc.getCod() : line.getPdesc());
		pm.setReg(line.getReg());
		pm.setQty(item != null || !(line instanceof DetailLine) ? 1 : ((DetailLine) line).getBDQty().intValue());
		pm.setFromLoc(location);
		pm.setToLoc(location);
		pm.setContract(line.getDocumentNo());
		pm.setLin(line.getLineNumber());
		pm.setDepot(depot);
		pm.setCust(cust);
		pm.setSite(site);
		pm.setTxt(text);
		pm.setWhenn(new Date());
		save(pm);
		if (item != null)
		{
			item.setStat((short) itemStat);
			save(item);
		}
	}

	/**
	 * Puts an off-hired (or collected) line back on hire: a hire movement (typ 2) and the single item, if any, back
	 * to status 2. True when written.
	 */
	public static boolean processReverseOffHire(short location, Chdetail line)
	{
		processPmoves(location, line, 2, 2, line.getDepot(), line.getCust(), "Reverse", 0, plantMovementType.HIRE.movementNumber(),
				line.getMySingleItem(), line.getMyPlantDesc());
		return true;
	}

	/** The item goes into transfer (stat 8); a pending typ 5 movement (contract 0) names the destination. */
	public static void processTransferOut(SingleItem item, Depot newLocation)
	{
		move(item, plantMovementType.TRANSFER_OUT.movementNumber(), item.getLocation(), newLocation.getCod(), 0);
		item.setStat((short) 8);
		save(item);
	}

	/** The item comes back into stock (stat 1) at the receiving depot, with a typ 13 movement. */
	public static void processTransferIn(SingleItem item, Depot receivingDepot)
	{
		move(item, plantMovementType.TRANSFER_IN.movementNumber(), item.getLocation(), receivingDepot.getCod(), 1);
		item.setStat((short) 1);
		item.getRow().setColumnValue("location", receivingDepot.getCod());
		save(item);
	}

	private static void move(SingleItem item, int typ, short from, short to, int contract)
	{
		PlantMovement pm = new PlantMovement();
		pm.setTyp(typ);
		pm.setPdesc(item.getPdesc());
		pm.setReg(item.getCod());
		pm.setQty(1);
		pm.setFromLoc(from);
		pm.setToLoc(to);
		pm.setContract(contract);
		pm.setWhenn(new Date());
		save(pm);
	}

	private static void save(ie.galrirel.JData.BusinessObject bo)
	{
		try
		{
			bo.save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
	}
}

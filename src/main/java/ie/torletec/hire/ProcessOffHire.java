package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.hire.plantMovementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a customer's rental lines off hire: writes an off-hire docket (type 7), or a collection docket
 * (type 27), keeps each line's status as its previous status and sets it off hire (9) or collected (12),
 * and records a movement per line, in one transaction.
 */
public class ProcessOffHire extends ProcessNewContract
{
	private final List<Chdetail> lines = new ArrayList<>();
	private boolean collection;

	public ProcessOffHire()
	{
		thisDocument = null;
	}

	/** true: the lines are collected (docket 27) rather than off-hired (docket 7). */
	public void setCollection(boolean b) { collection = b; }

	public void setCustomer(ie.galrirel.accounts.sales.Customer c) { thisCustomer = c; }

	/** Adds a rental line to be taken off hire. */
	public void saveNewRental(RentalLine line)
	{
		if (!lines.contains(line))
			lines.add((Chdetail) line);
		getContractTM().addDetailLine(line.getDocumentNo(), (DetailLine) line);
	}

	/** Nothing to reverse in a plain off-hire; the reverse processes say whether their docket may be reversed. */
	public boolean okToReverse() { return false; }

	public void completeProcess()
	{
		if (lines.isEmpty())
			throw new JDataRuntimeException("No rental lines chosen to off-hire");
		String trans = "OffHire";
		DBConnection.startTransaction(trans);
		boolean success = false;
		try
		{
			Chdetail first = lines.get(0);
			short location = first.getLocation();
			hmhead = new Hmhead();
			hmhead.setDocType((short) (collection ? 27 : 7));
			hmhead.setLocation(location);
			hmhead.setDocNumber(Hmhead.nextNumber(location, "return_no", "hmhead", "doc_number", hmhead.getDocType()));
			hmhead.setDepot(first.getDepot());
			hmhead.setCust(first.getCust());
			hmhead.setDat(SystemInfo.getOperatingDate());
			hmhead.setTim(new java.sql.Time(System.currentTimeMillis()));
			hmhead.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			for (Chdetail line : lines)
			{
				line.setPrevStatus(line.isnullStatus() ? null : line.getStatus());
				line.setStatus(collection ? Chdetail.STATUS_COLLECTED : Chdetail.STATUS_OFFHIRE);
				line.setDateIn(SystemInfo.getOperatingDate());
				line.save();
				Hmdetail d = hmhead.newRentalLine();
				fill(d, line);
				d.setDocType(hmhead.getDocType());
				ProcessPlantMovement.processPmoves(location, line, 4, 4, line.getDepot(), line.getCust(), "", 0,
						(collection ? plantMovementType.COLLECTION : plantMovementType.OFF_HIRE).movementNumber(),
						line.getMySingleItem(), line.getMyPlantDesc());
			}
			hmhead.saveAllDetails();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
	}

	public String getNextLabel() { return "Next Off-Hire"; }
	public BusinessProcess getNextProcess() { return null; }
	public BusinessProcess getModifyProcess() { return null; }
}

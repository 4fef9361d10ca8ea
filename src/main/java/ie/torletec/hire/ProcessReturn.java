/*
 * Returns a customer's hired rental lines. saveNewRental collects the chosen lines without
 * duplicates and registers each with the contract table model. completeProcess rejects any line
 * that already has a date in. Then, inside transaction "Return", it numbers a type-2 docket from
 * return_no and stamps each line's date in. It also adds a docket line and records a return
 * movement that sets the line's single item to status 1.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.hire.plantMovementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns hired plant: writes the return docket (getReturnDocket, type 2) with a line per rental line,
 * sets each line's date in, and records a return movement that makes its item available again, in one
 * transaction.
 */
public class ProcessReturn extends ProcessNewContract
{
	private final List<Chdetail> lines = new ArrayList<>();

	public ProcessReturn()
	{
		// This process has no header document of its own; the lines it returns belong to existing
		// contracts.
		thisDocument = null;
	}

	public void setCustomer(Customer c) { thisCustomer = c; }

	/** Adds a rental line to be returned. */
	public void saveNewRental(RentalLine line)
	{
		// The table model is told about the line even when it is already in the list.
		if (!lines.contains(line))
			lines.add((Chdetail) line);
		getContractTM().addDetailLine(line.getDocumentNo(), (DetailLine) line);
	}

	/** The return docket, made on first use. */
	public Hmhead getReturnDocket()
	{
		if (hmhead == null)
		{
			hmhead = new Hmhead();
			hmhead.setDocType((short) 2);
		}
		return hmhead;
	}

	public void completeProcess()
	{
		if (lines.isEmpty())
			throw new JDataRuntimeException("No rental lines chosen to return");
		// This check runs before the transaction opens, so one line already returned stops the
		// whole return with nothing written.
		for (Chdetail line : lines)
			if (!line.isnullDateIn())
				throw new JDataRuntimeException("Line " + line.getLin() + " of contract " + line.getContract() + " is already returned");
		String trans = "Return";
		DBConnection.startTransaction(trans);
		// success stays false if any step throws, so the finally block rolls back; a
		// JDataUserException is rethrown wrapped.
		boolean success = false;
		try
		{
			Chdetail first = lines.get(0);
			// The docket's location, depot and customer are taken from the first line only.
			short location = first.getLocation();
			Hmhead docket = getReturnDocket();
			docket.setLocation(location);
			docket.setDocNumber(Hmhead.nextNumber(location, "return_no", "hmhead", "doc_number", docket.getDocType()));
			docket.setDepot(first.getDepot());
			docket.setCust(first.getCust());
			docket.setDat(SystemInfo.getOperatingDate());
			docket.setTim(new java.sql.Time(System.currentTimeMillis()));
			docket.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			for (Chdetail line : lines)
			{
				line.setDateIn(SystemInfo.getOperatingDate());
				line.save();
				fill(docket.newRentalLine(), line);
				ProcessPlantMovement.processPmoves(location, line, 1, 1, line.getDepot(), line.getCust(), "", 0,
						plantMovementType.RETURN.movementNumber(), line.getMySingleItem(), line.getMyPlantDesc());
			}
			docket.saveAllDetails();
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

	public String getNextLabel() { return "Next Return"; }
	public BusinessProcess getNextProcess() { return null; }
	public BusinessProcess getModifyProcess() { return null; }
}

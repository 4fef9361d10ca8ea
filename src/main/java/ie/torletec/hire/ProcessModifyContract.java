package ie.torletec.hire;

import ie.galrirel.accounts.common.SystemInfo;

/**
 * Opens a saved contract for change: its lines are loaded, new lines are numbered after the last, and
 * completeProcess saves header and lines. Also gives transfer-from and transfer-to dockets (types 5 and 6)
 * for moving lines between sites.
 */
public class ProcessModifyContract extends ProcessNewContract
{
	protected Hmhead thisTransferFromDocket;
	protected Hmhead thisTransferToDocket;

	public ProcessModifyContract()
	{
		thisDocument = null;
	}

	/** Takes a saved contract and loads its lines and customer. */
	public void setDocument(BusinessDocument d)
	{
		thisDocument = d;
		if (d instanceof Chead)
			((Chead) d).loadAllDetails();
		thisCustomer = customerOf(d);
		getContractTM().loadDocumentDetails(d);
	}

	private Hmhead newDocket(short type, int number)
	{
		Hmhead h = new Hmhead();
		h.setDocType(type);
		h.setLocation((short) thisDocument.getLocation());
		h.setDocNumber(number);
		h.setDepot((short) thisDocument.getDepot());
		h.setCust(thisDocument.getCust());
		h.setDat(SystemInfo.getOperatingDate());
		h.setTim(new java.sql.Time(System.currentTimeMillis()));
		h.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		return h;
	}

	public Hmhead getTransferFromDocket()
	{
		if (thisTransferFromDocket == null)
			thisTransferFromDocket = newDocket(Hmhead.TRANSFER_FROM, Hmhead.nextNumber(thisDocument.getLocation(), "transfer_no", "hmhead", "doc_number", Hmhead.TRANSFER_FROM));
		return thisTransferFromDocket;
	}

	/** The transfer-to docket carries the transfer-from docket's number. */
	public Hmhead getTransferToDocket()
	{
		if (thisTransferToDocket == null)
			thisTransferToDocket = newDocket(Hmhead.TRANSFER_TO, getTransferFromDocket().getDocNumber());
		return thisTransferToDocket;
	}

	/** Adds a docket line for the rental line to the docket. */
	public void addRentalToHmhead(Hmhead docket, RentalLine line)
	{
		fill(docket.newRentalLine(), (Chdetail) line);
	}

	/** Saves the docket and its lines inside the caller's transaction. */
	public void saveDocket(Hmhead docket)
	{
		docket.saveAllDetails();
	}

	public void completeProcess()
	{
		validate();
		Chead h = (Chead) thisDocument;
		inTransaction("ModifyContract", () -> {
			numberLines(h, (short) h.getLocation());
			h.saveAllDetails();
		});
	}

	public String getNextLabel() { return "Open Contract"; }
	public BusinessProcess getNextProcess() { return null; }
	public BusinessProcess getModifyProcess() { return null; }
}

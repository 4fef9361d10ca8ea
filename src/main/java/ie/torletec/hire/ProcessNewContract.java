package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.hire.plantMovementType;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Creates a hire contract: a Chead with rental (Chdetail) and sale (Codetail) lines, numbered at the
 * depot, a delivery docket (Hmhead, type 1) and a hire movement per rental line, in one transaction.
 */
public class ProcessNewContract extends AbstractBusinessProcess
{
	protected boolean driverRequired = true;
	protected Hmhead hmhead;
	private boolean suspended;
	private boolean completed;
	private boolean poh;

	public ProcessNewContract()
	{
		Chead h = new Chead();
		h.setGoods(BigDecimal.ZERO);
		h.setVat(BigDecimal.ZERO);
		h.setTot(BigDecimal.ZERO);
		thisDocument = h;
	}

	/** The contract's location: one set on the document (e.g. the default service location), else the depot logged in at, else the customer's depot. */
	protected short getWorkingLocation()
	{
		if (thisDocument.getLocation() != 0)
			return (short) thisDocument.getLocation();
		if (SystemInfo.DEPOT_LOGGED_IN != 0)
			return SystemInfo.DEPOT_LOGGED_IN;
		return thisCustomer != null ? thisCustomer.getDepot() : 1;
	}

	/** Sets the customer named as default cash customer (depot.default_cash) of the working depot. */
	public void loadDefaultCashCustomer()
	{
		short depot = getWorkingLocation();
		try
		{
			String cash = Depot.findbyPK(depot).getRow().getString("default_cash");
			if (cash != null && !cash.trim().isEmpty())
				setCustomer(Customer.findbyDepotCust(depot, cash.trim()));
		}
		catch (JDataNotFoundException e)
		{
			// no default cash customer: the user picks one
		}
	}

	public void setSuspended(boolean b) { suspended = b; }
	/** Point-of-hire session (opened from the POH screens). */
	public void setPOH(boolean b) { poh = b; }
	public boolean isSuspended() { return suspended; }

	public void setCustomer(Customer c)
	{
		super.setCustomer(c);
		Chead h = (Chead) thisDocument;
		if (h.getPolicy() == null)
			h.setPolicy(c.getPolicy());
		if (h.getCalendar() == null)
			h.setCalendar(c.getCalendar());
	}

	/** Copies header details and the customer of another document into this new contract; its lines are entered anew. */
	public void copyDocument(BusinessDocument d)
	{
		copyHeader(d);
		thisCustomer = customerOf(d);
	}

	/** A new rental line of this contract, starting today and due back in a week; the caller fills it and passes it to saveNewRental. */
	public RentalLine addNewRental()
	{
		Chdetail d = new Chdetail();
		d.setHead(thisDocument);
		d.setQty(1);
		Date today = SystemInfo.getOperatingDate();
		d.setDateStarted(today);
		d.setDateFrom(today);
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		c.add(Calendar.DATE, 7);
		d.setDateDueBack(c.getTime());
		d.setTimeOut(new java.sql.Time(System.currentTimeMillis()));
		return d;
	}

	/** The equipment type of a contract line: its rates stay as the caller sets them. */
	protected void setPlantDesc(AbstractRentalLine r, String pdesc)
	{
		r.setPdesc(pdesc);
		r.getMyPlantDesc();
	}

	public boolean isConfirmContractForNewLines() { return false; }

	/** The workshop jobs of the contract's sale lines (each line's ProcessWsJobSpecial). */
	public java.util.Collection<ie.torletec.hire.workshop.data.WsJob> getJobs()
	{
		List<ie.torletec.hire.workshop.data.WsJob> jobs = new java.util.ArrayList<ie.torletec.hire.workshop.data.WsJob>();
		for (Object o : thisDocument.getSaleLines())
			if (((SaleLine) o).getProcessWsJobSpecial() != null)
				jobs.add(((SaleLine) o).getProcessWsJobSpecial().getJob());
		return jobs;
	}

	/** Called once the contract has its number, inside the completing transaction. */
	protected void handleCompletingJobs()
	{
	}

	/** The contract's delivery docket (type 1), made on first use. */
	public Hmhead getDeliveryDocket()
	{
		if (hmhead == null)
		{
			hmhead = new Hmhead();
			hmhead.setDocType((short) 1);
		}
		return hmhead;
	}

	/** Checks the contract can be completed: a customer and at least one line. */
	protected void validate()
	{
		if (thisCustomer == null)
			throw new JDataRuntimeException("Please choose a customer for the contract");
		if (thisDocument.getRentalLines().isEmpty() && thisDocument.getSaleLines().isEmpty())
			throw new JDataRuntimeException("The contract has no lines");
		for (Object o : thisDocument.getRentalLines())
			if (((Chdetail) o).getPdesc() == null)
				throw new JDataRuntimeException("A rental line has no equipment type");
	}

	public void completeProcess()
	{
		validate();
		inTransaction("NewContract", this::saveContract);
	}

	/** Numbers and saves the contract with its lines, delivery docket and hire movements. */
	private void saveContract()
	{
		Chead h = (Chead) thisDocument;
		short location = getWorkingLocation();
		Date now = new Date();
		h.setLocation(location);
		h.setContract(Hmhead.nextNumber(location, "contract_no", "chead", "contract"));
		h.setDat(SystemInfo.getOperatingDate());
		h.setTim(new java.sql.Time(now.getTime()));
		h.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		h.setStatus(suspended ? 1 : 0);
		numberLines(h, location);
		h.saveAllDetails();
		handleCompletingJobs();

		Hmhead docket = getDeliveryDocket();
		if (!h.getRentalLines().isEmpty() || !h.getSaleLines().isEmpty())
		{
			docket.setLocation(location);
			docket.setDocNumber(Hmhead.nextNumber(location, "delivery_no", "hmhead", "doc_number", docket.getDocType()));
			docket.setDepot((short) h.getDepot());
			docket.setCust(h.getCust());
			docket.setSiteId(siteId(h));
			docket.setDat(h.getDat());
			docket.setTim(h.getTim());
			docket.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			for (Object o : h.getRentalLines())
			{
				Chdetail line = (Chdetail) o;
				Hmdetail d = docket.newRentalLine();
				fill(d, line);
				ProcessPlantMovement.processPmoves(location, line, 2, 2, (short) h.getDepot(), h.getCust(), "", h.getSite(),
						plantMovementType.HIRE.movementNumber(), line.getMySingleItem(), line.getMyPlantDesc());
			}
			for (Object o : h.getSaleLines())
				docket.getSaleLines().add(Hmsales.of(docket, (Codetail) o));
			docket.saveAllDetails();
		}
		completed = true;
	}

	/** The custsite id of the contract's site, 0 for none. */
	static int siteId(BusinessDocument h)
	{
		if (h.getSite() == 0)
			return 0;
		try
		{
			return ie.galrirel.accounts.sales.CustomerSite.findbyDepotCustSite((short) h.getDepot(), h.getCust(), (short) h.getSite()).getID();
		}
		catch (JDataNotFoundException e)
		{
			return 0;
		}
	}

	/** Gives new lines the contract's key, customer and the next line numbers. */
	static void numberLines(Chead h, short location)
	{
		int lin = 0;
		for (List l : new List[] {h.getRentalLines(), h.getSaleLines(), h.getDisposalLines()})
			for (Object o : l)
				lin = Math.max(lin, ((DetailLine) o).isPersistent() ? lineOf(o) : 0);
		for (Object o : h.getRentalLines())
			if (!((Chdetail) o).isPersistent())
			{
				Chdetail d = (Chdetail) o;
				d.setLocation(location);
				d.setContract(h.getContract());
				d.setLin((short) ++lin);
				d.setCust(h.getCust());
				d.setDepot((short) h.getDepot());
			}
		for (Object o : h.getSaleLines())
			if (!((Codetail) o).isPersistent())
			{
				Codetail c = (Codetail) o;
				c.setLocation(location);
				c.setContract(h.getContract());
				c.setLin(++lin);
				c.setCust(h.getCust());
				c.setDepot((short) h.getDepot());
				c.setVrate(c.getPriceItem().getVatRate());
			}
	}

	private static int lineOf(Object o)
	{
		return o instanceof Chdetail ? ((Chdetail) o).getLin() : o instanceof Codetail ? ((Codetail) o).getLin() : ((Cdisposal) o).getLin();
	}

	/** A docket line for a contract rental line. */
	static void fill(Hmdetail d, Chdetail line)
	{
		d.setContractLocation(line.getLocation());
		d.setContract(line.getContract());
		d.setContractLine(line.getLin());
		d.setPdesc(line.getPdesc());
		d.setReg(line.getReg());
		d.setQty(line.getQty());
		d.setChargePeriod(line.getChargePeriod());
		d.setDat(SystemInfo.getOperatingDate());
		d.setTim(new java.sql.Time(System.currentTimeMillis()));
	}

	public DCSReportJfree8 getReport() { return null; }
	public String getReportName() { return "Hire Docket"; }

	public void printDocket(boolean preview) { }
	public void printDocket(int copies) { }
	public void previewDocket() { }
	public void previewDocket(int docType) { }

	public String getNextLabel() { return "Next Contract"; }

	/** A fresh contract session for the next customer, once this one is completed. */
	public BusinessProcess getNextProcess()
	{
		if (!completed || myNextProcess != null)
			return null;
		ProcessNewContract p = new ProcessNewContract();
		p.loadDefaultCashCustomer();
		return myNextProcess = p;
	}

	public BusinessProcess getModifyProcess()
	{
		ProcessModifyContract p = new ProcessModifyContract();
		p.setDocument(thisDocument);
		return p;
	}

	public boolean showCustomerDocuments() { return true; }
	public boolean usingDatePanel() { return true; }
	public boolean showActionPanel() { return false; }
	public boolean hideBDEAgedDebtPanel() { return false; }
}

/*
 * Maps a chead row to the BusinessDocument header of a contract and keeps its rental, sale and
 * disposal lines in three lists. The static blocks register named queries when the class loads:
 * live contracts, contracts for online-payment invoicing, and the lines of one contract from
 * chdetail, codetail and cdisposal. loadAllDetails fills the lists with those queries and points
 * each line back at this header, and saveAllDetails writes the header and then each listed line.
 * Until loadAllDetails runs or a process adds lines, the lists are empty.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The contract header (table chead, key location and contract). The line lists start empty and
 * are filled by the contract processes that own the lines.
 */
public class Chead extends RowObject implements BusinessDocument
{
	private static final EntityTable thisTable = new EntityTable("chead", Chead.class, new String[] {"location", "contract"});
	/**
	 * Indexed by the status column, so 0 is Live, 1 Suspended and 2 Closed.
	 */
	private static final String[] STATUS = {"Live", "Suspended", "Closed"};

	static
	{
		// A contract counts as live only when it has at least one chdetail row, and ordering by
		// location then contract keeps the list stable.
		MappedStatement.registerMS("chead.SELECT_LIVE",
				"select * from chead h where exists (select 1 from chdetail d where d.location = h.location and d.contract = h.contract)"
				+ " order by location, contract");
		// Picks contracts with a rental line started on or before :cutoff whose charge start
		// (date_from, else date_started) falls before :upTo, and whose customer, matched on depot
		// and code, has online_payment 'Y'.
		MappedStatement.registerMS("chead.SELECT_PROMMT",
				"select * from chead h where exists (select 1 from chdetail d where d.location = h.location and d.contract = h.contract"
				+ " and d.date_started <= :cutoff and coalesce(d.date_from, d.date_started) < :upTo)"
				+ " and exists (select 1 from cust c where c.depot = h.depot and c.cod = h.cust and c.online_payment = 'Y') order by location, contract");
	}

	static
	{
		// Registers chead.RENTALS, chead.SALES and chead.DISPOSALS with one shared shape; each is
		// keyed by :location and :contract and ordered by lin, so lines come back in line order.
		for (String[] t : new String[][] {{"RENTALS", "chdetail"}, {"SALES", "codetail"}, {"DISPOSALS", "cdisposal"}})
			MappedStatement.registerMS("chead." + t[0], "select * from " + t[1] + " where location = :location and contract = :contract order by lin");
	}

	private List rentalLines = new ArrayList();
	private List saleLines = new ArrayList();
	private List disposalLines = new ArrayList();
	private Customer myCustomer;
	private String documentName = "Contract";

	public Chead() { super(thisTable); }
	public Chead(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static Chead findbyPK(short location, int contract)
	{
		HashMap key = new HashMap();
		key.put("location", location);
		key.put("contract", contract);
		return (Chead) thisTable.loadbyPK(key);
	}

	/**
	 * Narrows the int location to short for the key, so a value outside short's range wraps.
	 */
	public static Chead findbyLocationContract(int location, int contract) { return findbyPK((short) location, contract); }

	/**
	 * An empty parameter map is enough, since chead.SELECT_LIVE takes no parameters.
	 */
	public static List<Chead> listLiveContracts() { return thisTable.buildList(new HashMap(), "chead.SELECT_LIVE"); }

	/** The contracts of online-payment customers (cust.online_payment 'Y') with lines to invoice, their lines loaded. */
	public static List listPrommtContracts(Date cutoff, Date calcUpTo)
	{
		HashMap key = new HashMap();
		// The parameters are passed as java.sql.Date, which carries only the date part; a null
		// cutoff or calcUpTo fails here with NullPointerException.
		key.put("cutoff", new java.sql.Date(cutoff.getTime()));
		key.put("upTo", new java.sql.Date(calcUpTo.getTime()));
		List<Chead> l = thisTable.buildList(key, "chead.SELECT_PROMMT");
		// Each contract found then loads its three line lists, which runs one set of line queries
		// per contract.
		for (Chead h : l)
			h.loadAllDetails();
		return l;
	}

	public int getLocation() { return num("location"); }
	public int getContract() { return num("contract"); }
	public int getNumber() { return getContract(); }
	public int getDepot() { return num("depot"); }
	public String getCust() { return str("cust"); }
	public String getCustomer() { return getCust(); }
	public int getSite() { return num("site"); }
	public Date getDat() { return date("dat"); }
	public Date getDate() { return getDat(); }
	public Date getDateEntered() { return getDat(); }
	/**
	 * Without a date_from, the document starts on its entry date dat.
	 */
	public Date getDateFrom() { Date d = date("date_from"); return d == null ? getDat() : d; }
	public Date getTim() { return (Date) myRow.getColumnValue("tim"); }
	public String getOrderNo() { return str("order_no"); }
	public int getManualRef() { return num("manual_ref"); }
	public BigDecimal getDeposit() { BigDecimal d = dec("deposit"); return d == null ? BigDecimal.ZERO : d; }
	public String getPolicy() { return str("policy"); }
	public String getCalendar() { return str("calendar"); }
	public int getCustomerContact() { return num("contact"); }
	public int getOperator() { return num("operator"); }
	public BigDecimal getGoods() { return dec("goods"); }
	public BigDecimal getVat() { return dec("vat"); }
	public BigDecimal getTot() { return dec("tot"); }
	public int getPriceList() { return num("price_list"); }
	public int getNsuk() { return num("nsuk"); }
	/**
	 * Status 1 gives "Suspended", while status 5 or -1 gives "5" or "-1".
	 */
	public String getStatusDescription() { int s = num("status"); return s >= 0 && s < STATUS.length ? STATUS[s] : "" + s; }

	public Customer getMyCustomer()
	{
		// The customer is looked up once by depot and customer code and then cached, so a later
		// setCust does not refresh it.
		if (myCustomer == null)
			myCustomer = Customer.findbyDepotCust((short) getDepot(), getCust());
		return myCustomer;
	}

	/** The customer's name, or "" when the customer record is missing. */
	public String getCustomerName()
	{
		try
		{
			return getMyCustomer().getNam();
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}

	public void setLocation(int v) { set("location", (short) v); }
	public void setContract(int v) { set("contract", v); }
	public void setDepot(int v) { set("depot", (short) v); }
	public void setCust(String v) { set("cust", v); }
	public void setSite(int v) { set("site", (short) v); }
	public void setDat(Date v) { set("dat", v); }
	public void setTim(Date v) { set("tim", v); }
	public void setOrderNo(String v) { set("order_no", v); }
	public void setPolicy(String v) { set("policy", v); }
	public void setCalendar(String v) { set("calendar", v); }
	public void setCustomerContact(int v) { set("contact", v); }
	public void setOperator(int v) { set("operator", (short) v); }
	public void setStatus(int v) { set("status", (short) v); }
	public void setGoods(BigDecimal v) { set("goods", v); }
	public void setVat(BigDecimal v) { set("vat", v); }
	public void setTot(BigDecimal v) { set("tot", v); }
	/**
	 * A notes number of 0 means no note, so null comes back without reading NoteDB; internal_notes
	 * follows the same rule.
	 */
	public String getNoteText() { return num("notes") == 0 ? null : ie.galrirel.accounts.common.NoteDB.GetNote(num("notes")); }
	public String getInternalNoteText() { return num("internal_notes") == 0 ? null : ie.galrirel.accounts.common.NoteDB.GetNote(num("internal_notes")); }
	/**
	 * Contracts carry no actions, so both return null.
	 */
	public DocumentAction getPrevAction() { return null; }
	public DocumentAction getNextAction() { return null; }

	/** A new sale line (Codetail) of this contract, not yet in getSaleLines(). */
	public SaleLine newSaleLine()
	{
		// Setting the head here spares Codetail.getHead a chead lookup, but saveAllDetails saves
		// the line only once it is in the sale list.
		Codetail c = new Codetail();
		c.setHead(this);
		return c;
	}

	/** Fills the three line lists from chdetail, codetail and cdisposal. */
	public void loadAllDetails()
	{
		HashMap key = new HashMap();
		// Location goes in as short to match the key type that findbyPK uses.
		key.put("location", (short) getLocation());
		key.put("contract", getContract());
		// Clearing first lets a second call replace the lines instead of appending duplicates; the
		// list objects stay the same, so references already taken from getRentalLines and the
		// others see the new lines.
		rentalLines.clear();
		saleLines.clear();
		disposalLines.clear();
		rentalLines.addAll(Chdetail.getET().buildList(key, "chead.RENTALS"));
		saleLines.addAll(Codetail.getET().buildList(key, "chead.SALES"));
		disposalLines.addAll(Cdisposal.getET().buildList(key, "chead.DISPOSALS"));
		// Giving each line this header means Codetail and Cdisposal lines reuse it instead of
		// loading it from chead.
		for (List l : new List[] {rentalLines, saleLines, disposalLines})
			for (Object o : l)
				((DetailLine) o).setHead(this);
	}

	public List getRentalLines() { return rentalLines; }
	public List getSaleLines() { return saleLines; }
	public List getDisposalLines() { return disposalLines; }
	public void setDocumentName(String name) { documentName = name; }

	/** Saves the header, then every line held in the three lists. */
	public void saveAllDetails()
	{
		try
		{
			// The header goes first, then the rental, sale and disposal lines in list order.
			save();
			for (List l : new List[] {rentalLines, saleLines, disposalLines})
				for (Object o : l)
					((ie.galrirel.JData.BusinessObject) o).save();
		}
		catch (JDataUserException e)
		{
			// The checked JDataUserException is rethrown wrapped, because the BusinessDocument
			// method declares no exceptions.
			throw new WrappedException(e);
		}
	}
}

/*
 * Holds a quotation header row of q_head together with in-memory lists of its rental and sale
 * lines. findbyPK loads the header by location and quote_number. loadLines then reads q_rental and
 * q_detail through the statements registered in the static block, ordered by lin, and points each
 * line back at this header. saveAllDetails numbers a new header, saves its note and the header,
 * then keys and saves the lines. Nothing in this class adds disposal lines.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The quotation header (table q_head, key location and quote_number; typ 'Q'). Its rental lines are
 * QuotationRentals (q_rental) and its sale lines QuotationSales (q_detail); saveAllDetails numbers new lines.
 */
public class Quotation extends RowObject implements BusinessDocument
{
	private static final EntityTable thisTable = new EntityTable("q_head", Quotation.class, new String[] {"location", "quote_number"});

	static
	{
		// These statements are registered once, when the class loads; their named parameters
		// :location and :number match the keys loadLines puts in its map.
		MappedStatement.registerMS("q_head.RENTALS", "select * from q_rental where location = :location and quote_number = :number order by lin");
		MappedStatement.registerMS("q_head.SALES", "select * from q_detail where location = :location and quote_number = :number order by lin");
	}

	private final List rentalLines = new ArrayList(), saleLines = new ArrayList(), disposalLines = new ArrayList();
	private String noteText;

	public Quotation()
	{
		super(thisTable);
		// A new quotation starts as typ Q with goods, vat and tot at zero; the row constructor
		// keeps the loaded values instead.
		setTyp("Q");
		for (String c : new String[] {"goods", "vat", "tot"})
			set(c, BigDecimal.ZERO);
	}

	public Quotation(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** The saved quotation or opportunity with its lines. */
	public static Quotation findbyPK(short location, int number)
	{
		HashMap key = new HashMap();
		key.put("location", location);
		key.put("quote_number", number);
		// The lines are loaded straight away, so the returned quotation already holds them.
		Quotation q = (Quotation) thisTable.loadbyPK(key);
		q.loadLines();
		return q;
	}

	protected void loadLines()
	{
		HashMap key = new HashMap();
		// Location is put as a short, and the key is "number" rather than quote_number because the
		// mapped statements use that name.
		key.put("location", (short) getLocation());
		key.put("number", getNumber());
		rentalLines.addAll(QuotationRental.getET().buildList(key, "q_head.RENTALS"));
		saleLines.addAll(QuotationSale.getET().buildList(key, "q_head.SALES"));
		for (List l : new List[] {rentalLines, saleLines})
			for (Object o : l)
				((DetailLine) o).setHead(this);
	}

	/**
	 * A null goods, vat or tot reads as BigDecimal.ZERO.
	 */
	private BigDecimal amt(String c) { BigDecimal b = dec(c); return b == null ? BigDecimal.ZERO : b; }

	public String getTyp() { return str("typ"); }
	public void setTyp(String t) { set("typ", t); }
	public int getLocation() { return num("location"); }
	public void setLocation(int l) { set("location", (short) l); }
	public int getNumber() { return num("quote_number"); }
	public void setNumber(int n) { set("quote_number", n); }
	public int getDepot() { return num("depot"); }
	public void setDepot(short d) { set("depot", d); }
	public String getCust() { return str("cust"); }
	public void setCust(String c) { set("cust", c); }
	public String getCustomer() { return getCust(); }
	public int getSite() { return num("site"); }
	public void setSite(int s) { set("site", (short) s); }
	public String getOrderNo() { return str("order_no"); }
	public void setOrderNo(String s) { set("order_no", s); }
	public int getCustomerContact() { return num("contact"); }
	public void setCustomerContact(int c) { set("contact", c); }
	public Date getDateEntered() { return date("dat"); }
	/**
	 * The single dat column serves as both the date entered and the date from.
	 */
	public Date getDateFrom() { return date("dat"); }
	public void setDat(Date d) { set("dat", d); }
	/**
	 * Status 0 reads as Open; any other value reads as Closed.
	 */
	public String getStatusDescription() { return num("status") == 0 ? "Open" : "Closed"; }
	public int getOperator() { return num("operator"); }
	public void setOperator(short o) { set("operator", o); }
	public BigDecimal getGoods() { return amt("goods"); }
	public void setGoods(BigDecimal b) { set("goods", b); }
	public BigDecimal getVat() { return amt("vat"); }
	public void setVat(BigDecimal b) { set("vat", b); }
	public BigDecimal getTot() { return amt("tot"); }
	public void setTot(BigDecimal b) { set("tot", b); }
	/**
	 * Quotations carry no deposit, price list, calendar or policy of their own.
	 */
	public BigDecimal getDeposit() { return BigDecimal.ZERO; }
	public int getPriceList() { return 0; }
	public String getCalendar() { return null; }
	public String getPolicy() { return null; }
	public List getRentalLines() { return rentalLines; }
	public List getSaleLines() { return saleLines; }
	public List getDisposalLines() { return disposalLines; }
	public int getNsuk() { return num("nsuk"); }
	public DocumentAction getPrevAction() { return null; }
	public DocumentAction getNextAction() { return null; }
	public String getInternalNoteText() { return null; }

	public String getNoteText()
	{
		// The note text is fetched from NoteDB only when the note number is non-zero, then cached;
		// setNoteText replaces the cache, which the next save writes.
		if (noteText == null && num("note") != 0)
			noteText = NoteDB.GetNote(num("note"));
		return noteText;
	}

	public void setNoteText(String text) { noteText = text; }

	public SaleLine newSaleLine()
	{
		QuotationSale s = new QuotationSale();
		s.setHead(this);
		return s;
	}

	/** Numbers a new document at the working depot, saves the header and its note, then gives new lines the quotation's key and the next line numbers and saves them. */
	public void saveAllDetails()
	{
		try
		{
			// Only a new, unnumbered header is numbered; a saved one keeps its key. Example: with
			// no logged-in depot and depot 3 set, the quotation is numbered at location 3; with
			// neither set, at location 1.
			if (!isPersistent() && getNumber() == 0)
			{
				short loc = SystemInfo.DEPOT_LOGGED_IN != 0 ? SystemInfo.DEPOT_LOGGED_IN : getDepot() != 0 ? (short) getDepot() : 1;
				setLocation(loc);
				setNumber(Hmhead.nextNumber(loc, "quote_no", "q_head", "quote_number"));
				setDat(SystemInfo.getOperatingDate());
				setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			}
			// Empty text is passed as null; the returned note number, or 0 when it is null, goes
			// into the header before the header is saved.
			if (noteText != null)
			{
				Integer n = NoteDB.updateNote(num("note") == 0 ? null : num("note"), noteText.isEmpty() ? null : noteText);
				set("note", n == null ? 0 : n);
			}
			// The header is saved first, then every line after it.
			save();
			// New line numbers continue after the highest lin among the saved lines of both kinds.
			// Example: with saved rentals 1 and 2 and a saved sale 3, two new lines get 4 and 5,
			// rentals before sales.
			int lin = 0;
			for (List l : new List[] {rentalLines, saleLines})
				for (Object o : l)
					lin = Math.max(lin, ((DetailLine) o).isPersistent() ? ((DetailLine) o).getRow().getInt("lin") : 0);
			for (List l : new List[] {rentalLines, saleLines})
				for (Object o : l)
				{
					JDataRow r = ((DetailLine) o).getRow();
					// Only unsaved rows receive a key and line number; every line, saved or not,
					// is saved again.
					if (!r.isPersistent())
					{
						r.setColumnValue("location", (short) getLocation());
						r.setColumnValue("quote_number", getNumber());
						r.setColumnValue("lin", (short) ++lin);
					}
					((ie.galrirel.JData.BusinessObject) o).save();
				}
		}
		catch (JDataUserException e)
		{
			// A failure from any save surfaces as an unchecked WrappedException; rows already
			// saved are not undone by this method.
			throw new WrappedException(e);
		}
	}
}

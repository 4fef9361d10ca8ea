/*
 * Wraps one custord row as a business document. The getters read its columns through the RowObject
 * helpers, and money columns go through amt so that a null amount reads as zero. The three line
 * lists start empty and nothing here fills them. The getters return the live fields, so a caller's
 * changes to a list show up in later calls. Saving writes the header row only, and turns a
 * JDataUserException into an unchecked WrappedException.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.NoteDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A customer (sales) order header (table custord); its date is dateFrom. */
public class CustOrder extends RowObject implements BusinessDocument
{
	/**
	 * Keyed on nsuk alone; findbyPK passes that single value to loadbyPK.
	 */
	private static final EntityTable thisTable = new EntityTable("custord", CustOrder.class, new String[] {"nsuk"});

	private final List rentalLines = new ArrayList(), saleLines = new ArrayList(), disposalLines = new ArrayList();

	public CustOrder() { super(thisTable); }
	public CustOrder(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static CustOrder findbyPK(int nsuk) { return (CustOrder) thisTable.loadbyPK(nsuk); }

	/**
	 * When dec returns null for the column, this returns BigDecimal.ZERO, so a null vat makes
	 * getVat give 0 rather than null.
	 */
	private BigDecimal amt(String c) { BigDecimal b = dec(c); return b == null ? BigDecimal.ZERO : b; }

	public int getLocation() { return num("location"); }
	/**
	 * The int is narrowed to short, so values outside -32768..32767 wrap: 40000 is stored as
	 * -25536.
	 */
	public void setLocation(int v) { set("location", (short) v); }
	public int getNumber() { return num("order_number"); }
	public int getDepot() { return num("depot"); }
	public String getCust() { return str("cust"); }
	public String getCustomer() { return getCust(); }
	public int getSite() { return num("site"); }
	public String getOrderNo() { return str("order_no"); }
	public int getCustomerContact() { return num("contact"); }
	public Date getDateEntered() { return date("date_entered"); }
	public Date getDateFrom() { return date("date_from"); }
	/**
	 * Only status 0 reads as Open; any other value, such as 2, reads as Closed.
	 */
	public String getStatusDescription() { return num("status") == 0 ? "Open" : "Closed"; }
	/**
	 * A notes id of 0 means no note, and null is returned without calling NoteDB.
	 */
	public String getNoteText() { return num("notes") == 0 ? null : NoteDB.GetNote(num("notes")); }
	public String getInternalNoteText() { return num("internal_notes") == 0 ? null : NoteDB.GetNote(num("internal_notes")); }
	public DocumentAction getPrevAction() { return null; }
	public DocumentAction getNextAction() { return null; }
	public int getOperator() { return num("operator"); }
	public BigDecimal getGoods() { return amt("goods"); }
	public BigDecimal getVat() { return amt("vat"); }
	public BigDecimal getTot() { return amt("tot"); }
	public BigDecimal getDeposit() { return amt("deposit"); }
	public int getPriceList() { return num("price_list"); }
	public String getCalendar() { return str("calendar"); }
	public String getPolicy() { return str("policy"); }
	public List getRentalLines() { return rentalLines; }
	public List getSaleLines() { return saleLines; }
	public List getDisposalLines() { return disposalLines; }
	/**
	 * Always throws, so order sale lines cannot be created through this document.
	 */
	public SaleLine newSaleLine() { throw new UnsupportedOperationException("Sale lines of an order are not entered here"); }
	public int getNsuk() { return num("nsuk"); }

	/**
	 * Only the header is saved; the rental, sale and disposal lists are not written.
	 */
	public void saveAllDetails()
	{
		try
		{
			save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
	}
}

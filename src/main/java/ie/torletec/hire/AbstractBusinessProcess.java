package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSReportJfree8;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * The default business process over one quotation-like document (a Quotation or Opportunity) and its
 * customer: rental and sale lines are priced for the customer and added to the document's totals, and
 * completing saves the document with its lines in one transaction. ProcessNewContract overrides what
 * differs for contracts (the header columns used here are common to q_head and chead).
 */
public abstract class AbstractBusinessProcess implements BusinessProcess
{
	protected BusinessDocument thisDocument;
	protected String nextProcessLabel;
	protected boolean isReturn;
	protected BusinessProcess myNextProcess;
	protected BusinessProcess myModifyProcess;
	protected Customer thisCustomer;
	private final DocumentTableManager documentTM = new DocumentTableManager();

	public BusinessDocument getDocument() { return thisDocument; }
	public void setDocument(BusinessDocument d) { thisDocument = d; }
	public Customer getCustomer() { return thisCustomer; }
	public DocumentTableManager getContractTM() { return documentTM; }

	private void set(String column, Object v) { ((RowObject) thisDocument).set(column, v); }

	public void setCustomer(Customer c)
	{
		thisCustomer = c;
		if (c != null && thisDocument instanceof RowObject)
		{
			set("depot", c.getDepot());
			set("cust", c.getCod());
		}
	}

	/** Copies the header and the lines (their columns, without key or notes) of d into this document. */
	public void copyDocument(BusinessDocument d)
	{
		copyHeader(d);
		((Quotation) thisDocument).setNoteText(d.getNoteText());
		for (Object o : d.getRentalLines())
		{
			QuotationRental r = (QuotationRental) addNewRental();
			copyRow(((DetailLine) o).getRow(), r.getRow());
			saveNewRental(r);
		}
		for (Object o : d.getSaleLines())
		{
			QuotationSale s = (QuotationSale) addNewSale();
			copyRow(((DetailLine) o).getRow(), s.getRow());
			addSaleLine(s, s.getMyProductType(), s.getBDQty(), true);
		}
	}

	/** Copies depot, customer, site, order number and contact of d into this document. */
	protected void copyHeader(BusinessDocument d)
	{
		set("depot", (short) d.getDepot());
		set("cust", d.getCust());
		set("site", (short) d.getSite());
		set("order_no", d.getOrderNo());
		set("contact", d.getCustomerContact());
	}

	/** The saved customer of document d, or null. */
	protected static Customer customerOf(BusinessDocument d)
	{
		try
		{
			return Customer.findbyDepotCust((short) d.getDepot(), d.getCust());
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	private static void copyRow(JDataRow from, JDataRow to)
	{
		for (Iterator i = from.getColumns().keySet().iterator(); i.hasNext();)
		{
			String c = (String) i.next();
			if (to.getColumns().containsKey(c) && !java.util.Arrays.asList("location", "quote_number", "lin", "notes", "contract").contains(c))
				to.setColumnValue(c, from.getColumnValue(c));
		}
	}

	/** A manager pricing rental lines for this process's customer. */
	public RentalLineManager getRentalLineManager() { return new RentalLineManager(this); }

	/** A new rental line of the document; the caller fills it and passes it to saveNewRental. */
	public RentalLine addNewRental()
	{
		QuotationRental r = new QuotationRental();
		r.setHead(thisDocument);
		return r;
	}

	/** Adds the rental line to the document (once) and its price to the totals. */
	public void saveNewRental(RentalLine line)
	{
		List l = thisDocument.getRentalLines();
		if (!l.contains(line))
		{
			l.add(line);
			add(((DetailLine) line).getPriceItem());
		}
		documentTM.addDetailLine(thisDocument.getNumber(), (DetailLine) line);
	}

	/** Adds a rental of equipment pdesc (item reg, if given) at the customer's rates (weekRate, if given, as a weekly rate). */
	public RentalLine addRental(String pdesc, String reg, int qty, BigDecimal weekRate)
	{
		if (pdesc == null || pdesc.trim().isEmpty())
			throw new IllegalArgumentException("Please enter the equipment type");
		AbstractRentalLine r = (AbstractRentalLine) addNewRental();
		setPlantDesc(r, pdesc.trim().toUpperCase());
		r.setReg(reg == null || reg.trim().isEmpty() ? null : reg.trim().toUpperCase());
		r.setQty(qty);
		if (weekRate != null)
		{
			r.setChargePeriod("W");
			r.setWeek(weekRate);
		}
		saveNewRental(r);
		return r;
	}

	/** Sets the new line's equipment type with its rate card and the customer's hire discount. */
	protected void setPlantDesc(AbstractRentalLine r, String pdesc)
	{
		RentalLineManager m = getRentalLineManager();
		m.setRentalLine(r);
		m.setPlantDesc(pdesc, true);
	}

	public SaleLine addNewSale()
	{
		SaleLine s = thisDocument.newSaleLine();
		if (thisCustomer != null && !thisCustomer.isnullVatCode())
			s.setVcode(thisCustomer.getVatCode());
		return s;
	}

	/** Sets the sale line to qty of the product type (keeping its price if keepPrice) and adds it once, with its price in the totals. */
	public void addSaleLine(SaleLine line, ProductType pt, BigDecimal qty, boolean keepPrice)
	{
		PriceItem kept = keepPrice ? line.getPriceItem() : null;
		line.setProductType(pt);
		if (kept != null)
			line.setPriceItem(kept);
		line.setQty(qty);
		// the line table sets the line's VAT rate from its VAT code before the price goes into the totals
		documentTM.addDetailLine(thisDocument.getNumber(), line);
		List l = thisDocument.getSaleLines();
		if (!l.contains(line))
		{
			l.add(line);
			add(line.getPriceItem());
		}
	}

	/** Shows the line again and moves its price in the totals from was (its price before a change) to its price now. */
	public void repriceLine(DetailLine line, PriceItem was)
	{
		documentTM.addDetailLine(thisDocument.getNumber(), line);
		add(new PriceItem(was.getCostPrice(), was.getListPrice(), was.getSellPriceExVat(), was.getVatRate(), was.getQuantity().negate()));
		add(line.getPriceItem());
	}

	/** Adds a line's price (unit values times quantity) to the document totals. */
	public void add(PriceItem p)
	{
		BigDecimal goods = p.getSellPriceExVat().multiply(p.getQuantity());
		BigDecimal vat = p.getVatValue2().multiply(p.getQuantity());
		set("goods", thisDocument.getGoods().add(goods));
		set("vat", thisDocument.getVat().add(vat));
		set("tot", thisDocument.getTot().add(goods).add(vat));
	}

	/** Saves the document and all its lines in one transaction. */
	public void completeProcess()
	{
		inTransaction("complete " + getReportName(), thisDocument::saveAllDetails);
	}

	/** Runs work in one database transaction, rolled back if it fails. */
	protected static void inTransaction(String name, Runnable work)
	{
		DBConnection.startTransaction(name);
		boolean success = false;
		try
		{
			work.run();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(name, success);
		}
	}

	public DCSReportJfree8 getReport() { return new rptQuotation(this); }
	public String getReportName() { return "Quotation"; }
	public void printDocket(boolean printIt) { ((rptQuotation) getReport()).printPDF(printIt); }
	public void printDocket(int promptStatus) { ((rptQuotation) getReport()).print(); }
	public void previewDocket() { getReport().previewPDF(); }
	public void previewDocket(int promptStatus) { previewDocket(); }
	public String getNextLabel() { return nextProcessLabel; }
	public BusinessProcess getNextProcess() { return null; }
	public BusinessProcess getModifyProcess() { return null; }
	public boolean showCustomerDocuments() { return false; }
	public boolean usingDatePanel() { return false; }
	public boolean useLocationInSaleLine() { return SystemConfiguration.useLocationInSaleLine(); }
	public boolean canOverrideCustomerNameAddress() { return SystemConfiguration.isOverrideNameAndAddressAllowed(); }
	public boolean showActionPanel() { return true; }
	public boolean hideBDEAgedDebtPanel() { return true; }
}

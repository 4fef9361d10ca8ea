/*
 * Builds and fills table models for a list of business documents and a grid of their detail lines,
 * with hidden shadow columns holding the source objects and flags. Documents and lines enter
 * through addDocument and addDetailLine. These look up display text such as depot, customer, site,
 * contact and VAT rate, and round amounts to two decimals. The non-docket overloads replace an
 * existing row in place when the same item is added again, and store the computed VAT back onto
 * each line. For dockets and docket lines, either model is swapped to a docket layout while it is
 * empty. The totals methods read the PriceItem kept in the detail model's third shadow column, so
 * they depend on rows written by the main addDetailLine path.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.util.performancecachemanager.PerformanceCacheManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class to manage all the TableModel's to represent Sales, Jobs and Rentals.
 */
public class DocumentTableManager {
	/**
	 * Model for the detail grid; buildDetailTM, buildDocketDetailTM and setDetailTM replace it as
	 * a whole, so a reference taken earlier keeps the old rows.
	 */
	protected DCSTableModel thisDetailTM;
	/**
	 * Model for the document list; buildDocketTM swaps it for the docket layout.
	 */
	protected DCSTableModel thisDocumentTM;
	/**
	 * Holds the last total built by getPriceItem and is overwritten on each call.
	 */
	private PriceItem totalPriceItem = null;
	/**
	 * Read when buildDetailTM runs and when addDetailLine fills a Chdetail row, so it must be set
	 * before the detail model is built for the Length, Width and Height columns to exist.
	 */
	private boolean useDimensions = false;

	/**
	 * useDimensions is still false here, so the first detail model never has the dimension
	 * columns.
	 */
	public DocumentTableManager() {
		buildDocumentTM();
		buildDetailTM();
	}

	public DCSTableModel getDocumentTM() {
		return thisDocumentTM;
	}

	public void buildDocumentTM() {
		Vector aDataVector = new Vector();
		

		// Eighteen visible columns whose types line up index by index with the headings below;
		// addDocument fills a row by these same indexes.
		Class[] dataTypes = { java.lang.String.class,
				java.lang.Integer.class, java.lang.String.class,
				java.lang.String.class, java.lang.String.class,
				java.lang.String.class, java.util.Date.class,
				java.lang.String.class, java.lang.String.class,
				java.lang.String.class, java.lang.String.class,
				java.lang.String.class, java.util.Date.class,
				java.lang.String.class, java.util.Date.class, BigDecimal.class, 
				BigDecimal.class, BigDecimal.class };

		String headings[] = { "Location", "Document", "Customer", "Site",
				"Order No", "Contact", "Date", "Status", "Description", "Notes",
				"Sales Rep", "Last Action", "Date", "Next Action",
				"Date", "Goods", "VAT", "Total" };

		// Shadow column 0 holds the BusinessDocument, which addDocument uses to find an existing
		// row, and column 1 holds the flag that decides whether that row may be replaced.
		Class[] shadowDataTypes = { ie.torletec.hire.BusinessDocument.class,
				java.lang.Boolean.class };
		String[] shadowHeadings = { "contract", "editable" };

		thisDocumentTM = new DCSTableModel(headings, dataTypes,
				shadowHeadings, shadowDataTypes);

	}

	/**
	 * Replaces the document model with the docket layout; addDocument(Hmhead) calls it only while
	 * the current model is empty, so the swap loses no rows.
	 */
	private void buildDocketTM() {
		Vector aDataVector = new Vector();
		
		Class[] dataTypes = { java.lang.String.class,
				java.lang.Integer.class, java.lang.String.class,
				java.lang.String.class, java.util.Date.class,
				java.lang.String.class, java.lang.String.class,
				java.lang.String.class };
		String headings[] = { "Type", "Number", "Location", "Customer",
				"Date", "Driver", "Truck", "Manual" };

		// The shadow values are the docket's raw type, number and location codes, while the
		// visible columns show their display forms.
		Class[] shadowDataTypes = { java.lang.Short.class,
				java.lang.Integer.class, java.lang.Short.class };
		String[] shadowHeadings = { "Type", "Number", "Location" };

		thisDocumentTM = new DCSTableModel(headings, dataTypes,
				shadowHeadings, shadowDataTypes);

	}

	/**
	 * Called by the constructor and by loadDocumentDetails; each call discards all current detail
	 * rows.
	 */
	public void buildDetailTM() {
		Vector aDataVector = new Vector();
		

		Class[] dataTypes = { java.lang.Integer.class,
				java.lang.String.class, java.lang.String.class,
				java.util.Date.class, java.util.Date.class, BigDecimal.class, 
				BigDecimal.class, java.lang.String.class, BigDecimal.class,
				BigDecimal.class };

		String headings[] = { "Document", "Code", "Description", "From", "To",
				"Qty", "Days", "Period", "Rate", "Invoiced" };
		if (useDimensions) {
			// Columns 10 to 12 hold a rental line's stored dimensions (see addDetailLine).
			dataTypes = java.util.Arrays.copyOf(dataTypes, 13);
			// Arrays.copyOf pads the new slots 10 to 12 with null, so they are filled with
			// BigDecimal here; the headings are padded the same way and then named.
			java.util.Arrays.fill(dataTypes, 10, 13, BigDecimal.class);
			headings = java.util.Arrays.copyOf(headings, 13);
			headings[10] = "Length";
			headings[11] = "Width";
			headings[12] = "Height";
		}

		// Shadow columns: 0 is the DetailLine used to match rows on update, 1 the editable flag, 2
		// the PriceItem read by the totals methods, 3 the original line passed to addDetailLine,
		// or null.
		Class[] shadowDataTypes = { ie.torletec.hire.DetailLine.class,
				java.lang.Boolean.class, ie.galrirel.accounts.common.PriceItem.class,
				DetailLine.class};
		String[] shadowHeadings = { "q_sale", "editable", "", "" };

		thisDetailTM = new DCSTableModel(headings, dataTypes,
				shadowHeadings, shadowDataTypes);

	}

	/**
	 * Docket detail layout with six visible columns and no shadow columns;
	 * addDetailLine(DocketDetailLine) switches to it while the detail model is empty.
	 */
	private void buildDocketDetailTM() {
		Vector aDataVector = new Vector();
		
		Class[] dataTypes = { java.lang.String.class,
				java.lang.Integer.class, java.lang.String.class,
				java.lang.String.class, java.lang.String.class,
				BigDecimal.class};

		String headings[] = { "Type", "Number", "Location", "Code",
				"Description", "Qty" };

		thisDetailTM = new DCSTableModel(headings, dataTypes);

	}

	/**
	 * With no original line, column 0 shows documentNumber.
	 */
	public void addDetailLine(int documentNumber, DetailLine thisDetailLine) {
		addDetailLine(documentNumber, thisDetailLine, null);		
	}

	/**
	 * Builds one visible row and four shadow values for a sale or rental line, then appends the
	 * row or replaces the matching one.
	 */
	public void addDetailLine(int documentNumber, DetailLine thisDetailLine,
			DetailLine originalLine) {
		// The row width follows the current model, so it is 10 or 13 depending on which layout was
		// built.
		Object[] dataRow = new Object[thisDetailTM.getColumnCount()];
		Object[] shadowRow = new Object[thisDetailTM
				.getShadowColumnCount()];

		PlantDesc thisPlantDesc = null;
		SingleItem thisSingleItem = null;
		boolean updating = false;
		Boolean editable = new Boolean(false);
		int currentIndex = 0;
		currentIndex = 0;

		// Looks for a row already holding this line: persistent lines match on equal getRow()
		// values, unsaved ones only when they are the same object. On a match, currentIndex stays
		// on that row.
		while (currentIndex < thisDetailTM.getRowCount()) {
			DetailLine aDetailLine = (DetailLine) thisDetailTM
					.getShadowValueAt(currentIndex, 0);
			if (((thisDetailLine.isPersistent()) && (thisDetailLine.getRow()
					.equals(aDetailLine.getRow())))
					|| ((thisDetailLine.isPersistent() == false) && (aDetailLine == thisDetailLine))) {
				// We are updating a line.
				editable = (Boolean) thisDetailTM.getShadowValueAt(
						currentIndex, 1);
				// A matched row flagged not editable is left as it is and nothing is added; rows
				// written here are always flagged editable, so a false flag must have been set on
				// the model by other code.
				if (!editable) {
					// cant update.
					return;
				} else {
					updating = true;
					break;
				}

			}

			currentIndex++;
		}

		if (thisDetailLine instanceof SaleLine) {
			SaleLine thisSaleLine = (SaleLine) thisDetailLine;
			Vat vatCode = Vat
					.findbyPK((short) thisSaleLine.getVcode());
			BigDecimal vatRate = vatCode.getRate();
			// The VAT multiplier is the rate over 100, rounded up to four places; e.g. a rate of
			// 13.5 gives 0.1350, and goods of 200 then store a VAT of 27.0000 on the line.
			BigDecimal vatMultiply = vatRate.divide(new BigDecimal("100"),
					4,
					BigDecimal.ROUND_CEILING);
			thisSaleLine.setVat(thisSaleLine.getGoods().multiply(
					vatMultiply));
			thisSaleLine.setVrate(vatRate);

			PriceItem thisPriceItem = thisDetailLine.getPriceItem();

			// For sales, the Rate column is the unit price ex VAT and the Invoiced column is that
			// price times quantity, both rounded half up to two places; e.g. 9.995 by 3 gives
			// 10.00 and 29.99, because 29.985 rounds up.
			dataRow[8] = thisPriceItem.getSellPriceExVat().setScale(2,
					BigDecimal.ROUND_HALF_UP);
			dataRow[9] = (thisPriceItem.getSellPriceExVat()
					.multiply(thisPriceItem.getQuantity())).setScale(2,
					BigDecimal.ROUND_HALF_UP);
		}

		if (thisDetailLine instanceof RentalLine) {
			RentalLine thisRentalLine = (RentalLine) thisDetailLine;
			Date startTime = null;
			Date startDate = null;
			Date dateFrom = null;
			Date dateTo = null;
			Date timeTo = null;
			startTime = thisRentalLine.getTimeOut();
			startDate = thisRentalLine.getDateStarted();
			dateFrom = thisRentalLine.getDateFrom();

			if (thisRentalLine instanceof Chdetail) {
				dateTo = thisRentalLine.getDateDueBack();
				timeTo = thisRentalLine.getTimeDueBack();
				// The due-back date is never shown as earlier than the operating date.
				if (dateTo.compareTo(SystemInfo.getOperatingDate()) < 0) {
					dateTo = SystemInfo.getOperatingDate();
					timeTo = SystemInfo.getOperatingDate();
				}

				Chdetail aChdetail = (Chdetail) thisRentalLine;
				// Here Rate and Invoiced come straight from the line, without rounding.
				dataRow[8] = aChdetail.getUnitSell();
				dataRow[9] = aChdetail.getAlreadyInvoiced();
				if ( useDimensions ) {
					//Get the dimensions
					try {
						
						// Dimensions are looked up by location, document number and line number; a
						// null result or a not-found exception leaves the three columns empty.
						Chdetailext ext = Chdetailext.findbyLocationContractLine(thisRentalLine.getLocation(),thisRentalLine.getDocumentNo(), thisRentalLine.getLineNumber());
						if ( null !=ext) {
							dataRow[10] = ext.getLength();
							dataRow[11] = ext.getWidth();
							dataRow[12] = ext.getHeight();
						}
					}
					catch (JDataNotFoundException jd) {
						// No dimensions stored for this line.
					}
				}
			}
			if (thisRentalLine instanceof IohChdetail) {

				IohChdetail anIohChdetail = (IohChdetail) thisRentalLine;
				// Return lines end at the date and time of their return docket, with no clamping
				// to the operating date.
				dateTo = (anIohChdetail.getMyReturnDocket()).getDat();
				timeTo = anIohChdetail.getMyReturnDocket().getTim();

				dataRow[8] = anIohChdetail.getUnitSell();
				dataRow[9] = anIohChdetail.getAlreadyInvoiced();
			}
			if (timeTo == null) {
				timeTo = SystemInfo.getOperatingDate();
			}

			if ((updating == false) && (thisRentalLine instanceof Chdetail == false) && thisRentalLine.isPersistent()) {
			}

			// From shows the date the hire started rather than dateFrom; To stays null for a
			// rental line that is neither a Chdetail nor an IohChdetail.
			dataRow[3] = startDate;
			dataRow[4] = dateTo;
			dataRow[6] = new BigDecimal(thisRentalLine.getDayes());
			// Maps the one-letter charge period code to its label; any code not listed shows as
			// Days.
			String chargePeriod = thisRentalLine.getChargePeriod();
			// todo put this in the vo somewhere.
			if (chargePeriod.equals("S")) {
				chargePeriod = "Same";
			} else if (chargePeriod.equals("W")) {
				chargePeriod = "Weeks";
			} else if (chargePeriod.equals("H")) {
				chargePeriod = "Hours";
			} else if (chargePeriod.equals("F")) {
				chargePeriod = "Half-Day";
			} else
				chargePeriod = "Days";

			dataRow[7] = chargePeriod;
			// DetailLine *is* rental.
			System.out.println(startDate + " " + dateFrom + " " + dateTo + " "
					+ dataRow[6].toString());

			// Same VAT calculation as for sale lines, using the rental line's own VAT code.
			Vat vatCode = Vat.findbyPK(thisRentalLine
					.getVcode());
			BigDecimal vatRate = vatCode.getRate();
			BigDecimal vatMultiply = vatRate.divide(new BigDecimal("100"),
					4, BigDecimal.ROUND_CEILING);
			thisRentalLine.setVat(thisRentalLine.getGoods().multiply(
					vatMultiply));
			thisRentalLine.setVrate(vatRate);
		}

		// When an original line is given, column 0 shows its document number instead of the one
		// passed in.
		if (originalLine != null) {
		dataRow[0] = new Integer(originalLine.getDocumentNumber());
		} else {
		dataRow[0] = new Integer(documentNumber); 
		}
		dataRow[1] = thisDetailLine.getCode();
		dataRow[2] = thisDetailLine.getDescription();
		// Quantity is rounded half up to two places, e.g. 1.005 shows as 1.01.
		dataRow[5] = thisDetailLine.getBDQty().setScale(2, BigDecimal.ROUND_HALF_UP);

		shadowRow[0] = thisDetailLine;
		// Every row written here is marked editable, including one that replaces an existing row.
		editable = new Boolean(true);
		shadowRow[1] = editable;
		shadowRow[2] = thisDetailLine.getPriceItem();
		shadowRow[3] = originalLine;

		// A replaced row is removed and reinserted at the same index, which keeps the grid order.
		if (updating) {
			thisDetailTM.removeDataRow(currentIndex);
			if (currentIndex > thisDetailTM.getRowCount())
				thisDetailTM.addDataRow(dataRow, shadowRow);
			else
				thisDetailTM.insertDataRow(currentIndex, dataRow,
						shadowRow);

		} else {
			thisDetailTM.addDataRow(dataRow, shadowRow);
		}
	}

	/**
	 * Adds a document, or replaces the row with the same location and number when that row is
	 * editable; a non-editable match leaves the list unchanged.
	 */
	public void addDocument(BusinessDocument thisDocument) {
		Object[] dataRow = new Object[19];
		Object[] shadowRow = new Object[3];
		PlantDesc thisPlantDesc = null;
		SingleItem thisSingleItem = null;
		boolean updating = false;
		Boolean editable = new Boolean(false);
		int currentIndex = 0;

		currentIndex = 0;

		while (currentIndex < thisDocumentTM.getRowCount()) {
			BusinessDocument aDocument = (BusinessDocument) thisDocumentTM
					.getShadowValueAt(currentIndex, 0);
			if (aDocument.getLocation() == thisDocument.getLocation()
					&& aDocument.getNumber() == thisDocument.getNumber()) {
				// We are updating a Document.
				editable = (Boolean) thisDocumentTM.getShadowValueAt(
						currentIndex, 1);
				if (!editable) {
					// cant update.
					return;
				} else {
					updating = true;
					break;
				}

			}

			currentIndex++;
		}

		// A missing depot leaves the Location cell null, while the lookups below fall back to an
		// empty string.
		try {
			dataRow[0] = Depot.getDescription(new Short((short) thisDocument
					.getLocation()));
		} catch (JDataNotFoundException e) {
		}
		dataRow[1] = new Integer(thisDocument.getNumber());

		dataRow[2] = "";
		try {
			Customer thisCustomer;
			// With the customer cache on, the customer is read from a map keyed by depot, a hyphen
			// and the customer code, e.g. depot 2 with customer 1045 gives "2-1045". A cache miss
			// yields null and, like a not-found lookup, leaves the name blank.
			if(PerformanceCacheManager.isIsCustomerCacheEnabled()){
				thisCustomer=(Customer)PerformanceCacheManager.getCustomerCacheMap().get((short)thisDocument.getDepot()+"-"+thisDocument.getCust());	
			}else{
				thisCustomer=Customer.findbyDepotCust((short)thisDocument.getDepot(), thisDocument.getCust());
			}

			if (thisCustomer != null) {
				dataRow[2] = thisCustomer.getName();
			}
		} catch (JDataNotFoundException jd) {
		}

		dataRow[3] = "";
		try {
			// The site comes from a lookup by depot, customer and site, with no cache.
			CustomerSite thisCustomerSite = CustomerSite
			.findbyDepotCustSite((short) thisDocument
					.getDepot(), thisDocument.getCust(),
					(short) thisDocument.getSite()); 

			if (thisCustomerSite != null) {
				dataRow[3] = thisCustomerSite.getDescription();
			}
		} catch (JDataNotFoundException jd) {
		}

		dataRow[4] = thisDocument.getOrderNo();

		dataRow[5] = "";
		// A contact id of zero means no contact, so no lookup is made and the cell stays blank.
		if (thisDocument.getCustomerContact() != 0) {
			try {
				CustomerContact thisCustomerContact;
				if(PerformanceCacheManager.isIsCustomerContactCacheEnabled()){
					// The contact cache is keyed by the contact id as an Integer.
					thisCustomerContact=(CustomerContact)PerformanceCacheManager.getCustomerContact_ByNsuk_Map().get(new Integer(thisDocument.getCustomerContact()));
				}else{
					thisCustomerContact = CustomerContact
					.findbyPK(new Integer(thisDocument.getCustomerContact()));
				}

				if (thisCustomerContact != null) {
					dataRow[5] = thisCustomerContact.getNam();
				}
			} catch (JDataNotFoundException jd) {
			}
		}

		// Customer orders show their from date in the Date column; other documents show the date
		// entered.
		if (thisDocument instanceof CustOrder == false) {
			dataRow[6] = thisDocument.getDateEntered(); // this is in dateFrom
			// in CUSTORD table.
		} else
			dataRow[6] = thisDocument.getDateFrom();
		dataRow[7] = thisDocument.getStatusDescription();
		dataRow[8] = ((thisDocument.getNoteText()));
		dataRow[9] = ((thisDocument.getInternalNoteText()));

		dataRow[10] = Operator.getOperatorName(thisDocument.getOperator());
		
		// The action columns stay null when the document has no previous or next action.
		if (thisDocument.getPrevAction() != null) {
			dataRow[11] = thisDocument.getPrevAction().getComment();
			dataRow[12] = thisDocument.getPrevAction().getDateCompleted();
		}
		if (thisDocument.getNextAction() != null) {
			dataRow[13] = thisDocument.getNextAction().getComment();
			dataRow[14] = thisDocument.getNextAction().getDateScheduled();
		}
		// Amounts are rounded half up to two places for display, e.g. a total of 12.345 shows as
		// 12.35; the document's own values are unchanged, because setScale returns a new
		// BigDecimal.
		dataRow[15] = thisDocument.getGoods().setScale(2,
				BigDecimal.ROUND_HALF_UP);
		dataRow[16] = thisDocument.getVat().setScale(2, BigDecimal.ROUND_HALF_UP);
		dataRow[17] = thisDocument.getTot().setScale(2, BigDecimal.ROUND_HALF_UP);
		shadowRow[0] = thisDocument;
		editable = new Boolean(true);
		shadowRow[1] = editable;

		if (updating) {
			thisDocumentTM.removeDataRow(currentIndex);
			if (currentIndex > thisDocumentTM.getRowCount())
				thisDocumentTM.addDataRow(dataRow, shadowRow);
			else
				thisDocumentTM.insertDataRow(currentIndex, dataRow,
						shadowRow);
		} else {

			thisDocumentTM.addDataRow(dataRow, shadowRow);
		}

	}

	/**
	 * Appends a docket row; unlike the other overload it never replaces an existing row.
	 */
	public void addDocument(Hmhead thisDocket) {
		// An empty model is first rebuilt in the docket layout, so the first docket added to a
		// fresh manager switches the list away from the document columns.
		if (thisDocumentTM.getRowCount() == 0)
			buildDocketTM();
		Object[] dataRow = new Object[8];
		Object[] shadowRow = new Object[3];
		shadowRow[0] = new Short(thisDocket.getDocType());
		shadowRow[1] = new Integer(thisDocket.getDocNumber());
		shadowRow[2] = new Short(thisDocket.getLocation());

		dataRow[0] = Hmhead.documentType(thisDocket.getDocType());
		dataRow[1] = new Integer(thisDocket.getDocNumber());
		try {
			dataRow[2] = Depot.getDescription(new Short(thisDocket.getLocation()));
		} catch (JDataNotFoundException e) {
		}
		try {
			Customer thisCustomer = Customer
			.findbyDepotCust(thisDocket.getDepot(), thisDocket.getCust());
			dataRow[3] = thisCustomer.getName();
		} catch (JDataNotFoundException jd) {
			// An unknown customer shows as blank rather than leaving the cell null.
			dataRow[3] = "";
		}
		dataRow[4] = thisDocket.getDat();
		try {
			Driver thisDriver = Driver.findbyPK(new Integer(thisDocket
					.getDriver()));
			dataRow[5] = thisDriver.getName();
		} catch (JDataNotFoundException jd) {
			dataRow[5] = "";
		}
		// The Truck column joins the docket's pdesc and cod values with no separator.
		dataRow[6] = thisDocket.getPdesc() + thisDocket.getCod();
		dataRow[7] = new Integer(thisDocket.getManualRef());

		thisDocumentTM.addDataRow(dataRow, shadowRow);

	}

	/**
	 * Rows added here carry no shadow values, so they have no PriceItem in shadow column 2 for the
	 * totals methods to read.
	 */
	public void addDetailLine(DocketDetailLine thisDetailLine) {

		Object[] dataRow = new Object[6];

		if (thisDetailTM.getRowCount() == 0) {
			buildDocketDetailTM();
		}

		dataRow[0] = Hmhead.documentType(thisDetailLine.getDocType());
		dataRow[1] = new Integer(thisDetailLine.getDocNumber());
		dataRow[2] = Depot.getDescription(thisDetailLine.getLocation());
		dataRow[3] = thisDetailLine.getCode();
		dataRow[4] = thisDetailLine.getDescription();
		dataRow[5] = thisDetailLine.getBDQty();

		thisDetailTM.addDataRow(dataRow);
	}

	public DCSTableModel getDetailTM() {
		return thisDetailTM;
	}

	/**
	 * Later adds and totals work on the given model, and rely on its columns matching what
	 * addDetailLine writes.
	 */
	public void setDetailTM(DCSTableModel aModel) {
		thisDetailTM = aModel;
	}

	/**
	 * Builds one PriceItem summarising every detail row's PriceItem from shadow column 2, and
	 * stores it in totalPriceItem.
	 */
	public PriceItem getPriceItem() {
		int currentIndex = 0;

		BigDecimal costPrice = new BigDecimal(0);
		BigDecimal listPrice = new BigDecimal(0);
		BigDecimal discPercent = new BigDecimal(0);
		BigDecimal discount = new BigDecimal(0);
		BigDecimal sellIncVat = new BigDecimal(0);

		boolean sameDiscount = true;

		for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++) {

			PriceItem detailPriceItem = (PriceItem) thisDetailTM
					.getShadowValueAt(currentIndex, 2);

			// Cost, list and inc-VAT sell prices are summed as unit price times quantity, e.g. a
			// list price of 10 on a quantity of 3 adds 30.
			costPrice = costPrice.add(detailPriceItem.getCostPrice().multiply(
					detailPriceItem.getQuantity()));
			listPrice = listPrice.add(detailPriceItem.getListPrice().multiply(
					detailPriceItem.getQuantity()));
			if (currentIndex == 0) {
				discPercent = detailPriceItem.getDiscountPercentage(); // Take
				// the first
				// line's discount;
				// assumes the same
				// discount throughout
				// the doc
			} else {
				// Once two lines disagree, the percentage resets to zero and stays zero, since any
				// later non-zero rate also differs from zero; e.g. 10, 10 keeps 10, while 10, 5, 5
				// ends at 0.
				if (discPercent.compareTo(detailPriceItem
						.getDiscountPercentage()) != 0) {
					discPercent = new BigDecimal(0); // If >1 disc in
					// doc, make 0.
				}

			}
			discount = discount.add(detailPriceItem.getDiscount());
			sellIncVat = sellIncVat.add(detailPriceItem.getSellPriceIncVat()
					.multiply(detailPriceItem.getQuantity()));

		}

		// A zero percentage, whether from an empty model, zero discounts or mixed discounts,
		// selects the constructor without a percentage; compareTo ignores scale, so 0.00 counts as
		// zero.
		if (discPercent.compareTo(Helper.ZERO) == 0) {
			totalPriceItem = new PriceItem(costPrice, listPrice, sellIncVat);
		} else {
			totalPriceItem = new PriceItem(costPrice, listPrice, discPercent,
					sellIncVat);
		}

		return totalPriceItem;
	}

	public void setPriceItem(PriceItem thisPriceItem) {
		int currentIndex = 0;
		for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++) {
			// This probably needs to change, but look at how to match
			// detailLine
			// to priceItem.
			PriceItem shadowValueAt = (PriceItem) thisDetailTM
					.getShadowValueAt(currentIndex, 2);

		}
	}

	/**
	 * Rebuilds the detail model, applying the current useDimensions, then adds every rental line
	 * followed by every sale line, so rentals come first in the grid.
	 */
	public void loadDocumentDetails(BusinessDocument theDocument) {
		buildDetailTM();
		DetailLine aDetailLine = null;
		for (Iterator rentalIterator = theDocument.getRentalLines().iterator(); rentalIterator
				.hasNext();) {
			aDetailLine = (DetailLine) rentalIterator.next();
			addDetailLine(theDocument.getNumber(), aDetailLine);
		}
		for (Iterator saleIterator = theDocument.getSaleLines().iterator(); saleIterator
				.hasNext();) {
			aDetailLine = (DetailLine) saleIterator.next();
			addDetailLine(theDocument.getNumber(), aDetailLine);
		}
	}
	
	/**
	 * Sums list price times quantity over every detail row's PriceItem, with no rounding; e.g.
	 * rows of 2 at 10 and 1 at 5 give 25.
	 */
	public BigDecimal getListPrice(){
		BigDecimal total = BigDecimal.valueOf(0);
		for (int i=0;i<this.getDetailTM().getRowCount();i++){
			BigDecimal value = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getListPrice();
			BigDecimal qty = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getQuantity();
			total  = total.add(qty.multiply(value));
		}
		return total;
	}
	/**
	 * Same sum as getListPrice, using the ex-VAT sell price.
	 */
	public BigDecimal getSellExVat(){
		BigDecimal total = BigDecimal.valueOf(0);
		for (int i=0;i<this.getDetailTM().getRowCount();i++){
			BigDecimal value = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getSellPriceExVat();
			BigDecimal qty = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getQuantity();
			total  = total.add(qty.multiply(value));
		}
		return total;
	}

	/**
	 * Same sum, using the inc-VAT sell price.
	 */
	public BigDecimal getSellIncVat(){
		BigDecimal total = BigDecimal.valueOf(0);
		for (int i=0;i<this.getDetailTM().getRowCount();i++){
			BigDecimal value = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getSellPriceIncVat();
			BigDecimal qty = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getQuantity();
			total  = total.add(qty.multiply(value));
		}
		return total;
	}

	/**
	 * Multiplies each row's getVatValue2 by its quantity and adds the results, unrounded.
	 */
	public BigDecimal getVatAmount(){
		BigDecimal total = BigDecimal.valueOf(0);
		for (int i=0;i<this.getDetailTM().getRowCount();i++){
			BigDecimal value = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getVatValue2();
			BigDecimal qty = ((PriceItem)this.getDetailTM().getShadowValueAt(i, 2)).getQuantity();
			total  = total.add(qty.multiply(value));
		}
		return total;
	}
	
	public boolean isUseDimensions() {
		return useDimensions;
	}

	/**
	 * Takes effect on the next buildDetailTM or loadDocumentDetails; the current detail model
	 * keeps its columns.
	 */
	public void setUseDimensions(boolean ud) {
		this.useDimensions = ud;
	}
}

package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.Period;
import ie.galrirel.hire.SiteProductAnalysis;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Builds and completes one invoice (an Ihead with hire and sale lines). completeProcess() numbers
 * and stores the invoice with its lines, posts it to the sales ledger (typ 2), adds each sale line
 * to the site sales (sitesa) and links the invoice to its docket (inv_details), all in one
 * transaction. A test (not real) invoice is only calculated.
 */
public class ProcessInvoiceSimple
{
	protected Ihead document = new Ihead();
	private Hmhead hmhead;
	private boolean realInvoice;
	private final List<Object[]> charged = new ArrayList<>();

	public Ihead getDocument() { return document; }
	public void setDocument(Ihead ih) { document = ih; }

	/** Starts the invoice for the customer's contract at its location. */
	public void setCustomer(Customer c, int location, int contract, int site)
	{
		document.setMyCustomer(c);
		document.setLocation((short) location);
		document.setContract(contract);
		document.setSite((short) site);
	}

	public void addHireLine(InvoiceHireDetail line)
	{
		document.getHireLines().add(line);
		document.addToTotals(line.getGoods(), line.getVat());
	}

	/**
	 * Adds the hire line charged for contract line source up to upTo. The hire calculation charges
	 * the days before upTo, and upTo itself only for a line that starts that day, so completing
	 * moves source on to the first day not charged: upTo, or the day after for such a line.
	 */
	public void addHireLine(InvoiceHireDetail line, Chdetail source, Date upTo)
	{
		addHireLine(line);
		charged.add(new Object[] { source, upTo, line.getGoods() });
	}

	public void addProductLine(InvoiceProductDetail line)
	{
		document.getProductLines().add(line);
		document.addToTotals(line.getGoods(), line.getVat());
	}

	/** True when the invoice has no line with an amount. */
	public boolean isDocumentEmpty()
	{
		return document.getHireLines().isEmpty() && document.getProductLines().isEmpty() || document.getTot().signum() == 0;
	}

	public void setHmhead(Hmhead h) { hmhead = h; }
	public void setRealInvoice() { realInvoice = true; }
	public void setOrderNo(String orderNo) { document.setOrderNo(orderNo); }
	public void setCustomerNameOverride(String name) { if (name != null) document.setDelivery1(name); }
	public void setCustomerAddressOverride(String address) { if (address != null) document.setDelivery2(address); }
	public void setSalesRep(int salesRep) { document.setSalesRep(salesRep); }

	public void completeProcess()
	{
		if (!realInvoice)
			return;
		String tx = getClass().getName();
		boolean ok = false;
		DBConnection.startTransaction(tx);
		try
		{
			if (document.getDate() == null)
				document.setDate(SystemInfo.getOperatingDate());
			Date period = SystemConfiguration.usingMultiplePeriods() ? new Period(document.getDate()).getDate() : DparamsDB.getCurrentPeriod().getDate();
			document.setPeriod(new java.sql.Date(period.getTime()));
			if (SystemInfo.getOperator() != null)
				document.setOperator(SystemInfo.getOperator().getCod());
			document.saveAllDetails();
			post();
			for (InvoiceProductDetail line : document.getProductLines())
				SiteProductAnalysis.updateSales(document, line);
			if (hmhead != null)
				linkDocket();
			for (Object[] c : charged)
			{
				Chdetail line = (Chdetail) c[0];
				GregorianCalendar next = new GregorianCalendar();
				next.setTime((Date) c[1]);
				if (HireCalendarCalculation.isSameDay(line.getDateFrom(), next.getTime()))
					next.add(Calendar.DATE, 1);
				line.setDateFrom(next.getTime());
				line.setAlreadyInvoiced((line.getAlreadyInvoiced() == null ? BigDecimal.ZERO : line.getAlreadyInvoiced()).add((BigDecimal) c[2]));
				line.save();
			}
			ok = true;
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException(e.getMessage(), e);
		}
		finally
		{
			DBConnection.commitOrRollback(tx, ok);
		}
	}

	private void post() throws JDataUserException
	{
		Sledger sledger = new Sledger();
		boolean credit = Ihead.CREDIT_NOTE.equals(document.getDocType());
		sledger.setTyp(credit ? Sledger.CREDIT_NOTE : Sledger.INVOICE);
		sledger.setDepot(document.getDepot());
		sledger.setCod(document.getCustomer());
		sledger.setDat(document.getDate());
		sledger.setPeriod(document.getPeriod());
		sledger.setRef(String.valueOf(document.getRef()));
		sledger.setLocation(document.getLocation());
		sledger.setContract(document.getContract());
		sledger.setAmount(credit ? document.getTot().negate() : document.getTot());
		sledger.setVat(credit ? document.getVat().negate() : document.getVat());
		sledger.setOs(document.getTot());
		sledger.setSource(document.getDocType());
		sledger.setDescription((credit ? "Credit note " : "Invoice ") + document.getLocation() + "/" + document.getRef());
		sledger.save();
	}

	private void linkDocket() throws JDataUserException
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("insert into inv_details (ref, contract, site, docket_number,"
				+ " docket_type, location, contract_location, ac_location, doc_date, cust, doc_type, idetail_type) values (?,?,?,?,?,?,?,?,?,?,?,?)"))
		{
			Object[] v = { document.getRef(), document.getContract(), document.getSite(), hmhead.getDocNumber(), hmhead.getDocType(),
				document.getLocation(), hmhead.getLocation(), document.getAcLocation(), document.getDate(), document.getCust(),
				document.getDocType(), "H" };
			for (int i = 0; i < v.length; i++)
				Helper.setObject(ps, i + 1, v[i]);
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataUserException("The invoice's docket could not be linked: " + e.getMessage(), e);
		}
	}
}

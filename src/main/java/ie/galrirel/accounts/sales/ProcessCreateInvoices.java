package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The invoice run: a subclass's process() calculates the contracts' lines into one invoice
 * (ProcessInvoiceSimple) per contract, kept in invProcMap (customer, then contract), and its
 * completeInvoiceProcessing() completes them. A hire line is charged for the days the hire calendar
 * counts from its date from: whole weeks (max charge days) at the weekly rate and the rest at the
 * day rates (day1..day6 are the prices of 1..6 days, else days x day1, never above a week), times
 * qty, less the discount %. Progress, notes and the indeterminate flag go to listeners as
 * "progress", "note" and "indeterminate".
 */
public abstract class ProcessCreateInvoices
{
	protected static final Logger logger = Logger.getLogger(ProcessCreateInvoices.class);

	protected Date cutoffDate;
	protected Date calcUpToDate;
	protected Date invoiceDate;
	protected boolean cutoffReset;
	protected boolean testCalculation;
	protected boolean cancelled;
	protected Collection suspended;
	protected Map invProcMap = new LinkedHashMap();
	protected List invoiceList = new ArrayList();
	protected Hmhead thisHmhead;
	protected String orderNo;
	protected int salesRep;

	private boolean cancelAllowed;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	// The run has no customer or depot filter and no customer name or address override.
	public Customer getCustomer() { return null; }
	public Depot getDepot() { return null; }
	public String getCustomerNameOverride() { return null; }
	public String getCustomerAddressOverride() { return null; }
	public Date getCutoffDate() { return cutoffDate; }
	public void setCutoffDate(Date d) { cutoffDate = d; }
	public void setCalcUpToDate(Date d) { calcUpToDate = d; }
	public void setInvoiceDate(Date d) { invoiceDate = d; }

	/** The calculated invoices not yet completed (their Ihead documents). */
	public List<Ihead> getInvoices()
	{
		List<Ihead> l = new ArrayList<>();
		for (Object m : invProcMap.values())
			for (Object p : ((Map) m).values())
				if (!((ProcessInvoiceSimple) p).isDocumentEmpty())
					l.add(((ProcessInvoiceSimple) p).getDocument());
		return l;
	}

	/** The completed invoice processes. */
	public List getInvoiceList() { return invoiceList; }

	// progress
	public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
	protected void fireIndeterminate(boolean b) { pcs.firePropertyChange("indeterminate", null, b); }
	protected void fireProgressChange(int percent) { pcs.firePropertyChange("progress", null, percent); }
	protected void fireNoteChange(String note) { pcs.firePropertyChange("note", null, note); }
	public void setCancelAllowed(boolean b) { cancelAllowed = b; }
	public boolean isCancelled() { return cancelled; }

	/** Calculates the contracts' lines up to calcUpToDate. */
	public abstract void process();

	/** Completes every calculated invoice with an amount; with remove, completed ones leave the map. */
	public abstract void completeInvoiceProcessing(boolean remove);

	/** Drops the calculated invoice whose document is invoice. */
	public abstract void removeInvoice(Ihead invoice);

	/** The invoice of the contract, started when the contract has none yet. */
	protected ProcessInvoiceSimple getInvoiceProcess(Chead contract, Customer cust)
	{
		String custKey = cust.getDepot() + "-" + cust.getCod();
		Map byContract = (Map) invProcMap.get(custKey);
		if (byContract == null)
			invProcMap.put(custKey, byContract = new LinkedHashMap());
		String key = contract.getLocation() + "/" + contract.getContract();
		ProcessInvoiceSimple p = (ProcessInvoiceSimple) byContract.get(key);
		if (p == null)
		{
			p = new ProcessInvoiceSimple();
			p.setCustomer(cust, contract.getLocation(), contract.getContract(), contract.getSite());
			p.getDocument().setOrderNo(contract.getOrderNo());
			p.getDocument().setDate(invoiceDate);
			byContract.put(key, p);
		}
		return p;
	}

	/** Charges the hire line from its date from up to upTo. */
	public void createInvoiceDetails(Chead contract, Chdetail line, Date upTo, HirePolicy policy, Customer cust)
	{
		if (upTo == null || line.getDateFrom() == null || line.getDateFrom().after(upTo))
			return;
		// Under an up-to-last-chargeable-day policy the calculation moves the end it is given back to
		// that day, which the line's next run then starts from: each line gets its own copy of the run's date.
		upTo = new Date(upTo.getTime());
		HireCalendarCalculation calc = new HireCalendarCalculation(contract);
		if (policy != null)
			calc.setPolicy(policy);
		calc.calculate(line, upTo);
		int days = calc.getDaysCharged(line);
		int max = policy == null || policy.getMaxCharge() <= 0 ? 5 : policy.getMaxCharge();
		BigDecimal goods = price(line, days, max);
		if (goods.signum() == 0)
			return;
		InvoiceHireDetail h = new InvoiceHireDetail();
		h.setPdesc(line.getPdesc());
		h.setReg(line.getReg());
		h.setLocation(line.getLocation());
		h.setDocumentNo(contract.getContract());
		h.setContractLine(line.getLin());
		h.setQty(BigDecimal.valueOf(Math.max(1, line.getQty())));
		h.setDateFrom(line.getDateFrom());
		h.setDateTo(upTo);
		h.setDayes(days);
		h.setGoods(goods);
		h.setVcode(line.getVcode());
		h.setVat(vat(goods, line.getVcode()));
		getInvoiceProcess(contract, cust).addHireLine(h, line, upTo);
	}

	static BigDecimal price(Chdetail line, int days, int max)
	{
		BigDecimal week = nz(line.getWeek());
		BigDecimal[] dayRates = { nz(line.getDay1()), nz(line.getDay2()), nz(line.getDay3()), nz(line.getDay4()), nz(line.getDay5()), nz(line.getDay6()) };
		BigDecimal goods = week.multiply(BigDecimal.valueOf(days / max));
		int rest = days % max;
		if (rest > 0)
		{
			BigDecimal part = rest <= 6 && dayRates[rest - 1].signum() > 0 ? dayRates[rest - 1] : dayRates[0].multiply(BigDecimal.valueOf(rest));
			goods = goods.add(week.signum() > 0 ? part.min(week) : part);
		}
		goods = goods.multiply(BigDecimal.valueOf(Math.max(1, line.getQty())));
		goods = goods.subtract(goods.multiply(nz(line.getDiscount())).divide(BigDecimal.valueOf(100)));
		return goods.max(nz(line.getMinCharge())).setScale(2, RoundingMode.HALF_UP);
	}

	/** Invoices a sale line once: a line already on an invoice of the contract is left out. */
	public void createInvoiceDetails(Chead contract, SaleLine line, Date upTo, Customer cust)
	{
		addProductLine(contract, (DetailLine) line, line.getGoods(), line.getVcode(), cust);
	}

	public void createInvoiceDetails(Chead contract, DisposalLine line, Date upTo, Customer cust)
	{
		if (line instanceof DetailLine)
		{
			DetailLine d = (DetailLine) line;
			Object unit = d.getRow() == null ? null : d.getRow().getColumnValue("unit_sell");
			Object vcode = d.getRow() == null ? null : d.getRow().getColumnValue("vcode");
			addProductLine(contract, d, unit == null ? null : new BigDecimal(unit.toString()).multiply(nz(d.getBDQty())),
				vcode == null ? 0 : ((Number) vcode).intValue(), cust);
		}
	}

	private void addProductLine(Chead contract, DetailLine line, BigDecimal goods, int vcode, Customer cust)
	{
		int lin = line.getRow() == null ? 0 : ((Number) line.getRow().getColumnValue("lin")).intValue();
		if (goods == null || goods.signum() == 0 || alreadyInvoiced(contract, lin, line.getCode()))
			return;
		InvoiceProductDetail d = new InvoiceProductDetail();
		d.setProduct(line.getCode());
		d.setDescription(line.getDescription());
		d.setLocation((short) contract.getLocation());
		d.setCust(cust.getCod());
		d.setContract(contract.getContract());
		d.setContractLine(lin);
		d.setQty(nz(line.getBDQty()));
		d.setGoods(goods.setScale(2, RoundingMode.HALF_UP));
		if (d.getQty().signum() != 0)
			d.setUnitPrice(d.getGoods().divide(d.getQty(), 2, RoundingMode.HALF_UP));
		d.setVcode((short) vcode);
		d.setVat(vat(d.getGoods(), vcode));
		getInvoiceProcess(contract, cust).addProductLine(d);
	}

	private static boolean alreadyInvoiced(Chead contract, int lin, String product)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"select 1 from iodetail where location = ? and contract = ? and contract_line = ? and product = ?"))
		{
			ps.setInt(1, contract.getLocation());
			ps.setInt(2, contract.getContract());
			ps.setInt(3, lin);
			ps.setString(4, product);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next();
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the invoiced lines", e);
		}
	}

	/** The VAT on goods at the rate of VAT code vcode (table vat; 0 when the code is unknown). */
	static BigDecimal vat(BigDecimal goods, int vcode)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select rate from vat where cod = ?"))
		{
			ps.setInt(1, vcode);
			try (ResultSet rs = ps.executeQuery())
			{
				BigDecimal rate = rs.next() ? nz(rs.getBigDecimal(1)) : BigDecimal.ZERO;
				return goods.multiply(rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read VAT code " + vcode, e);
		}
	}

	private static BigDecimal nz(BigDecimal v) { return v == null ? BigDecimal.ZERO : v; }
}

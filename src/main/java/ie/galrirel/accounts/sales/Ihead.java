/*
 * Builds and writes an invoice or credit note with its hire and sale lines. Callers set the
 * customer, add lines to the two lists and raise the totals with addToTotals, then call
 * saveAllDetails. That method runs save first, so the header has its number before any line copies
 * it. The persistent flag records whether the header is already in ihead, so save numbers and
 * inserts the header on its first success and updates it afterwards. Hire lines are inserted here
 * by plain SQL and remembered by identity, while sale lines save themselves through their own row
 * objects.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCException;
import ie.galrirel.hire.CustSite;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The invoice document: the ihead record (ie.galrirel.hire.Ihead) with its customer, its hire lines
 * (InvoiceHireDetail, table ihdetail) and sale lines (InvoiceProductDetail, table iodetail).
 * ac_location is the customer's depot. save() writes the header (taking the next invoice number of
 * the location when ref is 0); saveAllDetails() writes the header and its new lines.
 */
public class Ihead extends ie.galrirel.hire.Ihead implements Comparable<Ihead>
{
	public static final String INVOICE = "IN";
	public static final String CREDIT_NOTE = "CR";

	/**
	 * Set only by save after its first successful insert; it alone chooses between insert and
	 * update there.
	 */
	private boolean persistent;
	private Customer myCustomer;
	private final List<InvoiceHireDetail> hireLines = new ArrayList<>();
	private final List<InvoiceProductDetail> productLines = new ArrayList<>();
	/**
	 * An identity set, so each line object is tracked on its own even when two lines hold equal
	 * values. A line joins the set only after its insert succeeds.
	 */
	private final Set<InvoiceHireDetail> savedHireLines = Collections.newSetFromMap(new IdentityHashMap<>());

	/**
	 * New documents start as invoices with zero totals, so addToTotals can add to them at once.
	 */
	public Ihead()
	{
		super();
		setDocType(INVOICE);
		setGoods(BigDecimal.ZERO);
		setVat(BigDecimal.ZERO);
		setTot(BigDecimal.ZERO);
	}

	public boolean isPersistent() { return persistent; }

	/**
	 * Reloads by depot and code when no customer is cached or the cached code differs from the
	 * trimmed cust column.
	 */
	public Customer getMyCustomer()
	{
		if (myCustomer == null || !myCustomer.getCod().equals(getCustomer()))
			myCustomer = Customer.findbyDepotCust(getDepot(), getCustomer());
		return myCustomer;
	}

	public void setMyCustomer(Customer c)
	{
		myCustomer = c;
		// Copies the customer's depot and code into the header, so ac_location and cust match the
		// cached object.
		setAcLocation(c.getDepot());
		setCust(c.getCod());
	}

	/** The customer code. */
	public String getCustomer() { return getCust().trim(); }

	/**
	 * A customer that cannot be found gives an empty name; other exceptions pass through.
	 */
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

	/** The customer's depot. */
	public short getDepot() { return getAcLocation(); }

	public Date getDate() { return getDate("dat"); }
	/**
	 * Stores a java.sql.Date for the row; null stays null.
	 */
	public void setDate(Date d) { setDate("dat", d == null ? null : new java.sql.Date(d.getTime())); }

	/**
	 * Looks the site up through CustSite with the untrimmed cust value and returns an empty string
	 * when that constructor throws DCException.
	 */
	public String getSiteName()
	{
		HashMap key = new HashMap();
		key.put("depot", getDepot());
		key.put("cust", getCust());
		key.put("site", getSite());
		try
		{
			return new CustSite(key).getDescription();
		}
		catch (DCException e)
		{
			return "";
		}
	}

	/** The calendar of the contract, else of the customer. */
	public String getCalendar()
	{
		// A contract calendar that is null or all spaces falls back to the customer's calendar,
		// which may itself be null. For example, a contract calendar of " " trims to empty, so the
		// cust row's calendar is returned untrimmed.
		String cal = firstString("select calendar from chead where location = ? and contract = ?", getLocation(), getContract());
		return cal != null && !cal.trim().isEmpty() ? cal.trim() : firstString("select calendar from cust where depot = ? and cod = ?", getDepot(), getCust());
	}

	/** The e-mail address of the customer's account contact (typ "A"; the latest one), or null. */
	public String getAccountContactEmail()
	{
		// Contacts with no email or a deleted flag of Y are skipped; among several account
		// contacts, descending nsuk makes the highest one win.
		String e = firstString("select email from contact where depot = ? and cod = ? and typ = 'A' and coalesce(email, '') <> ''"
			+ " and coalesce(deleted, 'N') <> 'Y' order by nsuk desc", getDepot(), getCust());
		return e == null ? null : e.trim();
	}

	/**
	 * Binds the arguments to the positional parameters in order and returns the first column of
	 * the first row, or null when there is no row. SQL errors become an unchecked
	 * JDataRuntimeException.
	 */
	private static String firstString(String sql, Object... args)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			for (int i = 0; i < args.length; i++)
				Helper.setObject(ps, i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error: " + e.getMessage(), e);
		}
	}

	public rptInvoice getReport() { return new rptInvoice(this); }

	public List<InvoiceHireDetail> getHireLines() { return hireLines; }
	public List<InvoiceProductDetail> getProductLines() { return productLines; }

	/** Adds the line amounts to goods, vat and tot. */
	public void addToTotals(BigDecimal goods, BigDecimal vat)
	{
		setGoods(getGoods().add(goods));
		setVat(getVat().add(vat));
		// tot is recomputed from the new goods and vat rather than added to. For example, goods
		// 100 and vat 23, plus 20 and 4.60, give goods 120, vat 27.60 and tot 147.60.
		setTot(getGoods().add(getVat()));
	}

	/** Writes the header: inserted with the location's next invoice number when new, else updated. */
	public void save() throws JDataUserException
	{
		try
		{
			if (!persistent)
			{
				// A ref the caller already set is kept; only 0 draws a number from the depot
				// counter.
				if (getRef() == 0)
					setRef(nextNumber());
				write(true);
				// Set only after write succeeds, so a failed insert is tried again as an insert on
				// the next save.
				persistent = true;
			}
			else
				write(false);
		}
		catch (SQLException e)
		{
			// The SQL error becomes a checked JDataUserException that carries its message text but
			// not the exception as a cause.
			throw new JDataUserException("The invoice could not be saved: " + e.getMessage());
		}
	}

	private int nextNumber() throws SQLException
	{
		// Credit notes and invoices draw from separate counters on the depot row of the document's
		// location.
		String col = CREDIT_NOTE.equals(getDocType()) ? "crnote_no" : "invoice_no";
		// Increments and returns the counter in one statement; a null counter counts as 0, so the
		// first number is 1. For example, invoice_no 41 becomes 42 and 42 is returned.
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"update depot set " + col + " = coalesce(" + col + ", 0) + 1 where cod = ? returning " + col))
		{
			ps.setShort(1, getLocation());
			try (ResultSet rs = ps.executeQuery())
			{
				// A location with no depot row is reported as an SQLException, which save turns
				// into a JDataUserException.
				if (!rs.next())
					throw new SQLException("No depot " + getLocation());
				return rs.getInt(1);
			}
		}
	}

	private void write(boolean insert) throws SQLException
	{
		List<String> cols = new ArrayList<>();
		// Reads the ihead column list from the metadata of a query that returns no rows, on every
		// call, so the SQL follows the table's current columns.
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select * from ihead where 1 = 0");
			 ResultSet rs = ps.executeQuery())
		{
			ResultSetMetaData md = rs.getMetaData();
			// nsuk is left out because it is returned by the insert and used as the update key. On
			// insert, columns whose value is null are also left out, so the database supplies
			// their values; an update writes every column, nulls included.
			for (int i = 1; i <= md.getColumnCount(); i++)
				if (!md.getColumnName(i).equals("nsuk") && (!insert || getColumn(md.getColumnName(i)) != null))
					cols.add(md.getColumnName(i));
		}
		// For columns doc_type and ref this builds "insert into ihead (doc_type, ref) values (?,
		// ?) returning nsuk", or "update ihead set doc_type = ?, ref = ? where nsuk = ?".
		StringBuilder sql = new StringBuilder(insert ? "insert into ihead (" + String.join(", ", cols) + ") values (" : "update ihead set ");
		for (int i = 0; i < cols.size(); i++)
			sql.append(i == 0 ? "" : ", ").append(insert ? "?" : cols.get(i) + " = ?");
		sql.append(insert ? ") returning nsuk" : " where nsuk = ?");
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql.toString()))
		{
			for (int i = 0; i < cols.size(); i++)
				Helper.setObject(ps, i + 1, getColumn(cols.get(i)));
			if (insert)
				try (ResultSet rs = ps.executeQuery())
				{
					rs.next();
					// Keeps the new key, which later updates use in their where clause.
					setColumn("nsuk", rs.getInt(1));
				}
			else
			{
				// The key placeholder comes after all the column placeholders, so its index is
				// cols.size() + 1.
				ps.setInt(cols.size() + 1, getNsuk());
				ps.executeUpdate();
			}
		}
	}

	/** Saves the header, then each new hire and sale line under its number. */
	public void saveAllDetails() throws JDataUserException
	{
		// save must run first, because it fills ref, which every line row copies.
		save();
		short lin = 0;
		try
		{
			for (InvoiceHireDetail h : hireLines)
			{
				// lin counts every hire line, saved or not, so each line keeps its list position;
				// a third hire line added after two saved ones is inserted as lin 3.
				lin++;
				if (savedHireLines.contains(h))
					continue;
				try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("insert into ihdetail (doc_type, location, ref,"
						+ " ac_location, cust, lin, contract, contract_line, plant_desc, plant_ref, qty, date_from, date_to, dayes, goods, vat, vcode)"
						+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"))
				{
					// Dates become java.sql.Date and nulls stay null. The values must follow the
					// column order of the insert above, so the two change together.
					Object[] v = { getDocType(), getLocation(), getRef(), getAcLocation(), getCust(), lin, h.getDocumentNo(), h.getContractLine(),
						h.getPdesc(), h.getReg(), h.getBDQty(), h.getDateFrom() == null ? null : new java.sql.Date(h.getDateFrom().getTime()),
						h.getDateTo() == null ? null : new java.sql.Date(h.getDateTo().getTime()), h.getDayes(), h.getGoods(), h.getVat(), h.getVcode() };
					for (int i = 0; i < v.length; i++)
						Helper.setObject(ps, i + 1, v[i]);
					ps.executeUpdate();
					// Recorded only after the insert succeeds, so a later call skips this line.
					savedHireLines.add(h);
				}
			}
		}
		catch (SQLException e)
		{
			// An error stops the loop; lines inserted before it are already in savedHireLines, so
			// a later call skips them.
			throw new JDataUserException("The invoice lines could not be saved: " + e.getMessage());
		}
		// Only sale lines not yet persisted are numbered and saved, each taking the next number
		// after the hire lines; with two hire lines, the first such sale line gets lin 3.
		for (InvoiceProductDetail d : productLines)
			if (!d.isPersistent())
			{
				d.setHeader(this, ++lin);
				d.save();
			}
	}

	/** By location, customer, contract, then number. */
	public int compareTo(Ihead o)
	{
		// Orders by location, trimmed customer code, contract, then ref. For example, 2/ABC/10/5
		// sorts before 2/ABC/11/1 because the contract decides before the ref.
		int c = Integer.compare(getLocation(), o.getLocation());
		if (c == 0)
			c = getCustomer().compareTo(o.getCustomer());
		if (c == 0)
			c = Integer.compare(getContract(), o.getContract());
		return c != 0 ? c : Integer.compare(getRef(), o.getRef());
	}

	public String toString()
	{
		// For example: IN 2/1045 ABC 147.60.
		return getDocType() + " " + getLocation() + "/" + getRef() + " " + getCustomer() + " " + getTot();
	}
}

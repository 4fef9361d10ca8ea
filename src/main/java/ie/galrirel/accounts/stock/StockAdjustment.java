/*
 * Collects adjustment lines for one depot and writes them in a single transaction through
 * UpdateComplete, which wraps write between DBConnection.startTransaction and commitOrRollback.
 * write numbers the adjustment from the depot when no reference is set and can snapshot the
 * depot's stock into a freeze. It then inserts the header and, for each line, inserts a detail
 * row, adds the change to stock and copies the product type's redundant flag. queryInt and update
 * run parameterised SQL through Helper.setObject, and queryInt requires a returned row.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A stock adjustment document: lines (StkAdjWebDetail) for one location. UpdateComplete writes it
 * in one transaction: header stk_adj_hdr (reference from depot.adjustment_no when 0), optionally an
 * "Auto Generated" stock freeze of the location's stock as it stood before, the lines in
 * stk_adj_dtl, each line's change added to stock.qty_physical, and each product type's redundant flag.
 */
public class StockAdjustment
{
	private static final Logger logger = Logger.getLogger(StockAdjustment.class);
	private final List<StkAdjWebDetail> lines = new ArrayList<StkAdjWebDetail>();
	private int depot, operator, note, reference;
	private String dateReceived;
	private boolean takeSnapshot;

	public StockAdjustment()
	{
	}

	/** The live list of lines. */
	public List StockAdjWebDetailList() { return lines; }
	public void clearList() { lines.clear(); }
	public void setDepot(int i) { depot = i; }
	public void setOperator(int i) { operator = i; }
	public void setDateReceived(String s) { dateReceived = s; }
	public String getDateReceived() { return dateReceived; }
	public void setNote(int i) { note = i; }
	/** 0 = a new adjustment, numbered when it is processed. */
	public void setReference(int i) { reference = i; }
	public int getReference() { return reference; }
	public void setTakeSnapshot(boolean b) { takeSnapshot = b; }

	/** Writes the adjustment; false (rolled back, logged) when it fails. */
	public boolean UpdateComplete()
	{
		String tx = "StockAdjustment.UpdateComplete";
		boolean ok = false;
		// Kept so that a failed write does not leave the number taken from the depot counter; the
		// rollback undoes that counter, so a retry numbers afresh.
		int given = reference;
		DBConnection.startTransaction(tx);
		try
		{
			write(DBConnection.getConnection());
			ok = true;
		}
		catch (Exception e)
		{
			logger.error("Stock adjustment failed", e);
		}
		finally
		{
			if (!ok)
				reference = given;
			// Runs on every path: commits only when write finished, and rolls back otherwise,
			// including when an Error passes the catch.
			DBConnection.commitOrRollback(tx, ok);
		}
		return ok;
	}

	private void write(Connection con) throws SQLException, ParseException
	{
		// Increments and reads the depot counter in one statement; coalesce makes a null counter
		// give 1.
		if (reference == 0)
			reference = queryInt(con, "UPDATE depot SET adjustment_no = coalesce(adjustment_no, 0) + 1 WHERE cod = ? RETURNING adjustment_no", depot);
		// Taken before any stock row changes, so the freeze records quantities as they stood
		// before this adjustment; it runs after numbering because its description includes the
		// reference.
		Integer freeze = takeSnapshot ? snapshot(con) : null;
		// dateReceived must be dd/MM/yyyy; a null or unparseable value throws and the whole
		// transaction rolls back. The default lenient parser rolls an out-of-range day over
		// instead of refusing it.
		Date dat = new SimpleDateFormat("dd/MM/yyyy").parse(dateReceived.trim());
		int hdr = queryInt(con, "INSERT INTO stk_adj_hdr (location, reference, dat, operator, note, stk_freeze_hdr_id) VALUES (?, ?, ?, ?, ?, ?) RETURNING nsuk",
			(short) depot, reference, new java.sql.Date(dat.getTime()), (short) operator, note == 0 ? null : note, freeze);
		for (StkAdjWebDetail l : lines)
		{
			// Both amounts are rounded half up to two places before use, so qty_after is the sum
			// of the rounded values: before 10.004 and change 2.005 give 10.00 + 2.01 = 12.01.
			// qty_counted is stored unrounded.
			BigDecimal change = BigDecimal.valueOf(l.getQtyChange()).setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal before = BigDecimal.valueOf(l.getQtyBefore()).setScale(2, BigDecimal.ROUND_HALF_UP);
			queryInt(con, "INSERT INTO stk_adj_dtl (stk_adj_hdr_id, product_type, plu, change_by_qty, qty_counted, qty_before, qty_change, qty_after)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?) RETURNING nsuk", hdr, l.getProductTypeNsuk(), l.getProductTypePLU(), l.isChangeByQty() ? "Y" : "N",
				BigDecimal.valueOf(l.getActualCountedAmount()), before, change, before.add(change));
			// Upsert: a missing stock row is created with the change as its quantity, and an
			// existing row has the change added; RETURNING gives queryInt its row.
			queryInt(con, "INSERT INTO stock (product_type, location, qty_physical) VALUES (?, ?, ?) ON CONFLICT (product_type, location)"
				+ " DO UPDATE SET qty_physical = stock.qty_physical + excluded.qty_physical RETURNING nsuk", l.getProductTypeNsuk(), (short) depot, change);
			// Only a non-null flag is written back, taken from the in-memory ProductType the line
			// holds.
			if (l.getProductType().getRedundant() != null)
				update(con, "UPDATE product_type SET redundant = ? WHERE nsuk = ?", l.getProductType().getRedundant(), l.getProductTypeNsuk());
		}
	}

	/** Freezes the location's stock as it stands; returns the freeze's key. */
	private int snapshot(Connection con) throws SQLException
	{
		// eom 0 makes StockFreeze.isEom false; the sales period is the start of the current month
		// by the database clock.
		int hdr = queryInt(con, "INSERT INTO stk_freeze_hdr (eom, timestamp, description, operator_id, sales_period)"
			+ " VALUES (0, ?, ?, ?, date_trunc('month', now())) RETURNING nsuk", new Timestamp(System.currentTimeMillis()),
			"Auto Generated - Stock Adjustment " + depot + "/" + reference, operator);
		// Copies each stock row of the depot, with its type's PLU and unit cost, in one INSERT ...
		// SELECT tied to the new header.
		update(con, "INSERT INTO stk_freeze_dtl (stk_freeze_hdr_id, product_type_id, plu, location, qty, qty_onhire, unit_cost)"
			+ " SELECT ?, s.product_type, pt.plu, s.location, s.qty_physical, s.qty_onhire, pt.unit_cost"
			+ " FROM stock s JOIN product_type pt ON pt.nsuk = s.product_type WHERE s.location = ?", hdr, (short) depot);
		return hdr;
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... vals) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < vals.length; i++)
			Helper.setObject(ps, i + 1, vals[i]);
		return ps;
	}

	private static int queryInt(Connection con, String sql, Object... vals) throws SQLException
	{
		// The statement and result set are closed whether the method returns or throws.
		try (PreparedStatement ps = prepare(con, sql, vals); ResultSet rs = ps.executeQuery())
		{
			if (!rs.next())
				throw new SQLException("No row: " + sql);
			return rs.getInt(1);
		}
	}

	private static void update(Connection con, String sql, Object... vals) throws SQLException
	{
		try (PreparedStatement ps = prepare(con, sql, vals))
		{
			ps.executeUpdate();
		}
	}
}

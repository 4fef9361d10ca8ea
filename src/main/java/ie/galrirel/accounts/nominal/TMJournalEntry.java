/*
 * Holds the lines and header values of a journal and posts them as one nominal batch. update()
 * first checks that the lines sum to zero. It then saves a NominalBatch with the post date and
 * period, which gives the batch number that every line carries. Each line is then handled in list
 * order: supplier lines go through the line's ProcessPLedger, customer lines go to sledger and the
 * customer balance through postSales, and all other lines become NominalTransactions on the batch.
 * CompleteBatch runs last; no transaction is opened or committed here.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCException;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A journal being entered: its lines and header values. update() posts it as one nominal batch:
 * nominal lines as nominal transactions, sales and purchase lines on their ledgers.
 */
public class TMJournalEntry
{
	/**
	 * Raw list whose elements update() casts to TransactionDetailEntry, so any other element type
	 * fails there with ClassCastException.
	 */
	private final List objectList = new ArrayList();
	private String ledger = "N";
	private String source;
	private Date date;
	private Period overridePeriod;
	/**
	 * Zero means unset; update() replaces it with the current depot's code and keeps that value in
	 * the field.
	 */
	private short location;
	private String note;
	/**
	 * Stays -1 until update() saves a batch, then holds its number, which postSales also reads.
	 */
	private int batch = -1;

	public List getObjectList() { return objectList; }
	public void addEntry(TransactionDetailEntry entry) { objectList.add(entry); }
	/**
	 * The row is an index into objectList, so it must match the order in which lines were added.
	 */
	public void removeRow(int row) { objectList.remove(row); }
	public String getLedger() { return ledger; }
	public void setLedger(String ledger) { this.ledger = ledger; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public void setDate(Date date) { this.date = date; }
	public void setOverrideNominalPeriod(Period period) { overridePeriod = period; }
	public short getLocation() { return location; }
	public void setLocation(short location) { this.location = location; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
	public int getBatch() { return batch; }

	/** The period the batch goes into: the one set with setOverrideNominalPeriod, else that of the date. */
	public Period getBatchPeriod()
	{
		// A new Period is built from the post date on every call, so a later setDate moves the
		// period unless an override is set.
		return overridePeriod != null ? overridePeriod : new Period(getPostDate());
	}

	private Date getPostDate()
	{
		// With no journal date, the operating date is used for both the batch date and the period.
		return date != null ? date : SystemInfo.getOperatingDate();
	}

	/**
	 * Posts the journal inside the caller's transaction and returns the batch number. A journal
	 * without lines, without a source or whose debits and credits differ is refused.
	 */
	public int update() throws DCException
	{
		// Sums debit minus credit of every line: a debit of 100 and a credit of 100 give 0 and
		// pass, while a debit of 100 and a credit of 90 give 10 and are refused.
		BigDecimal total = BigDecimal.ZERO;
		for (Iterator it = objectList.iterator(); it.hasNext();)
			total = total.add(((TransactionDetailEntry) it.next()).getCurrencyAmount());
		// An empty list also sums to zero, so without this check an empty journal would pass the
		// balance test.
		if (objectList.isEmpty())
			throw new DCException(0, "The journal has no lines");
		if (total.signum() != 0)
			throw new DCException(0, "The journal does not balance: debits and credits differ by " + total);
		if (source == null || source.trim().length() == 0)
			throw new DCException(0, "Please choose the journal source");
		if (location == 0)
			location = SystemInfo.getDepot().getCod();
		Date dat = getPostDate();
		Period period = getBatchPeriod();
		NominalBatch nb = new NominalBatch(source, ledger, location);
		nb.setDat(dat);
		nb.setPeriod(period);
		nb.setLocation(location);
		nb.setStat("I");
		try
		{
			// The batch must be saved first so that getBatchNumber returns the number that each
			// line and postSales use.
			nb.save();
			batch = nb.getBatchNumber();
			for (Iterator it = objectList.iterator(); it.hasNext();)
			{
				TransactionDetailEntry line = (TransactionDetailEntry) it.next();
				// A line's own date wins over the journal's post date.
				Date lineDate = line.getDate() != null ? line.getDate() : dat;
				// Customer and supplier lines are recorded on the batch by amount; only nominal
				// lines are added as transactions below.
				if (line.isPurchaseLedger() || line.isSalesLedger())
					nb.addLedgerLine(line.getCurrencyAmount());
				if (line.isPurchaseLedger())
					line.getProcessPLedger().post(line, batch, source, lineDate, nb);
				else if (line.isSalesLedger())
					postSales(line, lineDate, period);
				else
				{
					NominalTransaction t = new NominalTransaction();
					t.setCod(line.getCode());
					t.setCc(line.getCC());
					t.setDat(lineDate);
					t.setSource(source);
					t.setBatch(batch);
					t.setAmount(line.getCurrencyAmount());
					t.setDescription(line.getDescription());
					t.setRef(line.getReference());
					// Only the sources AC and RA mark the transaction as an accrual.
					t.setAccrual("AC".equals(source) || "RA".equals(source) ? "Y" : "N");
					t.setTmp("N");
					t.setLocation(location);
					t.setCleared("N");
					nb.addTxs(t, NominalConsolidationType.NO_CONSOLIDATION);
				}
			}
			// Runs once after all lines are added; if any line throws, this call is skipped and
			// the caller's transaction decides what is kept.
			nb.CompleteBatch();
		}
		catch (JDataUserException e)
		{
			throw new DCException(0, e.getMessage());
		}
		catch (SQLException e)
		{
			DCException dc = new DCException(0, e.getMessage());
			dc.setOriginalException(e);
			throw dc;
		}
		// Returns the same value that getBatch() reports afterwards.
		return batch;
	}

	/** A customer line goes to the sales ledger as an item of the batch and moves the customer's balance. */
	private void postSales(TransactionDetailEntry line, Date dat, Period period) throws SQLException
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"insert into sledger (ser, depot, cod, dat, typ, location, batch, amount, vat, os, ref, source, description, period)"
						+ " select coalesce(max(ser), 0) + 1, ?, ?, ?, 0, ?, ?, ?, 0, ?, ?, ?, ?, ? from sledger");
		try
		{
			BigDecimal amount = line.getCurrencyAmount();
			// The line's depot is used when it is nonzero, otherwise the journal location; the
			// balance update below picks the same depot.
			ps.setShort(1, (short) (line.getDepot() != 0 ? line.getDepot() : location));
			ps.setString(2, line.getCode());
			ps.setDate(3, new java.sql.Date(dat.getTime()));
			ps.setInt(4, location);
			ps.setInt(5, batch);
			ps.setBigDecimal(6, amount);
			// The outstanding amount starts equal to the full amount.
			ps.setBigDecimal(7, amount);
			ps.setString(8, line.getReference());
			ps.setString(9, source);
			ps.setString(10, line.getDescription());
			// The row carries the batch period rather than a period worked out from the line's
			// date.
			ps.setDate(11, period.getSQLDate());
			ps.executeUpdate();
			ps.close();
			// The insert statement is closed just above, before this reassignment; the finally
			// block closes the update statement.
			ps = DBConnection.getConnection().prepareStatement("update cust set balance = coalesce(balance, 0) + ? where depot = ? and cod = ?");
			ps.setBigDecimal(1, amount);
			ps.setShort(2, (short) (line.getDepot() != 0 ? line.getDepot() : location));
			ps.setString(3, line.getCode());
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}
}

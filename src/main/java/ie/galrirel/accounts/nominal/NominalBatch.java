package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.Period;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A nominal batch header (table nlbatch): opened with stat "I", takes transactions, and is
 * completed (stat "C") with its total once every transaction is written.
 */
public class NominalBatch extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("nlbatch", NominalBatch.class, new String[] {"batch_number"});

	private final Map<String, NominalTransaction> consolidated = new LinkedHashMap<String, NominalTransaction>();
	private BigDecimal total = BigDecimal.ZERO;

	public NominalBatch(JDataRow row) { super(row); }

	/** Takes the next batch number at once, so transactions can name it before the batch is saved. */
	public NominalBatch(String source, String ledger, short location)
	{
		super(thisTable);
		ResultSet rs = Helper.executeQuery("select nextval(pg_get_serial_sequence('nlbatch', 'batch_number'))");
		try
		{
			rs.next();
			set("batch_number", rs.getInt(1));
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot number the nominal batch", e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
		set("source", source);
		set("ledger", ledger);
		setLocation(location);
	}

	public static EntityTable getET() { return thisTable; }

	public int getBatchNumber() { return num("batch_number"); }
	public String getSource() { return str("source"); }
	public void setDat(Date d) { myRow.setDate("dat", d); }
	public void setPeriod(Date d) { myRow.setDate("period", d); }
	public void setPeriod(Period p) { setPeriod(p.getDate()); }
	public Date getPeriod() { return date("period"); }
	public void setLocation(short location) { set("location", location); }
	public void setStat(String stat) { set("stat", stat); }

	/** Writes the transaction into this batch, or adds it into the batch's line for its account and cost centre. */
	public void addTxs(NominalTransaction t, NominalConsolidationType type)
	{
		t.setBatch(getBatchNumber());
		t.setSource(getSource());
		if (t.getRow().getColumnValue("period") == null)
			t.setPeriod(getPeriod());
		total = total.add(t.getAmount().abs());
		if (type == NominalConsolidationType.NO_CONSOLIDATION)
		{
			write(t);
			return;
		}
		String key = t.getCod() + "/" + t.getCc();
		NominalTransaction line = consolidated.get(key);
		if (line == null)
			consolidated.put(key, t);
		else
			line.setAmount(line.getAmount().add(t.getAmount()));
	}

	/** Counts a journal line posted on the sales or purchase ledger into the batch total, as addTxs counts a nominal line. */
	public void addLedgerLine(BigDecimal amount)
	{
		total = total.add(amount.abs());
	}

	/** Writes the consolidated lines and closes the batch. */
	public void CompleteBatch()
	{
		for (NominalTransaction t : consolidated.values())
			write(t);
		consolidated.clear();
		set("total", total.divide(BigDecimal.valueOf(2)));
		setStat("C");
		write(this);
	}

	private static void write(RowObject o)
	{
		try
		{
			o.save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
	}
}

/*
 * Maps the header rows of table recurring_journal, keyed by nsuk, and reads their lines from
 * rj_detail. A new journal starts as monthly with source RJ. Its frequency is a number from 0 to
 * 3, and FREQUENCIES holds the names of those numbers in order. save refuses a journal with no
 * next post date unless the journal is marked deleted.
 */
package ie.galrirel.accounts.nominal;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Header of a recurring journal (table recurring_journal); its lines are RecurringJournalDetail rows
 * (rj_detail.journal = nsuk). Frequency: 0 weekly, 1 fortnightly, 2 monthly, 3 quarterly.
 */
public class RecurringJournal extends RowObject
{
	/**
	 * Indexed by the frequency number, so FREQUENCIES[2] is Monthly, the default of a new journal.
	 */
	public static final String[] FREQUENCIES = { "Weekly", "Fortnightly", "Monthly", "Quarterly" };

	private static final EntityTable thisTable = new EntityTable("recurring_journal", RecurringJournal.class, new String[] { "nsuk" });

	public RecurringJournal()
	{
		super(thisTable);
		setFrequency(2);
		setSource("RJ");
	}

	public RecurringJournal(JDataRow dr)
	{
		super(dr);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static RecurringJournal findbyPK(Integer nsuk)
	{
		return (RecurringJournal) thisTable.loadbyPK(nsuk);
	}

	public static List<RecurringJournal> listAll()
	{
		return thisTable.listAll();
	}

	/** The saved lines of this journal in entry order; none while the journal is new. */
	public List listDetails()
	{
		// A journal that has not been saved has no nsuk to match, so an empty list comes back
		// without a query.
		if (!isPersistent())
			return new ArrayList();
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"select * from rj_detail where journal = ? order by nsuk");
			ps.setInt(1, getNsuk());
			// The prepared statement is handed to the detail table's buildListFromPS to build the
			// detail objects. An SQLException while preparing or binding is wrapped in a
			// WrappedException.
			return RecurringJournalDetail.getET().buildListFromPS(ps);
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}

	public int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public String getDescription()
	{
		return myRow.getString("description");
	}

	public void setDescription(String fld)
	{
		myRow.setString("description", fld);
	}

	public String getSource()
	{
		return myRow.getString("source");
	}

	public void setSource(String fld)
	{
		myRow.setString("source", fld);
	}

	public int getFrequency()
	{
		return myRow.getInt("frequency");
	}

	public void setFrequency(int fld)
	{
		myRow.setInt("frequency", fld);
	}

	public boolean isnullStartDate()
	{
		return myRow.getColumnValue("start_date") == null;
	}

	public Date getStartDate()
	{
		return myRow.getDate("start_date");
	}

	public void setStartDate(Date fld)
	{
		myRow.setDate("start_date", fld);
	}

	public Date getNextPostDate()
	{
		return myRow.getDate("next_post_date");
	}

	public void setNextPostDate(Date fld)
	{
		myRow.setDate("next_post_date", fld);
	}

	/** A journal cannot be saved without its next post date, which runJournal advances. */
	public void save() throws JDataUserException
	{
		// A deleted journal skips this check, so a delete still saves when the next post date is
		// empty. Any other save without a next post date stops with a message for the user.
		if (!isDeleted() && getNextPostDate() == null)
			throw new JDataUserException("Please enter the next post date");
		myRow.save();
	}

	public String toString()
	{
		return getNsuk() + " " + getDescription();
	}
}

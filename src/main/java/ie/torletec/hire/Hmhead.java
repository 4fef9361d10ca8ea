/*
 * Wraps one hmhead row, keyed by doc_type, doc_number and location. Its rental, sale and disposal
 * lines load on first request through statements registered when the class loads. nextNumber hands
 * out docket and contract numbers from depot counters in a single SQL update. New lines come from
 * newRentalLine or are added to the returned lists. saveAllDetails writes the head and then every
 * line, stamping the head's key on unsaved rental lines. getMyExt loads the hmheadext row by
 * hmhead_id, or starts a new one.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.NoteDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The header of a hire-movement docket (table hmhead, key doc_type, doc_number, location) with its rental,
 * sale and disposal lines (hmdetail, hmsales, hmdisposal).
 */
public class Hmhead extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("hmhead", Hmhead.class, new String[] {"doc_type", "doc_number", "location"});
	/**
	 * 38 slots let every listed code up to 37 index the array directly; codes not listed stay
	 * null.
	 */
	private static final String[] TYPES = new String[38];

	static
	{
		// The array holds code and text pairs. The loop puts each text at its code, so TYPES[27]
		// becomes "Collection"; codes 1 and 3 both read "Delivery".
		String[] t = {"1", "Delivery", "2", "Return", "3", "Delivery", "4", "Manual", "5", "Transfer From", "6", "Transfer To", "7", "Off-Hire",
				"11", "Handover", "12", "Strike Return", "17", "Reverse Off-Hire", "27", "Collection", "37", "Reverse Collection"};
		for (int i = 0; i < t.length; i += 2)
			TYPES[Integer.parseInt(t[i])] = t[i + 1];
		// Each line list comes back ordered by contract and then contract_line.
		MappedStatement.registerMS("hmdetail.BY_HEAD", "select * from hmdetail where doc_type = :doc_type and doc_number = :doc_number and location = :location order by contract, contract_line");
		MappedStatement.registerMS("hmsales.BY_HEAD", "select * from hmsales where doc_type = :doc_type and doc_number = :doc_number and location = :location order by contract, contract_line");
		MappedStatement.registerMS("hmdisposal.BY_HEAD", "select * from hmdisposal where doc_type = :doc_type and doc_number = :doc_number and location = :location order by contract, contract_line");
	}

	/**
	 * These match codes 5 and 6 in TYPES.
	 */
	public static final short TRANSFER_FROM = 5;
	public static final short TRANSFER_TO = 6;

	private List<Hmdetail> rentalLines;
	private List<Hmsales> saleLines;
	private List<Hmdisposal> disposals;
	private Hmheadext myExt;

	public Hmhead() { super(thisTable); }
	public Hmhead(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** key: "location" (Short), "doc_type" (Short), "doc_number" (Integer). */
	public static Hmhead findbyPK(HashMap key) { return (Hmhead) thisTable.loadbyPK(key); }

	public static Hmhead findbyTypeNumberLocation(short docType, int number, short location)
	{
		// Values are Short, Integer and Short, the types findbyPK's key expects.
		HashMap key = new HashMap();
		key.put("doc_type", docType);
		key.put("doc_number", number);
		key.put("location", location);
		return findbyPK(key);
	}

	public static String documentType(short docType) { return getTypeDescription(docType); }

	public static String getTypeDescription(int docType)
	{
		// Codes outside 1..37 or not listed fall back to a generic name: 8 gives "Docket 8" and 40
		// gives "Docket 40".
		return docType > 0 && docType < TYPES.length && TYPES[docType] != null ? TYPES[docType] : "Docket " + docType;
	}

	/**
	 * Takes the next number of depot counter column (delivery_no, return_no, transfer_no, contract_no), kept above
	 * the highest number already in table.column at that location.
	 */
	public static int nextNumber(int location, String counter, String table, String column)
	{
		return nextNumber(location, counter, table, column, null);
	}

	/** As above; for a docket only the dockets of its own type count, so each counter goes on from its own last number. */
	public static int nextNumber(int location, String counter, String table, String column, Short docType)
	{
		// counter, table and column are pasted into the SQL text, so they must name real columns
		// and tables; only location, docType and the depot code are bound. The new value is the
		// larger of the stored counter and the highest existing number, plus one. Counter 40 with
		// a highest number of 52 gives 53; counter 60 with 52 gives 61. UPDATE with RETURNING
		// raises and reads the counter in one statement.
		String sql = "update depot set " + counter + " = greatest(coalesce(" + counter + ", 0), (select coalesce(max(" + column + "), 0) from "
				+ table + " where location = ?" + (docType == null ? "" : " and doc_type = ?") + ")) + 1 where cod = ? returning " + counter;
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			// Parameters are bound by position. With docType, location is 1, docType is 2 and the
			// depot code is 3; without it, the depot code is 2.
			int i = 1;
			ps.setInt(i++, location);
			if (docType != null)
				ps.setShort(i++, docType);
			// The depot row is matched by cod equal to the location number.
			ps.setInt(i, location);
			try (ResultSet rs = ps.executeQuery())
			{
				// No returned row means no depot has that cod, so no counter was raised.
				if (!rs.next())
					throw new JDataRuntimeException("No depot " + location);
				return rs.getInt(1);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot number a document at depot " + location, e);
		}
	}

	private HashMap key()
	{
		HashMap key = new HashMap();
		key.put("doc_type", getDocType());
		key.put("doc_number", getDocNumber());
		key.put("location", getLocation());
		return key;
	}

	/**
	 * An unsaved head gets a new empty list without a query, because its key may not be stored
	 * yet.
	 */
	private List lines(String ms, EntityTable et)
	{
		return isPersistent() ? et.buildList(key(), ms) : new ArrayList();
	}

	public int getHmheadId() { return num("hmhead_id"); }
	public short getDocType() { return (short) num("doc_type"); }
	public void setDocType(short s) { set("doc_type", s); }
	public int getDocNumber() { return num("doc_number"); }
	public void setDocNumber(int i) { set("doc_number", i); }
	public short getLocation() { return (short) num("location"); }
	public void setLocation(short s) { set("location", s); }
	public short getDepot() { return (short) num("depot"); }
	public void setDepot(short s) { set("depot", s); }
	public String getCust() { return str("cust"); }
	public void setCust(String s) { set("cust", s); }
	/** The customer code (cust). */
	public String getCod() { return getCust(); }
	public void setCod(String s) { setCust(s); }
	public String getPdesc() { return str("pdesc"); }
	public Date getDat() { return date("dat"); }
	public void setDat(Date d) { set("dat", d); }
	public Date getTim() { return (Date) myRow.getColumnValue("tim"); }
	public void setTim(Date d) { set("tim", d); }
	public short getOperator() { return (short) num("operator"); }
	public void setOperator(short s) { set("operator", s); }
	public int getDriver() { return num("driver"); }
	public void setDriver(int d) { set("driver", d); }
	public int getManualRef() { return num("manual_ref"); }
	public int getNotes() { return num("notes"); }
	public String getNoteText() { return getNotes() == 0 ? null : NoteDB.GetNote(getNotes()); }
	public Date getRequested() { return date("requested"); }
	public Date getPromised() { return date("promised"); }
	public Date getCompleted() { return date("completed"); }
	public Integer getInvoiced() { return myRow.getInteger("invoiced"); }
	public int getStatus() { return num("status"); }
	public void setSiteId(int id) { set("site_id", id); }

	public List<Hmdetail> getRentalLines()
	{
		// Loaded once and cached. Lines added to the returned list are written by saveAllDetails,
		// but later database changes are not seen.
		if (rentalLines == null)
			rentalLines = lines("hmdetail.BY_HEAD", Hmdetail.getET());
		return rentalLines;
	}

	public List<Hmsales> getSaleLines()
	{
		if (saleLines == null)
			saleLines = lines("hmsales.BY_HEAD", Hmsales.getET());
		return saleLines;
	}

	public List<Hmdisposal> getDisposals()
	{
		if (disposals == null)
			disposals = lines("hmdisposal.BY_HEAD", Hmdisposal.getET());
		return disposals;
	}

	/** A new rental line of this docket, added to getRentalLines(). */
	public Hmdetail newRentalLine()
	{
		// The line gets the head's key as it stands now. saveAllDetails restamps unsaved lines, so
		// a number set on the head later still reaches them.
		Hmdetail d = new Hmdetail();
		d.setDocType(getDocType());
		d.setDocNumber(getDocNumber());
		d.setLocation(getLocation());
		getRentalLines().add(d);
		return d;
	}

	/** Saves the head, then its lines (new lines take the head's type, number and location). */
	public void saveAllDetails()
	{
		try
		{
			// The head is written first. Unsaved rental lines then take its key, while saved lines
			// keep their own. Sale and disposal lines are saved as they are, with no restamping.
			save();
			for (Hmdetail d : getRentalLines())
			{
				if (!d.isPersistent())
				{
					d.setDocType(getDocType());
					d.setDocNumber(getDocNumber());
					d.setLocation(getLocation());
				}
				d.save();
			}
			for (Hmsales s : getSaleLines())
				s.save();
			for (Hmdisposal s : getDisposals())
				s.save();
		}
		catch (JDataUserException e)
		{
			// Once a JDataUserException is thrown, the remaining lines are not saved in this call.
			throw new WrappedException(e);
		}
	}

	/** The head's extension row (table hmheadext), new when it has none. */
	public Hmheadext getMyExt()
	{
		// Cached after the first call; a new extension row made here is not saved until the caller
		// saves it.
		if (myExt == null)
			myExt = Hmheadext.findOrNew(getHmheadId());
		return myExt;
	}
}

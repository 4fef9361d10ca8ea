/*
 * Maps a row of scaffolding_docket, keyed on nsuk, with typed getters and setters over its
 * columns. The contract object given to setContract is held only in memory. save copies the
 * contract's location, number, depot, customer and site into the row and fills a missing date with
 * the operating date. It then looks up the highest hmdetail doc_number for the same contract and
 * doc_type, stores it in hm_doc_number, and writes the row.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.RowObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * A scaffolding docket (table scaffolding_docket): a handover (doc_type 11) or strike (12) on a contract.
 * Saving links it to its contract and to the contract's latest hire docket of its type.
 */
public class ScaffoldingDocket extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("scaffolding_docket", ScaffoldingDocket.class, new String[] {"nsuk"});

	/**
	 * This field is not loaded from the row, so a docket read from the table has no contract
	 * object until setContract is called; save then keeps the contract columns already stored.
	 */
	private BusinessDocument contract;

	public ScaffoldingDocket() { super(thisTable); }
	public ScaffoldingDocket(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static ScaffoldingDocket findbyPK(int nsuk) { return (ScaffoldingDocket) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public int getDocketNumber() { return num("docket_number"); }
	public void setDocketNumber(int n) { set("docket_number", n); }
	public short getDocType() { return (short) num("doc_type"); }
	public void setDocType(short t) { set("doc_type", t); }
	public Date getDat() { return date("dat"); }
	public void setDat(Date d) { set("dat", d); }
	public String getDescription() { return str("description"); }
	public void setDescription(String d) { set("description", d); }
	public int getContract() { return num("contract"); }

	/** The contract the docket belongs to; its key and customer are taken when the docket is saved. */
	public void setContract(BusinessDocument c) { contract = c; }

	public void save() throws JDataUserException
	{
		if (contract != null)
		{
			set("location", (short) contract.getLocation());
			set("contract", contract.getNumber());
			set("depot", (short) contract.getDepot());
			set("cust", contract.getCust());
			set("site", (short) contract.getSite());
		}
		if (getDat() == null)
			setDat(SystemInfo.getOperatingDate());
		// The lookup uses the docket's own location, contract and doc_type, so these must be set,
		// through setContract or an earlier save, before saving.
		String sql = "select max(doc_number) from hmdetail where contract_location = ? and contract = ? and doc_type = ?";
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			ps.setInt(1, num("location"));
			ps.setInt(2, getContract());
			ps.setInt(3, getDocType());
			try (ResultSet rs = ps.executeQuery())
			{
				// max over no rows still returns one row holding null; the null check leaves
				// hm_doc_number as it was instead of setting 0.
				if (rs.next() && rs.getObject(1) != null)
					set("hm_doc_number", rs.getInt(1));
			}
		}
		catch (SQLException e)
		{
			// A database error stops the save before the row is written.
			throw new JDataUserException("Error linking docket and contract: " + e.getMessage());
		}
		super.save();
	}
}

/*
 * Checks each row of the table model against one prepared query and removes the row when the query
 * returns anything. The row's values come from the shadow map held in column 0.
 */
package ie.torletec.util.plantsearch;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Removes from a plant status table the collected contract lines (chdetailext status 12) whose
 * item has since been inspected back to stock (stat 1 or 11) or put on a later contract line.
 */
public class PlantSearchFilter
{
	/**
	 * Matches the line by contract, pdesc and reg. A "later" line is any chdetail with the same
	 * pdesc and reg and a higher id, on any contract.
	 */
	private static final String SQL = "select 1 from chdetail d join chdetailext x on (x.location = d.location and x.contract = d.contract"
			+ " and x.lin = d.lin) where d.contract = ? and d.pdesc = ? and d.reg = ? and x.status = 12"
			+ " and (exists (select 1 from singles s where s.pdesc = d.pdesc and s.cod = d.reg and s.stat in (1, 11))"
			+ " or exists (select 1 from chdetail n where n.pdesc = d.pdesc and n.reg = d.reg and n.id > d.id))";

	public void stripOutCollectionsWhichHaveBeenReHireOrAreAvailable(DCSTableModel tm)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(SQL))
		{
			// Walks from the last row back so that removing a row does not shift the rows still to
			// be visited.
			for (int row = tm.getRowCount() - 1; row >= 0; row--)
			{
				Map item = (Map) tm.getShadowValueAt(row, 0);
				// contractNumber must be present as a Number. A missing or non-numeric value
				// throws instead of being skipped.
				int contract = ((Number) item.get("contractNumber")).intValue();
				String reg = (String) item.get("reg");
				// Rows without a positive contract number or without a reg are kept and never
				// queried.
				if (contract <= 0 || reg == null || reg.isEmpty())
					continue;
				ps.setInt(1, contract);
				ps.setString(2, (String) item.get("pdesc"));
				ps.setString(3, reg);
				try (ResultSet rs = ps.executeQuery())
				{
					if (rs.next())
						tm.removeRow(row);
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot filter the plant search", e);
		}
	}
}

package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * Matches the plant items of an asset register against a journal batch posted to the register's
 * suspense account: every item of the register bought on or before the match date and not yet
 * matched is recorded in plant_match with the batch. Runs inside the caller's transaction.
 */
public class ProcessMatchPlantItemBatch
{
	private final AssetRegister register;
	private int batch;
	private Date matchDate;

	public ProcessMatchPlantItemBatch(AssetRegister register)
	{
		this.register = register;
	}

	public void setBatch(int batch) { this.batch = batch; }
	public void setMatchDate(Date matchDate) { this.matchDate = matchDate; }

	/** @return the number of plant items matched */
	public int completeProcess()
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"insert into plant_match (pcost, batch, match_date, asset_reg) select pc.ser, ?, ?, pc.asset_reg from pcost pc"
							+ " where pc.asset_reg = ? and pc.dat <= ? and not exists (select 1 from plant_match m where m.pcost = pc.ser)");
			try
			{
				java.sql.Date d = new java.sql.Date((matchDate != null ? matchDate : new Date()).getTime());
				ps.setInt(1, batch);
				ps.setDate(2, d);
				ps.setString(3, register.getCod());
				ps.setDate(4, d);
				return ps.executeUpdate();
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}
}

package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The plant register as at a date: populateTempTables fills the session table temp_pcost
 * (pdesc, reg, asset_reg, qty, unit_cost, unit_depn, dat, ser) through asatdate.
 */
public class ProcessPlantRegisterEnquiry
{
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void setDate(String key, Date value) { values.put(key, value); }
	/** The register is always built as at "as_at"; the flag changes nothing here. */
	public void setAsAtReportInUse(boolean inUse) { }

	/** Uses "as_at", or today when it is not set. */
	public void populateTempTables()
	{
		Date asAt = (Date) values.get("as_at");
		try (CallableStatement cs = DBConnection.getConnection().prepareCall("{call asatdate(?)}"))
		{
			cs.setDate(1, new java.sql.Date((asAt == null ? new Date() : asAt).getTime()));
			cs.execute();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot build the plant register", e);
		}
	}
}

package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.torletec.hire.equipment.beans.PlantUtilisationBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Splits a utilisation row's days over the range by status: on hire is the charged (actual)
 * days, in transfer the days between a transfer out and its transfer in (pmoves typ 5 and 13),
 * available what remains of the possible days. The other statuses keep no dated history and
 * stay zero.
 */
public class UtilBeanStatusPopulator
{
	private static final String TRANSFER_DAYS = "select coalesce(sum(greatest(least(coalesce((select min(i.whenn) from pmoves i where i.typ = 13"
			+ " and i.pdesc = o.pdesc and i.reg = o.reg and i.whenn >= o.whenn), ?::timestamp), ?::timestamp)::date"
			+ " - greatest(o.whenn, ?::timestamp)::date, 0)), 0) from pmoves o where o.typ = 5 and o.pdesc = ? and o.reg = ? and o.whenn <= ?::timestamp";

	public static PlantUtilisationBean populateStatusValues(PlantUtilisationBean bean, Date from, Date to)
	{
		BigDecimal zero = BigDecimal.ZERO;
		BigDecimal onHire = bean.getActual() == null ? zero : bean.getActual();
		BigDecimal transfer = zero;
		if (from != null && to != null && bean.getNumber() != null)
		{
			try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(TRANSFER_DAYS))
			{
				java.sql.Timestamp f = new java.sql.Timestamp(from.getTime()), t = new java.sql.Timestamp(to.getTime());
				ps.setTimestamp(1, t);
				ps.setTimestamp(2, t);
				ps.setTimestamp(3, f);
				ps.setString(4, bean.getCode());
				ps.setString(5, bean.getNumber());
				ps.setTimestamp(6, t);
				try (ResultSet rs = ps.executeQuery())
				{
					rs.next();
					transfer = BigDecimal.valueOf(Math.max(0, rs.getInt(1)));
				}
			}
			catch (SQLException e)
			{
				throw new JDataRuntimeException("Cannot count transfer days", e);
			}
		}
		BigDecimal possible = bean.getPossible() == null ? zero : bean.getPossible();
		bean.setOnHire(onHire);
		bean.setInTransfer(transfer);
		bean.setAvailable(possible.subtract(onHire).subtract(transfer).max(zero));
		bean.setInRepair(zero);
		bean.setCollection(zero);
		bean.setBrokenDown(zero);
		bean.setUnavailable(zero);
		return bean;
	}
}

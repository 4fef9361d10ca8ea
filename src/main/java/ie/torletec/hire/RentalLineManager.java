package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.dao.DayToWeekRatioHdrDAO;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Edits one rental line of a process (a quotation's or a contract's): setPlantDesc takes the equipment type's rate
 * card (hrates, for the line's tender) and the customer's hire discount; saveDetails adds the line to the document.
 */
public class RentalLineManager
{
	private static final String[] RATES = {"hr", "half_day", "same", "day1", "day2", "day3", "day4", "day5", "day6", "week", "month", "weekend", "min_charge"};

	private final AbstractBusinessProcess process;
	private AbstractRentalLine line;

	public RentalLineManager(AbstractBusinessProcess process)
	{
		this.process = process;
	}

	public void setRentalLine(RentalLine l) { line = (AbstractRentalLine) l; }

	/** Sets the line's equipment type; with reprice its rates and discount are taken afresh. */
	public void setPlantDesc(String cod, boolean reprice)
	{
		PlantDesc.findbyPK(cod);
		line.setPdesc(cod);
		if (!reprice)
			return;
		line.setChargeLines(rateCard(cod, line.getRow().getString("pricetype")));
		BigDecimal disc = process.getCustomer() == null ? null : process.getCustomer().getRow().getBigDecimal("hire_disc");
		line.setDiscount(disc == null ? BigDecimal.ZERO : disc);
	}

	/** The list rates of equipment type cod for a tender (zero where none are given). */
	static ChargeLines rateCard(String cod, String tender)
	{
		BigDecimal[] v = new BigDecimal[RATES.length];
		Integer ratio = null;
		String sql = "select * from hrates where pdesc = ? and coalesce(tender, 'STANDARD') = ? and (package is null or package = pdesc) order by package nulls first";
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			ps.setString(1, cod);
			ps.setString(2, tender == null ? "STANDARD" : tender.trim());
			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next())
				{
					for (int i = 0; i < RATES.length; i++)
						v[i] = rs.getBigDecimal(RATES[i]);
					ratio = (Integer) rs.getObject("day_to_week_ratio_hdr_id");
				}
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		for (int i = 0; i < v.length; i++)
			if (v[i] == null)
				v[i] = BigDecimal.ZERO.setScale(2);
		ChargeLines c = new ChargeLines();
		c.setPdesc(cod);
		c.setHr(v[0]); c.setHalfDay(v[1]); c.setSame(v[2]);
		c.setDay1(v[3]); c.setDay2(v[4]); c.setDay3(v[5]); c.setDay4(v[6]); c.setDay5(v[7]); c.setDay6(v[8]);
		c.setWeek(v[9]); c.setMonth(v[10]); c.setWeekend(v[11]); c.setMinCharge(v[12]);
		try
		{
			if (ratio != null)
				c.setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO.findbyPK(ratio));
		}
		catch (JDataNotFoundException e)
		{
			// no such ratio set: the day rates stand
		}
		return c;
	}

	/** Adds the line to the process's document (once) with its price. */
	public void saveDetails() { process.saveNewRental(line); }

	public PriceItem getPriceItem() { return line.getPriceItem(); }
	public ChargeLines getChargeLines() { return line.getChargeLines(); }
}

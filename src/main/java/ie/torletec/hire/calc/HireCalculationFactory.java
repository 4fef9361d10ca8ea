package ie.torletec.hire.calc;

import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.RentalLine;

import java.util.Date;

/**
 * Creates hire calculations.
 */
public class HireCalculationFactory
{
	/**
	 * A calculation that needs no saved contract: the four-argument getDaysCharged counts a
	 * hire over the given dates under the policy and calendar of the line's contract, or NORMAL
	 * when the line has none. The document is not read (callers pass an empty Chead).
	 */
	public static Calculation initialiseHireCalculation(BusinessDocument document)
	{
		return new RangeCalculation();
	}

	private static class RangeCalculation extends HireCalendarCalculation
	{
		@Override
		public int getDaysCharged(RentalLine line, Date start, Date from, Date to)
		{
			line.setDateStarted(start);
			line.setDateFrom(from);
			setContractDateStarted(start);
			calculate(line, new Date(to.getTime()));
			return getDaysCharged(line);
		}
	}
}

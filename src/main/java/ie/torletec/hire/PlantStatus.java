package ie.torletec.hire;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The singles/pavail status codes; the descriptions come from ie.torletec.hire.workshop.data.PlantStatus.
 */
public class PlantStatus
{
	/** On hire, reserved, sold, in transfer, disposed, booked out: not free for hire. */
	private static final Short[] EXCLUDED = {2, 5, 7, 8, 9, 20};
	/** Loan and rental searches list what the customer has out, so only sold and disposed items are left out. */
	private static final Short[] EXCLUDED_LOAN_RENTAL = {7, 9};

	public static String getStatusString(short stat) { return ie.torletec.hire.workshop.data.PlantStatus.getStatusString(stat); }
	public static List<Short> getExcludedStatusList() { return new ArrayList<Short>(Arrays.asList(EXCLUDED)); }
	public static List<Short> getExcludedStatusListForLoanAndRentalItems() { return new ArrayList<Short>(Arrays.asList(EXCLUDED_LOAN_RENTAL)); }
}

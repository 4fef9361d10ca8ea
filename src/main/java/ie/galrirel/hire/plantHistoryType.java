/*
 * Type-safe constants that pair each plant history type number with its description.
 * findByHistoryNumber maps a stored number back to its constant by scanning the table of known
 * types and falls back to UNKNOWN, so callers always get a constant and can compare it with ==.
 */
package ie.galrirel.hire;

/**
 * The plant history types (phistory.typ), like plantMovementType: a number and a description.
 */
public class plantHistoryType
{
	private final int historyNumber;
	private final String historyDescription;

	public plantHistoryType(int typ, String desc)
	{
		historyNumber = typ;
		historyDescription = desc;
	}

	/**
	 * For example, SALE prints as "3 Sale".
	 */
	public String toString() { return historyNumber + " " + historyDescription; }
	public int historyNumber() { return historyNumber; }
	public String getHistoryDescription() { return historyDescription; }

	public static final plantHistoryType ADDITION = new plantHistoryType(1, "Addition");
	public static final plantHistoryType DISPOSAL = new plantHistoryType(2, "Disposal");
	public static final plantHistoryType SALE = new plantHistoryType(3, "Sale");
	public static final plantHistoryType DEPRECIATION = new plantHistoryType(4, "Depreciation");
	public static final plantHistoryType REVALUATION = new plantHistoryType(5, "Revaluation");
	public static final plantHistoryType WRITE_OFF = new plantHistoryType(6, "Write Off");
	public static final plantHistoryType FULLY_DEPRECIATED = new plantHistoryType(7, "Fully Depreciated");
	/**
	 * UNKNOWN is not in ALL, so a lookup of 0 reaches it only through the fallback.
	 */
	public static final plantHistoryType UNKNOWN = new plantHistoryType(0, "Unknown");

	/**
	 * Every constant must be listed here; a type missing from ALL would be looked up as UNKNOWN.
	 */
	private static final plantHistoryType[] ALL = {ADDITION, DISPOSAL, SALE, DEPRECIATION, REVALUATION, WRITE_OFF, FULLY_DEPRECIATED};

	/** The constant with this number, or UNKNOWN. */
	public static plantHistoryType findByHistoryNumber(int number)
	{
		// A linear scan over the seven entries: 4 gives DEPRECIATION, and 9 gives UNKNOWN.
		for (plantHistoryType t : ALL)
			if (t.historyNumber == number)
				return t;
		return UNKNOWN;
	}
}

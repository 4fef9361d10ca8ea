/*
 * Maps plant_status rows, keyed on nsuk, and defines fixed status objects that are built in
 * memory, not read from the table. getStatusString builds a code-to-description map once, under
 * the class lock. It takes the three statuses the table lacks, then every table row, and answers
 * all later calls from that map. Equality and hash code go by the code alone.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The singles status codes as a table (plant_status), for choosing and changing an item's status.
 * ON_LOAN, REPAIR_INTERNAL and REPAIR_EXTERNAL are shown statuses that the table does not hold.
 */
public class PlantStatus extends RowObject
{
	/**
	 * This must stay above the constants: static fields initialise in order, and the constants'
	 * constructor passes this table to super.
	 */
	private static final EntityTable thisTable = new EntityTable("plant_status", PlantStatus.class, new String[] {"nsuk"});
	private static Map<Integer, String> descriptions;

	public static final PlantStatus AVAILABLE = new PlantStatus(1, "Available");
	public static final PlantStatus IN_REPAIR = new PlantStatus(3, "In Repair");
	public static final PlantStatus NOT_READY_FOR_HIRE = new PlantStatus(11, "Post Hire Inspection");
	public static final PlantStatus THIRDPARTYREPAIR = new PlantStatus(100, "Third Party Repair");
	public static final PlantStatus ON_LOAN = new PlantStatus(14, "On Loan");
	public static final PlantStatus REPAIR_INTERNAL = new PlantStatus(16, "Repair Internal");
	public static final PlantStatus REPAIR_EXTERNAL = new PlantStatus(17, "Repair External");

	public PlantStatus() { super(thisTable); }
	public PlantStatus(JDataRow row) { super(row); }

	private PlantStatus(int nsuk, String description)
	{
		super(thisTable);
		set("nsuk", nsuk);
		set("description", description);
	}

	public static EntityTable getET() { return thisTable; }

	/** The description of a status code; the table is read once. */
	public static synchronized String getStatusString(short stat)
	{
		if (descriptions == null)
		{
			Map<Integer, String> m = new HashMap<Integer, String>();
			// The three built-in statuses go in first, so a table row with the same code replaces
			// their description.
			for (PlantStatus p : new PlantStatus[] {ON_LOAN, REPAIR_INTERNAL, REPAIR_EXTERNAL})
				m.put(p.getNsuk(), p.getDescription());
			for (Object o : thisTable.listAll())
				m.put(((PlantStatus) o).getNsuk(), ((PlantStatus) o).getDescription());
			descriptions = m;
		}
		String d = descriptions.get((int) stat);
		// An unknown code gives a fallback text: code 5 with no entry returns "Status 5".
		return d == null ? "Status " + stat : d;
	}

	public int getNsuk() { return num("nsuk"); }
	public Short getNsukAsShort() { return (short) getNsuk(); }
	public String getDescription() { return str("description"); }
	/**
	 * A constant and a loaded row with the same code are equal, so either can be used to match a
	 * status.
	 */
	public boolean equals(Object o) { return o instanceof PlantStatus && ((PlantStatus) o).getNsuk() == getNsuk(); }
	public int hashCode() { return getNsuk(); }
}

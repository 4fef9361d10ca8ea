package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

/**
 * A plant or equipment type, the hire catalogue entry (table pdesc, key cod).
 */
public class PlantDesc extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("pdesc", PlantDesc.class, new String[] {"cod"});

	public PlantDesc() { super(thisTable); }
	public PlantDesc(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static PlantDesc findbyPK(String cod) { return (PlantDesc) thisTable.loadbyPK(cod); }
	/** Throws JDataNotFoundException for an unknown code. */
	public static String getDescription(String pdesc) { return findbyPK(pdesc).getDescription(); }

	/** The full-text plant search limited to one loan and rental customer (set by the caller). */
	public static FullTextLoanAndRentalByCustomerSearch getLoanAndRentalByCustomerFTS()
	{
		return new FullTextLoanAndRentalByCustomerSearch(thisTable, "pdesc", new java.util.HashMap());
	}

	public String getCod() { return str("cod"); }
	public String getDesc1() { return str("desc1"); }
	public String getDescription() { return getDesc1(); }
	/** "S" means single items are needed. */
	public String getTyp() { return str("typ"); }
	public String getAssetReg() { return str("asset_reg"); }
}

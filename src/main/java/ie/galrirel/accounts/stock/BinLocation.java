/*
 * Wraps one bin_location row keyed by nsuk through a shared EntityTable. Static methods load one
 * bin by key or list them all, and the accessors read the row's location and tag.
 */
package ie.galrirel.accounts.stock;

import ie.torletec.hire.RowObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.List;

/** A bin of a location (table bin_location); product types are kept in it through pt_bin_loc. */
public class BinLocation extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("bin_location", BinLocation.class, new String[] { "nsuk" });
		public BinLocation()
	{
		super(thisTable);
	}

	public BinLocation(JDataRow dr) { super(dr); }

	public static EntityTable getET() { return thisTable; }

	public static BinLocation findbyPK(Integer nsuk) { return (BinLocation) thisTable.loadbyPK(nsuk); }

	/** Every bin, for pick lists. */
	public static List<BinLocation> listAll() { return thisTable.listAll(); }

	/**
	 * The key has no setter, so it can only be read.
	 */
	public int getNsuk() { return myRow.getInt("nsuk"); }
	public short getLocation() { return myRow.getshort("location"); }
	public void setLocation(short s) { myRow.setshort("location", s); }
	public String getLocationTag() { return myRow.getString("location_tag"); }

	/**
	 * A null tag shows as an empty string; otherwise the tag is trimmed of padding.
	 */
	public String toString() { return getLocationTag() == null ? "" : getLocationTag().trim(); }
}

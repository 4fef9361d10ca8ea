package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.List;

/** A bin of a location (table bin_location); product types are kept in it through pt_bin_loc. */
public class BinLocation implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("bin_location", BinLocation.class, new String[] { "nsuk" });
	private JDataRow myRow;

	public BinLocation()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public BinLocation(JDataRow dr) { myRow = dr; }

	public static EntityTable getET() { return thisTable; }

	public static BinLocation findbyPK(Integer nsuk) { return (BinLocation) thisTable.loadbyPK(nsuk); }

	/** Every bin, for pick lists. */
	public static List<BinLocation> listAll() { return thisTable.listAll(); }

	public JDataRow getRow() { return myRow; }
	public void setRow(JDataRow row) { myRow = row; }
	public boolean isDeleted() { return myRow.isDeleted(); }
	public void setDeleted() { myRow.setDeleted(); }
	public boolean isPersistent() { return myRow.isPersistent(); }
	public void save() throws JDataUserException { myRow.save(); }

	public int getNsuk() { return myRow.getInt("nsuk"); }
	public short getLocation() { return myRow.getshort("location"); }
	public void setLocation(short s) { myRow.setshort("location", s); }
	public String getLocationTag() { return myRow.getString("location_tag"); }
	public void setLocationTag(String s) { myRow.setString("location_tag", s); }

	public boolean equals(Object o) { return myRow.equals(o); }
	public int hashCode() { return getNsuk(); }
	public String toString() { return getLocationTag() == null ? "" : getLocationTag().trim(); }
}

package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * A plant asset register (table asset_reg, key cod; "H" is hire) with its depreciation and
 * suspense nominal accounts.
 */
public class AssetRegister extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("asset_reg", AssetRegister.class, new String[] {"cod"});

	public AssetRegister() { super(thisTable); }
	public AssetRegister(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static AssetRegister findbyPK(String cod) { return (AssetRegister) thisTable.loadbyPK(cod); }
	/** A new list each call, so callers may remove from it. */
	public static List getList() { return new ArrayList(thisTable.listAll()); }

	public String getCod() { return str("cod"); }
	public String getDescription() { return str("description"); }
	public boolean isNonCapitalised() { return flag("non_capitalised"); }
	public String getNominalDepnExp() { return str("nominal_depn_exp"); }
	public String getNominalAccumDepn() { return str("nominal_accum_depn"); }
	public String getNominalSuspense() { return str("nominal_suspense"); }
}

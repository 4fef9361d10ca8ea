/*
 * Reads the feature rows of contract sale lines, with several rows allowed per line, either one at
 * a time or in bulk for contracts still present in chdetail.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/** A feature attached to a contract sale line, several a line (table codetail_feature_xref). */
public class CodetailFeatureXRef extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("codetail_feature_xref", CodetailFeatureXRef.class, new String[] {"id"});

	static
	{
		// A row is kept when any chdetail line shares its location and contract, whatever its lin.
		MappedStatement.registerMS("codetail_feature_xref.LIVE", "select x.* from codetail_feature_xref x"
				+ " where exists (select 1 from chdetail d where d.location = x.location and d.contract = x.contract)");
	}

	public CodetailFeatureXRef() { super(thisTable); }
	public CodetailFeatureXRef(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	/**
	 * The empty map supplies no parameters, since the statement has none.
	 */
	public static List<CodetailFeatureXRef> listAllFromLiveContracts() { return thisTable.buildList(new HashMap(), "codetail_feature_xref.LIVE"); }

	public short getLocation() { return (short) num("location"); }
	public int getContract() { return num("contract"); }
	public short getLin() { return (short) num("lin"); }
	public String getFeature() { return str("feature"); }
}

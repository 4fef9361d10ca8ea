/*
 * Reads codetail_dimension rows, each holding the length, width and height of a contract sale
 * line. Rows can be read one at a time through the entity table, or in bulk for contracts that
 * still have chdetail lines.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/** Dimensions of a contract sale line (table codetail_dimension). */
public class CodetailDimensionDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("codetail_dimension", CodetailDimensionDAO.class, new String[] {"id"});

	/**
	 * Runs at class load, so the named statement is registered before listAllFromLiveContracts can
	 * use it; the EXISTS matches only location and contract, so every line of such a contract is
	 * returned.
	 */
	static
	{
		MappedStatement.registerMS("codetail_dimension.LIVE", "select x.* from codetail_dimension x"
				+ " where exists (select 1 from chdetail d where d.location = x.location and d.contract = x.contract)");
	}

	public CodetailDimensionDAO() { super(thisTable); }
	public CodetailDimensionDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** The rows of contracts that still have rental lines. */
	public static List<CodetailDimensionDAO> listAllFromLiveContracts() { return thisTable.buildList(new HashMap(), "codetail_dimension.LIVE"); }

	public int getContract() { return num("contract"); }
	public short getLocation() { return (short) num("location"); }
	public short getLin() { return (short) num("lin"); }
	public BigDecimal getLength() { return dec("length"); }
	public BigDecimal getWidth() { return dec("width"); }
	public BigDecimal getHeight() { return dec("height"); }
}

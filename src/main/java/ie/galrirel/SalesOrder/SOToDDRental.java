/*
 * Row object over so_dd_rental linking an o_rental sales-order line to a contract line. The
 * contract line is identified by location, contract and line number, which together form the key.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;

/** Link from a sales-order rental line (o_rental) to the contract line it became (table so_dd_rental). */
public class SOToDDRental extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("so_dd_rental", SOToDDRental.class,
			new String[] {"chd_location", "chd_contract", "chd_lin"});

	public SOToDDRental() { super(thisTable); }
	public SOToDDRental(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * The parameters come in (contract, lin, location) order, unlike the key's column order. The
	 * map names each column, so only the argument order matters to callers.
	 */
	public static SOToDDRental findby(int contract, int lin, int location)
	{
		HashMap key = new HashMap();
		key.put("chd_location", location);
		key.put("chd_contract", contract);
		key.put("chd_lin", lin);
		return (SOToDDRental) thisTable.loadbyPK(key);
	}

	public int getORental() { return num("o_rental"); }
	public int getChdContract() { return num("chd_contract"); }
	/**
	 * The line and location are read as numbers and narrowed to short.
	 */
	public short getChdLin() { return (short) num("chd_lin"); }
	public short getChdLocation() { return (short) num("chd_location"); }
}

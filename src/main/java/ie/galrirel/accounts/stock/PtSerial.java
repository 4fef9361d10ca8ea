/*
 * Maps rows of pt_serial, each a serial number of a product type tied to a location, contract and
 * contract line. The static block registers the lookup by those three values, ordered by nsuk.
 * listPTSerialsForContract fills that lookup's named parameters from a key map and builds the
 * list.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/** A serial number of a stock item, and the contract sale line it went out on (table pt_serial). */
public class PtSerial extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("pt_serial", PtSerial.class, new String[] {"nsuk"});

	static
	{
		MappedStatement.registerMS("pt_serial.BY_CONTRACT_LINE", "select * from pt_serial where location = :location"
				+ " and contract = :contract and contract_line = :line order by nsuk");
	}

	public PtSerial() { super(thisTable); }
	public PtSerial(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static List<PtSerial> listPTSerialsForContract(int location, int contract, int contractLine)
	{
		HashMap key = new HashMap();
		key.put("location", location);
		key.put("contract", contract);
		// The key is "line" because it must match the :line parameter of the statement, not the
		// column name contract_line.
		key.put("line", contractLine);
		return thisTable.buildList(key, "pt_serial.BY_CONTRACT_LINE");
	}

	public String getSerialNo() { return str("serial_no"); }
	public void setSerialNo(String s) { set("serial_no", s); }
	public int getProductType() { return num("product_type"); }
	public void setProductType(int p) { set("product_type", p); }
	/**
	 * Location and contract line are written as short values, unlike the int setters beside them.
	 */
	public void setLocation(short l) { set("location", l); }
	public void setContract(int c) { set("contract", c); }
	public void setContractLine(short l) { set("contract_line", l); }
}

package ie.galrirel.SalesOrder;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** Link from a sales-order sale line (o_sale) to the contract sale line it became (table so_dd_sale). */
public class SOToDDSale extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("so_dd_sale", SOToDDSale.class, new String[] {"cod_location", "cod_contract", "cod_lin"});

	public SOToDDSale() { super(thisTable); }
	public SOToDDSale(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getCodContract() { return num("cod_contract"); }
	public short getCodLin() { return (short) num("cod_lin"); }
	public short getCodLocation() { return (short) num("cod_location"); }
}

/*
 * Wraps one hmdisposal row on the shared docket key. It adds only the integer qty, which getBDQty
 * turns into a BigDecimal: qty 2 gives 2.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

import java.math.BigDecimal;

/** A disposal line of a hire-movement docket (table hmdisposal). */
public class Hmdisposal extends DocketLine
{
	private static final EntityTable thisTable = new EntityTable("hmdisposal", Hmdisposal.class, KEY);

	public Hmdisposal() { super(thisTable); }
	public Hmdisposal(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public int getQty() { return num("qty"); }
	public BigDecimal getBDQty() { return new BigDecimal(getQty()); }
}

/*
 * Maps a row of table vat, keyed by its short code, to typed reads of the code, the rate and the
 * description.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;

/** A VAT code and its rate as a percentage (table vat). */
public class Vat extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("vat", Vat.class, new String[] {"cod"});

	public Vat() { super(thisTable); }
	public Vat(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static Vat findbyPK(short cod) { return (Vat) thisTable.loadbyPK(cod); }

	public short getCod() { return (short) num("cod"); }
	/**
	 * A null rate column reads as zero, so callers can multiply by the result without checking for
	 * null.
	 */
	public BigDecimal getRate() { BigDecimal r = dec("rate"); return r == null ? BigDecimal.ZERO : r; }
	public String getDescription() { return str("description"); }
}

/*
 * Holds what the three docket line tables share. Each subclass builds its EntityTable on KEY, and
 * the getters here read the shared key, note and plant columns. Subclasses supply getBDQty, and
 * Hmsales replaces getCode and getDescription with product-based versions.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.NoteDB;

/** The common part of the lines of a hire-movement docket (hmdetail, hmsales, hmdisposal): their key, note and equipment. */
public abstract class DocketLine extends RowObject implements DocketDetailLine
{
	/**
	 * This six-column composite key is used, in this order, by hmdetail, hmsales and hmdisposal.
	 */
	static final String[] KEY = {"doc_type", "doc_number", "contract_location", "contract", "contract_line", "location"};

	protected DocketLine(EntityTable table) { super(table); }
	protected DocketLine(JDataRow row) { super(row); }

	public short getDocType() { return (short) num("doc_type"); }
	public int getDocNumber() { return num("doc_number"); }
	public short getLocation() { return (short) num("location"); }
	public int getContract() { return num("contract"); }
	public short getContractLine() { return (short) num("contract_line"); }
	public short getContractLocation() { return (short) num("contract_location"); }
	public int getNotes() { return num("notes"); }
	public String getNoteText() { return getNotes() == 0 ? null : NoteDB.GetNote(getNotes()); }
	public String getPdesc() { return str("pdesc"); }
	public String getReg() { return str("reg"); }
	/**
	 * With pdesc "A" and reg "7" this gives "A7"; a null reg leaves pdesc alone.
	 */
	public String getCode() { return getPdesc() + (getReg() == null ? "" : getReg()); }

	/**
	 * A pdesc missing from the plant table yields an empty description instead of a
	 * JDataNotFoundException, so such a line can still be listed.
	 */
	public String getDescription()
	{
		try
		{
			return PlantDesc.getDescription(getPdesc());
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}
}

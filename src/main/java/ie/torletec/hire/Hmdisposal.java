package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.NoteDB;

import java.math.BigDecimal;

/** A disposal line of a hire-movement docket (table hmdisposal). */
public class Hmdisposal extends RowObject implements DocketDetailLine
{
	private static final EntityTable thisTable = new EntityTable("hmdisposal", Hmdisposal.class,
			new String[] {"doc_type", "doc_number", "contract_location", "contract", "contract_line", "location"});

	public Hmdisposal() { super(thisTable); }
	public Hmdisposal(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public short getDocType() { return (short) num("doc_type"); }
	public int getDocNumber() { return num("doc_number"); }
	public short getLocation() { return (short) num("location"); }
	public int getContract() { return num("contract"); }
	public short getContractLine() { return (short) num("contract_line"); }
	public short getContractLocation() { return (short) num("contract_location"); }
	public String getPdesc() { return str("pdesc"); }
	public String getReg() { return str("reg"); }
	public int getQty() { return num("qty"); }
	public String getNoteText() { return num("notes") == 0 ? null : NoteDB.GetNote(num("notes")); }
	public String getCode() { return getPdesc() + (getReg() == null ? "" : getReg()); }
	public BigDecimal getBDQty() { return new BigDecimal(getQty()); }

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

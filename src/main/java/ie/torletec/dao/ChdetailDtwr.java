package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/** Which day-to-week ratio table a hire charge line (chdetail id) uses (table chdetail_dtwr). */
public class ChdetailDtwr extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("chdetail_dtwr", ChdetailDtwr.class, new String[] {"id"});

	static
	{
		MappedStatement.registerMS("chdetail_dtwr.BY_CHDETAIL", "select * from chdetail_dtwr where chdetail_id = :chdetailId order by id");
	}

	public ChdetailDtwr() { super(thisTable); }
	public ChdetailDtwr(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/** The link of a charge line, or null when it has none. */
	public static ChdetailDtwr findbyChdetailId(Integer chdetailId)
	{
		HashMap key = new HashMap();
		key.put("chdetailId", chdetailId);
		List l = thisTable.buildList(key, "chdetail_dtwr.BY_CHDETAIL");
		return l.isEmpty() ? null : (ChdetailDtwr) l.get(0);
	}

	public Integer getId() { return myRow.getInteger("id"); }
	public Integer getChdetailId() { return myRow.getInteger("chdetail_id"); }
	public void setChdetailId(Integer id) { set("chdetail_id", id); }
	/** 0 when the line has no ratio table. */
	public Integer getDayToWeekRatioHdrId() { return num("day_to_week_ratio_hdr_id"); }
	public void setDayToWeekRatioHdrId(Integer id) { set("day_to_week_ratio_hdr_id", id); }
}

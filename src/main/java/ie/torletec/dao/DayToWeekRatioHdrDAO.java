package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/**
 * A named set of day-to-week ratios (table day_to_week_ratio_hdr); its weeks are DayToWeekRatioDtlDAO rows
 * giving each day's rate as a percentage of the weekly rate.
 */
public class DayToWeekRatioHdrDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("day_to_week_ratio_hdr", DayToWeekRatioHdrDAO.class, new String[] {"id"});

	public DayToWeekRatioHdrDAO() { super(thisTable); }
	public DayToWeekRatioHdrDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static DayToWeekRatioHdrDAO findbyPK(Integer id) { return (DayToWeekRatioHdrDAO) thisTable.loadbyPK(id); }

	/** The first week's ratios of header hdrId, or null when it has none. */
	public static DayToWeekRatioDtlDAO getFirstWeekDayToWeekRatioDtl(Integer hdrId)
	{
		HashMap key = new HashMap();
		key.put("hdrId", hdrId);
		List l = DayToWeekRatioDtlDAO.getET().buildList(key, "day_to_week_ratio_dtl.BY_HDR");
		return l.isEmpty() ? null : (DayToWeekRatioDtlDAO) l.get(0);
	}

	public Integer getId() { return myRow.getInteger("id"); }
	public String getDescription() { return str("description"); }
	public void setDescription(String d) { set("description", d); }
	public String toString() { return getDescription(); }

	static
	{
		MappedStatement.registerMS("day_to_week_ratio_dtl.BY_HDR", "select * from day_to_week_ratio_dtl where hdr_id = :hdrId order by week_no, id");
	}
}

/*
 * Fills a new ws_meter_readings row for one reading taken during a job: the meter, value, date and
 * time, reader, item and job. The class has no getters.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.math.BigDecimal;
import java.util.Date;

/** One meter reading taken during a workshop job (table ws_meter_readings). */
public class WsMeterReadingsDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_meter_readings", WsMeterReadingsDAO.class, new String[] { "nsuk" });

	public WsMeterReadingsDAO() { super(thisTable); }
	public WsMeterReadingsDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public void setPlantMeter(int i) { set("plant_meter", i); }
	public void setReadingValue(BigDecimal b) { set("reading_value", b); }
	public void setReadingDate(Date d) { set("reading_date", d); }
	/**
	 * The same instant is wrapped as java.sql.Time so it is bound as a time of day, and a null
	 * date stays null.
	 */
	public void setReadingTime(Date d) { set("reading_time", d == null ? null : new java.sql.Time(d.getTime())); }
	/**
	 * The operator who took the reading.
	 */
	public void setReadBy(Integer operator) { set("read_by", operator); }
	public void setPdesc(String s) { set("pdesc", s); }
	public void setCod(String s) { set("cod", s); }
	public void setAssetReg(String s) { set("asset_reg", s); }
	public void setJob(int j) { set("job", j); }
}

/*
 * Records an engineer's hours on a job for one date, and lists a job's rows through a statement
 * generated when the class loads. It also works out a row's cost and looks up its engineer's name.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;
import ie.torletec.hire.employee.data.Worker;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** Engineer hours on a job for one date (table ws_engineer_time_by_date), with cost and invoice rates per hour. */
public class WsEngineerTimeByDateDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("ws_engineer_time_by_date", WsEngineerTimeByDateDAO.class, new String[] { "nsuk" });
	static
	{
		// This runs after thisTable is assigned, and listForJob runs the statement by this name
		// with the key "job".
		thisTable.generateMSfromArray("ws_engineer_time_by_date.JOB", new Object[] { "job" }, null, null);
	}

	public WsEngineerTimeByDateDAO() { super(thisTable); }
	public WsEngineerTimeByDateDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static List<WsEngineerTimeByDateDAO> listForJob(int job)
	{
		HashMap m = new HashMap();
		m.put("job", job);
		return thisTable.buildList(m, "ws_engineer_time_by_date.JOB");
	}

	public Date getDate() { return date("date"); }
	public void setDate(Date d) { set("date", d); }
	public void setEngineer(Integer e) { set("engineer", e); }
	public void setJob(int j) { set("job", j); }
	public BigDecimal getHoursWorked() { return dec("hours_worked"); }
	public void setHoursWorked(BigDecimal b) { set("hours_worked", b); }
	public void setCostPerHour(BigDecimal b) { set("cost_per_hour", b); }
	public void setInvoicePerHour(BigDecimal b) { set("invoice_per_hour", b); }

	/** Hours times the cost per hour. */
	public BigDecimal getTotalCost()
	{
		BigDecimal h = getHoursWorked(), c = dec("cost_per_hour");
		// A missing value on either side gives zero instead of failing. For example, 7.5 hours at
		// 40.00 gives 300.000, since the product's scale is the sum of both scales.
		return h == null || c == null ? BigDecimal.ZERO : h.multiply(c);
	}

	public String getWorkerName()
	{
		try
		{
			// Looks the worker up by the stored engineer key on every call.
			return Worker.findbyPK(num("engineer")).getName();
		}
		catch (JDataNotFoundException e)
		{
			// An engineer who is not found shows as an empty name rather than an error.
			return "";
		}
	}
}

/*
 * Binds the worker table, keyed on nsuk, to objects through one static EntityTable. At class load
 * it registers a named selection, worker.ROLE, which getWorkersByRole runs with its role argument.
 */
package ie.torletec.hire.employee.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/** An employee (table worker), e.g. a workshop engineer (role "Engineer"). */
public class Worker extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("worker", Worker.class, new String[] { "nsuk" });
	static
	{
		thisTable.generateMSfromArray("worker.ROLE", new Object[] { "role" }, null, null);
	}

	public Worker() { super(thisTable); }
	public Worker(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static Worker findbyPK(Integer nsuk) throws JDataNotFoundException { return (Worker) thisTable.loadbyPK(nsuk); }

	public static List<Worker> getWorkersByRole(String role)
	{
		HashMap m = new HashMap();
		m.put("role", role);
		// The map key must match the "role" parameter registered in the static block, and the
		// selection name must match worker.ROLE.
		return thisTable.buildList(m, "worker.ROLE");
	}

	public int getNsuk() { return num("nsuk"); }
	public String getName() { return str("name"); }
	public void setName(String s) { set("name", s); }
	public String toString() { return getName(); }
}

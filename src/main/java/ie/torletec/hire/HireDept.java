/*
 * Maps one hire_dept row keyed by nsuk. getDescription returns the same descr column as getDescr,
 * and findbyPK loads a department by its nsuk.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

/**
 * A plant department, the main group (table hire_dept).
 */
public class HireDept extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("hire_dept", HireDept.class, new String[] {"nsuk"});

	public HireDept() { super(thisTable); }
	public HireDept(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static HireDept findbyPK(Integer nsuk) { return (HireDept) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public String getDescr() { return str("descr"); }
	public String getDescription() { return getDescr(); }
}

/*
 * Maps one hire_dept_group row keyed by nsuk, loaded through findbyPK. getDescription is the same
 * descr value as getDescr, for code that reads the group through a description getter.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;

/**
 * A sub-group of a hire department (table hire_dept_group); pdesc_ext.dept_group points to it.
 */
public class HireDeptGroup extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("hire_dept_group", HireDeptGroup.class, new String[] {"nsuk"});

	public HireDeptGroup() { super(thisTable); }
	public HireDeptGroup(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }
	public static HireDeptGroup findbyPK(Integer nsuk) { return (HireDeptGroup) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public String getDescr() { return str("descr"); }
	public String getDescription() { return getDescr(); }
}

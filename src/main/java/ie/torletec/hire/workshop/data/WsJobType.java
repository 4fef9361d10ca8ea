/*
 * Maps ws_job_type rows, loaded only by primary key, giving the description and the id of the
 * linked product type.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A workshop job type (table ws_job_type); its product type is the charge item of the job's sale line. */
public class WsJobType extends RowObject
{
	/**
	 * No named lookups are registered, so findbyPK is the only finder here.
	 */
	private static final EntityTable thisTable = new EntityTable("ws_job_type", WsJobType.class, new String[] { "nsuk" });

	public WsJobType() { super(thisTable); }
	public WsJobType(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	public static WsJobType findbyPK(Integer nsuk) throws JDataNotFoundException { return (WsJobType) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public String getDescription() { return str("description"); }
	public void setDescription(String s) { set("description", s); }
	/**
	 * Only the product type's id is returned; a caller loads the product type itself.
	 */
	public Integer getProductTypeNsuk() { return myRow.getInteger("product_type"); }
	/**
	 * The object prints as its description.
	 */
	public String toString() { return getDescription(); }
}

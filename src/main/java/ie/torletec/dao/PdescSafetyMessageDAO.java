/*
 * A read-only view of a pdesc_safety_message row: the plant description id it belongs to and its
 * message text.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** The safety message printed for a plant description (table pdesc_safety_message). */
public class PdescSafetyMessageDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("pdesc_safety_message", PdescSafetyMessageDAO.class, new String[] {"id"});

	public PdescSafetyMessageDAO() { super(thisTable); }
	public PdescSafetyMessageDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Points at the plant description by its numeric id, not by its code.
	 */
	public int getPdescId() { return num("pdesc_id"); }
	public String getMessage() { return str("message"); }
}

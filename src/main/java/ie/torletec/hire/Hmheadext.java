/*
 * Wraps the hmheadext row of one hmhead, keyed by hmhead_id. findOrNew loads that row. When none
 * exists, it returns an unsaved row with only hmhead_id set, so the caller always gets an object,
 * and nothing is written until that object is saved.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;

/** The extension row of a hire-movement head (table hmheadext, key hmhead_id). */
public class Hmheadext extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("hmheadext", Hmheadext.class, new String[] {"hmhead_id"});

	public Hmheadext() { super(thisTable); }
	public Hmheadext(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	static Hmheadext findOrNew(int hmheadId)
	{
		try
		{
			return (Hmheadext) thisTable.loadbyPK(hmheadId);
		}
		catch (JDataNotFoundException e)
		{
			Hmheadext x = new Hmheadext();
			x.set("hmhead_id", hmheadId);
			return x;
		}
	}
}

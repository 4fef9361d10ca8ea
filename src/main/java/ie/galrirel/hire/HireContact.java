package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/** A contact (table contact), loaded by its nsuk. */
public class HireContact extends DBTable
{
	public HireContact(HashMap key) throws DCException
	{
		super(key);
	}

	protected void setTableName()
	{
		tableName = "contact";
	}
}

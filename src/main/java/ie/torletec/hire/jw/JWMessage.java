/*
 * Wraps one row of the jw_message table, keyed by nsuk, and exposes its text and created columns
 * through the JData row held in myRow. New instances start a row flagged as in creation; the row
 * constructor and setRow attach an existing row. Loading goes through the static EntityTable.
 * getAllFromDate registers its SQL as a named mapped statement on first use before building the
 * list.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JWMessage implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Runs once at class load, so thisTable is ready before any static finder or constructor uses
	 * it.
	 */
	static
	{
		String[] pks =
		{ "nsuk" };
		thisTable = new EntityTable("jw_message", JWMessage.class, pks);
	}

	public JWMessage()
	{
		// The in-creation flag makes cancel() mark the row deleted instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public JWMessage(JDataRow dr)
	{
		this.myRow = dr;
	}

	private void initialise()
	{

	}

	/*
	 * Simply calls thisTable.loadbyPK
	 */
	public static final JWMessage findbyPK(Integer key)
	{
		return (JWMessage) thisTable.loadbyPK(key);
	}
	
	public static JWMessage findbyHashMap(HashMap key,String mappedstatement){
		return (JWMessage) thisTable.loadbyHashMap(key,mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row still in creation is marked deleted; any other row is reverted.
	 */
	public final void cancel()
	{
		if (this.isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Clears the creation flag and snapshots the row's current values without calling the row's
	 * save.
	 */
	public final void virtualSave() throws JDataUserException
	{
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot(); 
	}

	public final String getText()
	{
		return myRow.getString("text");
	}

	public final void setText(String i)
	{
		myRow.setString("text", i);
	}
	
	public final Date getCreated()
	{
		return myRow.getDate("created");
	}

	public final void setCreated(Date i)
	{
		myRow.setDate("created", i);
	}
	
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}


	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException
	{

	}

	/**
	 * Runs readyToSave(), the same hook virtualSave() calls, before handing the row to its own
	 * save.
	 */
	public final void save() throws JDataUserException
	{
		this.readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
	
	private static final String STMT_GET_ALL = "JWMEssage.getAll";
	private static final String STMT_GET_ALL_FROM_DATE = "JWMEssage.getAllFromDate";

	/**
	 * A null fromDate selects all messages; otherwise it selects only those created strictly after
	 * it, bound as :fromDate. Both queries put the newest first. Each statement is registered only
	 * if absent, so repeated calls reuse the first registration.
	 */
	public static List getAllFromDate(Date fromDate)
	{
		HashMap params = new HashMap();
		String stmt = null;
		if(fromDate == null)
		{
			stmt = STMT_GET_ALL;
			if(!MappedStatement.isRegisteredMS(STMT_GET_ALL))
			{
				MappedStatement.registerMS(STMT_GET_ALL, "select * from jw_message order by created desc");
			}
		}
		else
		{
			stmt= STMT_GET_ALL_FROM_DATE;
			if(!MappedStatement.isRegisteredMS(STMT_GET_ALL_FROM_DATE))
			{
				MappedStatement.registerMS(STMT_GET_ALL_FROM_DATE, "select * from jw_message where created>:fromDate order by created desc");
			}
			params.put("fromDate", fromDate);
		}
		return JWMessage.getET().buildList(params, stmt);
	}
	
}

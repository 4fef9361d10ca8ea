/*
 * Wraps one row of the jw_pick_lines table in a JDataRow and exposes its columns through typed
 * accessors and null tests. Its header_id column links it to a JWPickHeader nsuk. JWPickHeader
 * sets that column, toggles the listener flag and calls forceSave on each of its lines while it
 * saves. A new line gets defaults for the row-deleted flag, its creator and its dates. save passes
 * on the checked JDataUserException, while forceSave wraps it in an unchecked exception.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DirtyObserver;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.Date;
import java.util.HashMap;

public class JWPickLine
	implements BusinessObject, DirtyObserver
{
	private		static EntityTable 		thisTable = null;
	/**
	 * Only the nsuk key is declared here; the link to the header is declared on the JWPickHeader
	 * side.
	 */
	static
	{
		String[]	pks = {"nsuk"};
		thisTable = new EntityTable("jw_pick_lines", JWPickLine.class, pks);
	}

	private		JDataRow	myRow = null;

	/**
	 * Set to true by nowDirty and never cleared in this class.
	 */
	private		boolean		_dirty = false;

	/**
	 * New, unsaved line: a fresh row flagged as in creation, then filled with defaults.
	 */
	public					JWPickLine()
	{
		super();
		myRow = new JDataRow( thisTable );

		myRow.setInCreation( true );
		initialise();
	}

	/**
	 * Wraps a loaded row as it is, without applying the creation defaults.
	 */
	public					JWPickLine( JDataRow dr )
	{
		super();
		myRow = dr;
	}

	/**
	 * date_reqd defaults to the moment of creation, the same instant as created.
	 */
	private void initialise()
	{
		setRowDeleted( "N" );
		setCreatedById( SystemInfo.getOperator().getCod() );
		setCreated( new Date() );
		setDateReqd( new Date() );
	}

	public		static final JWPickLine	findbyPK( Integer key )
	{
		return (JWPickLine) thisTable.loadbyPK( key );
	}

	public static JWPickLine	findbyHashMap( HashMap key, String mappedstatement )
	{
		return (JWPickLine) thisTable.loadbyHashMap( key, mappedstatement );
	}
 
	public				final void setDeleted()
	{
		myRow.setDeleted();
	}

	public				final void unDelete()
	{
		myRow.unDelete();
	}

	public				final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	public				void setRow( JDataRow row )
	{
		myRow = row;
	}

	public				JDataRow getRow()
	{
		return myRow;
	}

	public		static EntityTable	getET()
	{
		return thisTable;
	}

 	/**
 	 * Equality is whatever JDataRow.equals decides for the argument; JWPickHeader relies on it in
 	 * contains and lastIndexOf.
 	 */
 	public				boolean equals( Object o )
	{
		return myRow.equals( o );
	}

	public				void revert()
	{
		myRow.revert();
	}	

	/**
	 * A line that was never saved is marked deleted, while a loaded one has its row values
	 * reverted.
	 */
	public				final void cancel()
	{
		if ( isInCreation() )
			setDeleted();
		else
			revert();
	}

	/**
	 * Writes nothing to the database; it clears the in-creation flag and takes a snapshot of the
	 * row.
	 */
	public				final void virtualSave() throws JDataUserException
	{
		readyToSave();	
		myRow.setInCreation( false ); 	
		myRow.snapShot();
	}

	public				final Date getCreated()
	{
		return myRow.getDate( "created");
	}

		public				final void setCreated( Date value )
	{
		myRow.setDate( "created", value );
	}

	public				final String getCustSite()
	{
		return myRow.getString( "cust_site");
	}

		public				final void setCustSite( String value )
	{
		myRow.setString( "cust_site", value );
	}

		public				final boolean isnullCustSite()
	{
		if ( myRow.getColumnValue("cust_site") == null )
			return true;

		return false;
	}

	public				final Date getDateReqd()
	{
		return myRow.getDate( "date_reqd");
	}

		public				final void setDateReqd( Date value )
	{
		myRow.setDate( "date_reqd", value );
	}

		public				final boolean isnullDateReqd()
	{
		if ( myRow.getColumnValue("date_reqd") == null ) 
			return true;

		return false;
	}

	public				final String getRowDeleted()
	{
		return myRow.getString( "row_deleted");
	}

		public				final void setRowDeleted( String value )
	{
		myRow.setString( "row_deleted", value );
	}

	public				final String getContactNo()
	{
		return myRow.getString( "contact_no");
	}

		public				final void setContactNo( String value )
	{
		myRow.setString( "contact_no", value );
	}

	public					final boolean isnullContactNo()
	{
		if ( myRow.getColumnValue("contact_no") == null ) 
			return true;

		return false;
	}

	/**
	 * Returns a plain int, so use isnullQty to tell a null quantity apart from a real value.
	 */
	public				final int getQty()
	{
		return myRow.getInt( "qty");
	}

		public				final void setQty( int value )
	{
		myRow.setInt( "qty", value );
	}

	public				final void setQty( Integer value )
	{
		myRow.setInteger( "qty", value );
	}

	public					final boolean isnullQty()
	{
		if ( myRow.getColumnValue("qty") == null ) 
			return true;

		return false;
	}

	/**
	 * lock_count has only an int setter and no null test, unlike qty.
	 */
	public				final int getLockCount()
	{
		return myRow.getInt( "lock_count");
	}

		public				final void setLockCount( int value )
	{
		myRow.setInt( "lock_count", value );
	}

	public				final String getOrderNo()
	{
		return myRow.getString( "order_no");
	}

		public				final void setOrderNo( String value )
	{
		myRow.setString( "order_no", value );
	}

		public				final boolean isnullOrderNo()
	{
		if ( myRow.getColumnValue("order_no") == null )
			return true;

		return false;
	}

	public				final int getHeaderId()
	{
		return myRow.getInt( "header_id");
	}

		public				final void setHeaderId( int value )
	{
		myRow.setInt( "header_id", value );
	}

	/**
	 * JWPickHeader calls this overload with null to detach a line when the line is removed from
	 * it.
	 */
	public				final void setHeaderId( Integer value )
	{
		myRow.setInteger( "header_id", value );
	}

	public				final boolean isnullHeaderId()
	{
		if ( myRow.getColumnValue("header_id") == null )
			return true;

		return false;
	}

	public				final int getNsuk()
	{
		return myRow.getInt( "nsuk");
	}

	public				final int getCreatedById()
	{
		return myRow.getInt( "created_by_id");
	}

		public				final void setCreatedById( int value )
	{
		myRow.setInt( "created_by_id", value );
	}

	public				final String getCustAddr()
	{
		return myRow.getString( "cust_addr");
	}

		public				final void setCustAddr( String value )
	{
		myRow.setString( "cust_addr", value );
	}

		public				final boolean isnullCustAddr()
	{
		if ( myRow.getColumnValue("cust_addr") == null ) 
			return true;

		return false;
	}

	public				final String getCustName()
	{
		return myRow.getString( "cust_name");
	}

		public				final void setCustName( String value )
	{
		myRow.setString( "cust_name", value );
	}

	public				final String getDesc()
	{
		return myRow.getString( "desc");
	}

		public				final void setDesc( String value )
	{
		myRow.setString( "desc", value );
	}

	public				final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public				boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private				final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * The checked exception is passed on to the caller, unlike forceSave.
	 */
	public				final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}
	
	/*
	 * Forces the save onto the database, regardless of its dirty state.
	 */
	public					void forceSave()
	{
		// Wraps the checked failure with the same message the header uses, so a line failure
		// inside the header's save surfaces the same way.
		try
		{
			readyToSave();
			myRow.save();
		} 
		catch (JDataUserException ex)
		{
			throw new JDataRuntimeException( "Error saving pick [ROLLBACK]",
											 ex
			);
		}
	}
				
	public				String toString()
	{
		return myRow.toString();
	}

	/**
	 * Only a true notice is recorded; a false one never clears the flag.
	 */
	public void nowDirty( Object obj, boolean dirty )
	{
		if ( dirty )
			_dirty = true;
	}

	/**
	 * Mirrors the last value given to setListener; JWPickHeader.save reads it so it can restore
	 * the earlier state after saving the line.
	 */
	private boolean _isObserver = false;

	public boolean isObserver()
	{
		return _isObserver;
	}
	
	public void setListener( boolean enable )
	{
		// The flag is recorded before the row is touched, in both branches.
		_isObserver = enable;
		if ( enable )
		{
			myRow.addDirtyObserver( this );
			myRow.setDebug( true );
		}
		else
		{
			myRow.removeDirtyObserver( this );
			myRow.setDebug( false );
		}
	}
}

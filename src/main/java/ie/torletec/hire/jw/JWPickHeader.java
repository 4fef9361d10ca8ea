/*
 * Wraps one row of the jw_pick_header table in a JDataRow and exposes its columns through typed
 * getters, setters and null tests. It also holds the JWPickLine children, which are linked by
 * their header_id column to this header's nsuk and loaded lazily on first use. Lines taken off the
 * header move to a separate list with header_id cleared, so save can still write them. save writes
 * the header row, then every current line, then every removed line. The truck is cached as a
 * SingleItem and kept in step with the v_asset_reg, v_pdesc and v_cod columns.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DirtyObserver;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.Driver;
import ie.torletec.hire.SingleItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JWPickHeader
	implements BusinessObject, DirtyObserver
{
	private		static EntityTable 		thisTable = null;
	/**
	 * Declares nsuk as the only key and links JWPickLine rows by matching this table's nsuk to
	 * their header_id; getLines asks the row for those JWPickLine relations.
	 */
	static
	{
		String[]	pks = {"nsuk"};
		thisTable = new EntityTable("jw_pick_header", JWPickHeader.class, pks);

		HashMap<String, String>	foreignKey = new HashMap<String, String>();
		foreignKey.put( "nsuk", 
						"header_id"
		);
		 
		thisTable.addRelationship( JWPickLine.class, 
								   foreignKey,
								   null
		);
	}
	
	private		JDataRow	myRow = null;

	/**
	 * Stays null until the first getLines call, then holds the cached list that the add and remove
	 * methods change in place.
	 */
	private		List		_lines = null;
	/**
	 * Lines detached from this header; their header_id has already been set to null, and save
	 * writes them after the current lines.
	 */
	private		List		_removed = new ArrayList();
	/**
	 * Set to true by addLine, removeLine(JWPickLine) and nowDirty; nothing in this class sets it
	 * back to false.
	 */
	private		boolean		_dirty = false;
	private Driver _driver;
	/**
	 * Last SingleItem found for the three v_ columns; getTruck reloads it when those columns no
	 * longer match it.
	 */
	private SingleItem _truck;

	/**
	 * New, unsaved header: a fresh row flagged as in creation, then filled with defaults.
	 */
	public					JWPickHeader()
	{
		super();
		myRow = new JDataRow( thisTable );

		myRow.setInCreation( true );
		initialise();
	}

	/**
	 * Wraps an existing row as it is; initialise is not run, so no defaults are written over
	 * loaded values.
	 */
	public					JWPickHeader( JDataRow dr )
	{
		super();
		myRow = dr;
	}

	/**
	 * row_deleted "N" is the value the enquiry filters on, so a header without it would not be
	 * listed.
	 */
	private void initialise()
	{
		setRowDeleted( "N" );
		setCreatedById( SystemInfo.getOperator().getCod() );
		setCreated( new Date() );
	}

	public		static final JWPickHeader	findbyPK( Integer key )
	{
		return (JWPickHeader) thisTable.loadbyPK( key );
	}

	public static JWPickHeader	findbyHashMap( HashMap key, String mappedstatement )
	{
		return (JWPickHeader) thisTable.loadbyHashMap( key, mappedstatement );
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

 	public				boolean equals( Object o )
	{
		return myRow.equals( o );
	}

	public				void revert()
	{
		myRow.revert();
	}	

	/**
	 * A header that was never saved is marked deleted, while a loaded one has its row values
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
	 * row's current values.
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

	public				final String getVCod()
	{
		return myRow.getString( "v_cod");
	}

		public				final void setVCod( String value )
	{
		myRow.setString( "v_cod", value );
	}

		public				final boolean isnullVCod()
	{
		if ( myRow.getColumnValue("v_cod") == null )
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

	public				final int getDriverId()
	{
		return myRow.getInt( "driver_id");
	}

		public				final void setDriverId( int value )
	{
		myRow.setInt( "driver_id", value );
	}

	/**
	 * The Integer overload lets the column be set to null, which the int overload cannot do.
	 */
	public				final void setDriverId( Integer value )
	{
		myRow.setInteger( "driver_id", value );
	}

	/**
	 * getDriverId returns a plain int, so this test is the only way to tell a null driver from a
	 * real value.
	 */
	public					final boolean isnullDriverId()
	{
		if ( myRow.getColumnValue("driver_id") == null ) 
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

	public				final String getVPdesc()
	{
		return myRow.getString( "v_pdesc");
	}

		public				final void setVPdesc( String value )
	{
		myRow.setString( "v_pdesc", value );
	}

		public				final boolean isnullVPdesc()
	{
		if ( myRow.getColumnValue("v_pdesc") == null )
			return true;

		return false;
	}

	public				final String getVAssetReg()
	{
		return myRow.getString( "v_asset_reg");
	}

		public				final void setVAssetReg( String value )
	{
		myRow.setString( "v_asset_reg", value );
	}

		public				final boolean isnullVAssetReg()
	{
		if ( myRow.getColumnValue("v_asset_reg") == null ) 
			return true;

		return false;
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
	 * Order matters: the header row is written before its lines, so a new header has been saved
	 * before its lines are stamped and saved.
	 */
	public				final void save() throws JDataUserException
	{
		try
		{
			readyToSave();
			myRow.save();
	
			Iterator lineIt = getLines().iterator();
			while ( lineIt.hasNext() )
			{
				JWPickLine line = (JWPickLine) lineIt.next();
				// The line's listener state is saved here and restored after its save, even
				// if forceSave throws.
				boolean isObserver = line.isObserver();
				// Each line is registered as a dirty listener for the length of its save.
				line.setListener( true );
				try
				{
					// Stamps the header's nsuk on the line only while the header still reports
					// being in creation after its own row save.
					if ( isInCreation() )
						line.setHeaderId( getNsuk() );
						
					line.forceSave();
				}
				finally
				{
					line.setListener( isObserver );
				}
			}
			
			// Removed lines are written last, so their cleared header_id reaches the database.
			Iterator removedIt = _removed.iterator();
			while ( removedIt.hasNext() )
			{
				JWPickLine line = (JWPickLine) removedIt.next();
				line.forceSave();
			}
		} 
		catch (JDataUserException ex)
		{
			// A checked failure from the header or any line becomes an unchecked
			// JDataRuntimeException that carries the cause.
			throw new JDataRuntimeException( "Error saving pick [ROLLBACK]",
											 ex
			);
		}
	}
	/*
	 * Forces the save onto the database, regardless of its dirty state.
	 */
	public					void forceSave()
	{
		// Unlike save, this writes only the header row; neither the current lines nor the removed
		// ones are saved.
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
	 * A persistent header loads its lines through the relationship declared in the static block,
	 * while an unsaved one starts with an empty list. Either result is cached, so later calls
	 * return the same list, including all in-memory changes.
	 */
	public List getLines()
	{
		if ( _lines != null )
		{
			return _lines;
		}

		if ( isPersistent() )
			_lines = myRow.getRelations( JWPickLine.class );
		else
			_lines = new ArrayList();
			
		return _lines;
	}

	/**
	 * header_id is set only when the header is persistent; a new header's lines get it during
	 * save. The contains check uses JWPickLine.equals, so adding a line twice leaves one entry and
	 * does not mark the header dirty.
	 */
	public void addLine( JWPickLine line )
	{
		getLines();
		if ( isPersistent() )
			line.setHeaderId( getNsuk() );
	
		if ( _lines.contains( line ) == false )
		{
			_lines.add( line );
			_dirty = true;
		}
	}

	/**
	 * Looks the id up first in the current lines, then in the removed list, and only then in the
	 * database, so an instance already in memory is reused with its pending edits. lineId is
	 * unboxed, so it must not be null.
	 */
	public void addLine( Integer lineId )
	{
		JWPickLine line = null;
		
		getLines();
		Iterator it = _lines.iterator();
		while ( it.hasNext() )
		{
			JWPickLine tline = (JWPickLine) it.next();
			if (tline.getNsuk() == lineId.intValue() )
			{
				line = tline;
				break;
			}	
		}
		
		if ( null == line )
		{
			Iterator removedIt = _removed.iterator();
			while ( removedIt.hasNext() )
			{	
				JWPickLine tline = (JWPickLine) removedIt.next();
				if ( tline.getNsuk() == lineId.intValue() )
				{
					line = tline;
					break;
				}
			}
		}

		if ( null == line )
			line = JWPickLine.findbyPK( lineId );

		addLine( line );
	}

	
	/**
	 * lastIndexOf uses equals, so the object actually stored in the list is the one detached. A
	 * line that is not on the header leaves everything unchanged.
	 */
	public void removeLine( JWPickLine line )
	{
		getLines();
		int ndx = _lines.lastIndexOf( line );
		if ( ndx > -1 )
		{
			JWPickLine tline = (JWPickLine) _lines.get( ndx );
			_lines.remove( ndx );
			
			tline.setHeaderId( (Integer)null );
			_removed.add( tline );
			_dirty = true;
		}
	}

	/**
	 * The loop stops right after the remove, so the iterator is never advanced over the changed
	 * list. This overload does not set _dirty.
	 */
	public void removeLine( Integer lineId )
	{
		getLines();
		int ndx = 0;
		Iterator it = _lines.iterator();
		while ( it.hasNext() )
		{
			JWPickLine line = (JWPickLine) it.next();
			if (line.getNsuk() == lineId.intValue() )
			{
				_lines.remove( ndx );
				line.setHeaderId( (Integer)null );
				_removed.add( line );
				break;
			}	
			ndx++;
		}
	}
	

	/**
	 * Only a true notice is recorded; a false one never clears the flag.
	 */
	public void nowDirty( Object obj, boolean dirty )
	{
		if ( dirty )
			_dirty = true;
	}

	public void setListener( boolean enable )
	{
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
	
	/**
	 * Returns the truck associated with this pick
	 */
	public SingleItem getTruck()
	{
		/* 
		 * The truck is identified by REG/PDESC/COD and is lazy loaded when
		 * absent or when it no longer matches the stored attributes.
		 */
		boolean loadReqd = false;
		
		// With no cached truck, any one of the three columns being set is enough to try a load,
		// even if the other two are null.
		if ( _truck == null )
		{
			if ( 	!isnullVPdesc() ||
					!isnullVCod() ||
					!isnullVAssetReg() )
				loadReqd = true;
		}
		else
		{
			/* All parts of the key must be present, otherwise the truck is dropped */
			if ( 	isnullVPdesc() ||
					isnullVCod() ||
					isnullVAssetReg() )
			{
				_truck = null;	
				return null;
			}

			loadReqd = 	!getVAssetReg().equals( _truck.getAssetReg() ) ||
						!getVPdesc().equals( _truck.getPdesc() ) ||
						!getVCod().equals( _truck.getCod() );
		}

		if ( loadReqd )
		{
			try
			{
				// setTruck stores the truck found and rewrites the columns only if they differ
				// from it after trimming.
				setTruck( SingleItem.findbyRegPdescCod( getVAssetReg(),
														getVPdesc(),
														getVCod()
				));
			}
			catch ( JDataNotFoundException e1 )
			{
				// When no truck is found the method returns null and leaves _truck and the three
				// columns as they were.
				e1.printStackTrace();
				return null;
			}
		}
		
		return _truck;		
	}
	
	/**
	 * Sets the truck assigned to the pick
	 * @param t
	 */
	public void setTruck( SingleItem t )
	{
		_truck = t; 
		
		// Passing null clears all three key columns as well as the cache.
		if ( t == null )
		{
			setVAssetReg( null );
			setVPdesc( null );
			setVCod( null );
		}
		else
		{
			// The stored values are trimmed before comparing, so for example a column holding "ABC
			// " against a truck value of "ABC" counts as equal and is not rewritten.
			String ar = getVAssetReg();
			if ( ar != null )
				ar = ar.trim();
				
			String pd = getVPdesc();
			if ( pd != null )
				pd = pd.trim();
			
			String cod = getVCod();
			if ( cod != null )
				cod = cod.trim();
			
			String nar = t.getAssetReg();
			String npd = t.getPdesc();
			String ncod = t.getCod();
			
			
			// equals is called on the truck's three values, so they must be non-null. Any one
			// difference rewrites all three columns from the truck.
			if (	!(nar.equals( ar ) ) ||
					!(npd.equals( pd )) ||
					!(ncod.equals( cod ))
				)
			{
				setVAssetReg( nar );
				setVPdesc( npd );
				setVCod( ncod );
			}
		}
	}

}

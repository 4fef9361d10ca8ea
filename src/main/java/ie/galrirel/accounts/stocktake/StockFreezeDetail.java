/*
 * Business object for stk_freeze_dtl rows. A static block builds one EntityTable shared by every
 * instance and registers three SQL statements that join each detail row to its stk_freeze_hdr
 * header. Each instance wraps one JDataRow; the no-arg constructor starts a row in creation, and
 * the finders wrap rows loaded through the shared table. cancel, virtualSave and save drive the
 * row's lifecycle, and the typed accessors read and write its columns by name. The description
 * field is held only on the object, not in the row.
 */
package ie.galrirel.accounts.stocktake;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * This is the business object class for the stk_freeze_dtl table.
 */

@SuppressWarnings("unchecked")
public class StockFreezeDetail implements BusinessObject
{

	/**
	 * Built once in the static block; the finders and the no-arg constructor depend on it, so it
	 * must exist before either runs.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	
	/**
	 * Used both as the registration key in the static block and as the lookup key in the finders,
	 * so the two uses stay in step through this one constant.
	 */
	private static String STOCK_FREEZE_DTL_SELECT_BY_PLU_AND_HDR_ID = "stk_freeze_dtl.select_by_plu_and_hdr_id";
	private static String STOCK_FREEZE_DTL_SELECT_BY_PLU_AND_HDR_ID_AND_LOCATION = "stk_freeze_dtl.select_by_plu_and_hdr_id_and_location";
	
		// A static table has been created. Each new object(row) uses this table for structure
	    static
	    {
			String[] pks = { "nsuk" };
			thisTable = new EntityTable("stk_freeze_dtl", StockFreezeDetail.class, pks);
			
			// Selects a plu's detail rows whose header has eom = 2, oldest header timestamp first.
			String sql = "select * " +
					"from stk_freeze_dtl as sd " +
					"join stk_freeze_hdr as sh on ( sd.stk_freeze_hdr_id = sh.nsuk ) " +
					"where plu = :plu and sh.eom = 2 " +
					"order by sh.timestamp ";
			
			// This key is a literal that findByPlu repeats; renaming one without the other breaks
			// that finder.
			MappedStatement.registerMS( "STOCK_FREEZE_DTL.SELECT_BY_PLU", sql );
			//select_by_plu_and_hdr_id
			sql = "select * " +
			"from stk_freeze_dtl as sd " +
			"join stk_freeze_hdr as sh on ( sd.stk_freeze_hdr_id = sh.nsuk ) " +
			"where plu = :plu and sh.nsuk = :stockFreezeHdrId ";
			MappedStatement.registerMS( STOCK_FREEZE_DTL_SELECT_BY_PLU_AND_HDR_ID, sql );
			
			sql = "select * " +
			"from stk_freeze_dtl as sd " +
			"join stk_freeze_hdr as sh on ( sd.stk_freeze_hdr_id = sh.nsuk ) " +
			"where plu = :plu and sh.nsuk = :stockFreezeHdrId and sd.location = :location ";
			MappedStatement.registerMS( STOCK_FREEZE_DTL_SELECT_BY_PLU_AND_HDR_ID_AND_LOCATION, sql );
	    }

		/**
		 * Called from outside this class to create a new object
		 */    
		public StockFreezeDetail()
		{
		    // The row takes its structure from the shared table and is flagged in creation, so
		    // cancel deletes it rather than reverting.
		    myRow = new JDataRow(thisTable);
		    
		    myRow.setInCreation(true);
	
		    initialise();
		}
	
		/**
		 * Called by EntityTable to create an object from a database row.
		 */    
		public StockFreezeDetail(JDataRow dr)
		{
		    // Wraps the loaded row as it is; no creation flag is set here.
		    myRow = dr;
		}

	
		/**
		 * Any initialisation required for your new DCSRecord
		 */ 
	    private void initialise()
	    {
	    }
	    
	    public final static StockFreezeDetail findbyPK(Integer key)
	    {
	        return (StockFreezeDetail) thisTable.loadbyPK(key);
	    }
	    
	    public static StockFreezeDetail findbyHashMap(HashMap key,String mappedstatement)
		{
			return (StockFreezeDetail) thisTable.loadbyHashMap(key,mappedstatement);
		}
	    
	    public static List<StockFreezeDetail> findByPlu(String plu){
	    	HashMap hmap = new HashMap();
	    	hmap.put("plu", plu);
	    	return thisTable.buildList(hmap, "STOCK_FREEZE_DTL.SELECT_BY_PLU");
	    }

	    /**
	     * Never returns null: when nothing matches it returns a new, unsaved object still in
	     * creation, which callers can tell apart with isInCreation. With several matches it takes
	     * the first, and since the SQL has no ORDER BY the database decides which that is.
	     */
	    public static StockFreezeDetail findByPluAndHdrId(String plu, int hdrId){
	    	HashMap hmap = new HashMap();
	    	hmap.put("plu", plu);
	    	hmap.put("stockFreezeHdrId", hdrId);
	    	List<StockFreezeDetail> stockFreezeDetails = thisTable.buildList(hmap, STOCK_FREEZE_DTL_SELECT_BY_PLU_AND_HDR_ID);
	    	if( stockFreezeDetails.isEmpty() )
	    	{
	    		return new StockFreezeDetail();
	    	}
	    	else
	    	{
	    		return stockFreezeDetails.get(0);
	    	}
	    }
	    
	    /**
	     * Same rules as findByPluAndHdrId, narrowed by location; the short is boxed into the map
	     * as a Short.
	     */
	    public static StockFreezeDetail findByPluAndHdrIdAndLocation(String plu, int hdrId, short location){
	    	HashMap hmap = new HashMap();
	    	hmap.put("plu", plu);
	    	hmap.put("stockFreezeHdrId", hdrId);
	    	hmap.put("location", location);
	    	List<StockFreezeDetail> stockFreezeDetails = thisTable.buildList(hmap, STOCK_FREEZE_DTL_SELECT_BY_PLU_AND_HDR_ID_AND_LOCATION);
	    	if( stockFreezeDetails.isEmpty() )
	    	{
	    		return new StockFreezeDetail();
	    	}
	    	else
	    	{
	    		return stockFreezeDetails.get(0);
	    	}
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
		
		// This is required by BusinessObject, but you should not need to use it
		// All changes to and from your DCSRecord are mediated by JDataRow
		public void setRow(JDataRow dr)
		{
			myRow = dr;
		}
		
		// This is required by BusinessObject, but you should not need to use it
		public JDataRow getRow()
		{
			return myRow;
		}

		public static EntityTable getET()
		{
			return thisTable;
		}
		
		/**
		 * Passes the argument unchanged to the row's equals, so the result depends on how JDataRow
		 * compares itself with o.
		 */
		public boolean equals(Object o)
		{
			return this.myRow.equals(o);
		}
		
		public void revert()
		{
			myRow.revert();
		}
		
		/**
		 * A row still in creation has no earlier state to return to, so it is marked deleted
		 * instead; any other row goes back to its snapshot.
		 */
		public final void cancel()
		{
			if (isInCreation())
				setDeleted();
			else
				revert();
		}
		
		/**
		 * The inCreation flag is set to false and the objects state is snapshot
		 */   
		public final void virtualSave() throws JDataUserException
		{
		    readyToSave();
		    
			myRow.setInCreation(false);
		    myRow.snapShot();
		}
		
		// This is automatically managed by JData, no need to worry
		public final boolean isInCreation()
		{
			return myRow.isInCreation();
		}

		// This is automatically managed by JData, no need to worry
		public boolean isPersistent()
		{
		    return myRow.isPersistent();
		}
		
		/*
		 * Checks to run before the row is saved.
		 */
		private final void readyToSave()	throws JDataUserException
		{
		}
		
		
		/**
		 * Runs the pre-save checks, then saves the row
		 */
		public final void save() throws JDataUserException
		{
		    
		    // Checks added to readyToSave run here and in virtualSave alike.
		    readyToSave();
		    
			myRow.save();


		}
		
		public String toString()
		{
			return myRow.toString();
		}

		//Methods to access database fields ####################################
		
		
	public final int getLocation()
	{
		// An int cannot carry null; isnullLocation checks the raw column value for that case.
		return myRow.getInt("location");
	}
	public final void setLocation(int i)
	{
		myRow.setInt("location", i);
	}
	/**
	 * Unlike the int overload, this passes the boxed value to setInteger.
	 */
	public final void setLocation(Integer i)
	{
		myRow.setInteger("location", i);
	}
	
	
	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null ) return true;
		return false;
	}

	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}
	public final void setUnitCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_cost", i);
	}

	public final BigDecimal getQtyOnhire()
	{
		return myRow.getBigDecimal("qty_onhire");
	}
	public final void setQtyOnhire(BigDecimal i)
	{
		myRow.setBigDecimal("qty_onhire", i);
	}
	
	
	public final boolean isnullQtyOnhire()
	{
		if (myRow.getColumnValue("qty_onhire") == null ) return true;
		return false;
	}

	/**
	 * The table's primary key per the static block; it has no setter here.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final BigDecimal getQty()
	{
		return myRow.getBigDecimal("qty");
	}
	public final void setQty(BigDecimal i)
	{
		myRow.setBigDecimal("qty", i);
	}
	
	
	public final boolean isnullQty()
	{
		if (myRow.getColumnValue("qty") == null ) return true;
		return false;
	}

	/**
	 * Joins to stk_freeze_hdr.nsuk in all three registered statements, so it must hold a header's
	 * key for the finders to return this row.
	 */
	public final int getStkFreezeHdrId()
	{
		return myRow.getInt("stk_freeze_hdr_id");
	}
	public final void setStkFreezeHdrId(int i)
	{
		myRow.setInt("stk_freeze_hdr_id", i);
	}
	public final void setStkFreezeHdrId(Integer i)
	{
		myRow.setInteger("stk_freeze_hdr_id", i);
	}
	
	
	public final boolean isnullStkFreezeHdrId()
	{
		if (myRow.getColumnValue("stk_freeze_hdr_id") == null ) return true;
		return false;
	}

	public final int getProductTypeId()
	{
		return myRow.getInt("product_type_id");
	}
	public final void setProductTypeId(int i)
	{
		myRow.setInt("product_type_id", i);
	}
	public final void setProductTypeId(Integer i)
	{
		myRow.setInteger("product_type_id", i);
	}
	
	
	public final boolean isnullProductTypeId()
	{
		if (myRow.getColumnValue("product_type_id") == null ) return true;
		return false;
	}

	public final String getPlu()
		{
			return myRow.getString("plu");
		}
		public final void setPlu(String i)
		{
			myRow.setString("plu", i);
		}
		
		public final boolean isnullPlu()
		{
			if (myRow.getColumnValue("plu") == null ) return true;
			return false;
		}

		/**
		 * Not a row column: save does not store it, revert and cancel leave it unchanged, and
		 * objects from the finders start with null here.
		 */
		private String description;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

}

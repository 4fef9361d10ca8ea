package ie.galrirel.barcode;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Business object over one JDataRow of table "barcode", keyed by nsuk.
 */
public class Barcode implements BusinessObject
{
	private JDataRow myRow = null;
	
	private static String MS_FIND_SUPP_PT = "barcode.SELECT_SUPP_PT";

	static {
		// thisTable is declared without an initialiser further down and assigned here. An
		// initialiser added to that declaration would run after this block and overwrite the
		// table. MS_FIND_SUPP_PT is declared above, so it is already set when used here.
		String[] pks = { "nsuk" };
		// register table name, BO and primary keys
		thisTable = new EntityTable("barcode", Barcode.class, pks);
		//
		// Generate the mapped statement query to retrieve barcode records
		// by supplier and product type
		Barcode.thisTable.generateMSfromArray(MS_FIND_SUPP_PT, 
			new Object[]{"supplier", "product_type"}, 
			null, // no links
			null // no other statement arguments
		);
	}
	
	public Barcode()
		{
		myRow = new JDataRow(thisTable);
		// New rows are flagged as in creation, so cancel() deletes them instead of reverting.
		myRow.setInCreation(true);
		initialise();
		}
	
	public Barcode(JDataRow dr)
		{
		myRow = dr;
		}
	
	private void initialise() 
		{
		}


	public static final Barcode findbyPK(Integer key) throws JDataNotFoundException
		{
		return (Barcode) thisTable.loadbyPK(key);
		}
		
	public static Barcode findbyHashMap(HashMap key, String mappedstatement) throws JDataNotFoundException
		{
		return (Barcode) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	public final void save()
		throws JDataUserException
		{
		// Check the Object is ready to save
		readyToSave();

		myRow.save();
		}

	/**
	 * INTERNAL USE ONLY - This will allow you to set a new record
	 * @param row
	 */
	public void setRow(JDataRow row)
		{
		myRow = row;
		}

	public JDataRow getRow()
		{
		return myRow;
		}
	
	// exposes persister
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
	
	public final void cancel()
		{
		// A row never saved has nothing to revert to, so it is flagged deleted instead.
		if (isInCreation())
			{
			// Flag for delete - no dependent objects
			setDeleted();
			}
		else
			{
			// revert all changes to last commit
			revert();
			}
		
		}
	
	public final void virtualSave() throws JDataUserException
		{
		// Check the Object is ready to save
		readyToSave();
		
		// Nothing is written through myRow.save() here. The row stops counting as new, so a later
		// cancel() reverts instead of deleting.
		myRow.setInCreation(false);
		
		myRow.snapShot();
		
		}

	// Getters and Setters
	
	public final String getSupplier()
		{ return(myRow.getString("supplier"));}
	
	public final void setSupplier(String i)
		{ myRow.setString("supplier", i);}
	
	public final String getEan()
		{ return(myRow.getString("ean"));}
	
	public final void setEan(String i)
		{ myRow.setString("ean", i);}
	
	public final int getProductType()
		{ return(myRow.getInt("product_type"));}
	
	public final void setProductType(int i)
		{ myRow.setInt("product_type", i);}
	
	public final int getNsuk()
		{ return(myRow.getInt("nsuk"));}

	// bean housekeeping methods

	private static EntityTable thisTable;

	public final boolean isInCreation()
		{ return(myRow.isInCreation());}

	public boolean isPersistent()
		{ return(myRow.isPersistent());}

        private final void readyToSave()
                throws JDataUserException
			{
				
			}
	
    public String toString()
		{ return ( myRow.toString() ); }
    
    /**
     * Find the first barcode instance number for a given product_type
     * 
     * @param iProductType
     * @return a String representing the barcode or null if none found
     */
    public static String getFirstBarcodeInstance(int iProductType)
    {
    	System.out.println("getFirstBarcodeInstance(" + iProductType + ")");
    	
    	String ean = null;
    	
    	String sql = "SELECT ean FROM barcode WHERE product_type = " + iProductType;
    	ResultSet rs = Helper.executeQuery(sql);
    	
    	// No result set means no barcode, reported as null.
    	if(rs == null)
    	{
    		return null;
    	}
    	
    	boolean bContinue = true;
    	try
    	{
			// The body runs once, so only the first row is read. An SQLException gives null.
			while(bContinue)
			{
				rs.next();
				ean = rs.getString(1); // we only want the first barcode for the given product_type
				bContinue = false;
			}		
		}
    	catch (SQLException sex)
    	{
    		ean = null;
    	}
    	finally
    	{
    		Helper.killResultSetandStatement(rs);
    	}
    	
    	return ean;
    }
    
    /**
     * Find the product_type nsuk for a give barcode
     * 
     * @param iBarcode
     * @return an Integer representing the nsuk or null if none found
     */
    public static Integer getProductTypeNsuk(String iBarcode)
    {
    	Integer pt = null;
    	
    	ResultSet rs = null;
    	PreparedStatement ps = null;
    	try
    	{
    		DCSPreparedStatement stat = new DCSPreparedStatement();
    		stat.addColumns("product_type");
    		stat.addTables("barcode");
    		stat.addParameter(new DCSParameter("ean", String.valueOf(iBarcode)));
    		ps = stat.getPreparedStatement();
    		rs = ps.executeQuery();
    	}
    	catch (SQLException sex)
    	{
    		Helper.killStatement(ps);
    		return null;
    	}
    	
    	// No result set means no match, reported as null.
    	if(rs == null)
    	{
    		return null;
    	}
    	
    	boolean bContinue = true;
    	try
    	{
			while(bContinue)
			{
				rs.next();
				pt = new Integer(rs.getInt(1));
				bContinue = false;
			}		
		}
    	catch (SQLException sex)
    	{
    	}
    	finally
    	{
    		Helper.killResultSetandStatement(rs);
    	}
    	
    	return pt;
    }
	
	public static final Barcode findBy(String supplier,int ptype)
		{
		HashMap map = new HashMap();
		map.put("supplier",supplier);
		map.put("product_type", new Integer(ptype));
		// Keys must match the column names registered for MS_FIND_SUPP_PT in the static block.
		return (Barcode) thisTable.loadbyHashMap(map, MS_FIND_SUPP_PT);
		}
	
	public static final String autoGenerateBarcode()
	{
		int nextNumber = -1;
		// Get the next available number
		try
		{
			// The sequence number is taken before the prefix is checked, so a missing prefix still
			// uses up a number.
			nextNumber = Sequences.getNext(Sequences.SEQ_BARCODE);
		}
		catch(JDataRuntimeException jdre)
		{
			throw new JDataRuntimeException("Error with Sequences for BARCODE", jdre);
		}
		
		// Get the prefix
		String prefix = Configuration.retrieve().getValue("BARCODE", "prefix");
		int prefixLength = prefix.trim().length();
		// A blank prefix is rejected.
		if(prefixLength == 0)
		{
			throw new JDataRuntimeException("Barcode Prefix NOT set in config.ini");
		}
		
		// One position is reserved for the check digit. With length 13 and a two-character prefix,
		// the number is zero-padded to 13 - (1 + 2) = 10 digits, e.g. 123 becomes 0000000123. That
		// gives 12 characters before the check digit.
		int barcodeLen = SystemConfiguration.BarcodeLength();
		// Pad it with zeros
		String proposedBarcode = prefix + Helper.pad0(Integer.toString(nextNumber), barcodeLen - (1 + prefixLength));

		// Auto Generate the CheckDigit
		String barcode = null;
		// The procedure's first column is returned as the finished barcode. It must therefore
		// return the whole code, not just the digit.
		PreparedStatement s = Helper.prepareSP("{call checkdigit(?)}");
		try
		{
			s.setObject(1, proposedBarcode);
			ResultSet rs = s.executeQuery();
			rs.next();
			barcode = rs.getString(1);
			Helper.killResultSet(rs);			
		}
		catch (SQLException exc)
		{
			// catastrophic can't run checkdigit
			throw new JDataRuntimeException("Error running barcode CheckDigit on [" + proposedBarcode + "]", exc);
		}

		return barcode;
	}

	
	}

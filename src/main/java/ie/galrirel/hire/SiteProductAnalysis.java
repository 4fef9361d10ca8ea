/*
 * Wraps one sitesa row in a JDataRow and exposes a typed getter, setter and null check for each
 * column, passing lifecycle calls (delete, revert, save) to the row. Every instance shares one
 * static EntityTable whose key is product, cod, period, site and depot. updateSales adds an
 * invoice line into the row for its period, product, depot, customer and site. It creates the row
 * with zero goods when none is found, then saves it.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.InvoiceProductDetail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
  * <p>Description: A model of a sitesa record.</p>
  */

public class SiteProductAnalysis implements BusinessObject
{
	/**
	 * Built once in the static block and shared by all instances. The finders cast what the table
	 * loads to SiteProductAnalysis, which matches the class passed to the EntityTable constructor.
	 */
	private static EntityTable thisTable ;
    static {    	
    	final String[] pks = {
    			"product"    	             			
    	,"cod"
    	,"period"
    	,"site"
    	,"depot"
    	};

    	thisTable = new EntityTable("sitesa",SiteProductAnalysis.class,pks);
}

	private JDataRow	myRow	=	null;

	/**
	 * A new object is marked as in creation, so cancel deletes it rather than reverting it until
	 * virtualSave clears the flag.
	 */
	public SiteProductAnalysis()
	{
		super();
		myRow	=	new	JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row as is, without changing its creation state.
	 */
	public SiteProductAnalysis(JDataRow dr)
	{
		super();
		myRow	=	dr;
	}

	private void initialise()
	{
	}

	public static final SiteProductAnalysis findbyPK(HashMap key)
	{
		return	(SiteProductAnalysis)	thisTable.loadbyPK(key);
	}

	public	static	SiteProductAnalysis findbyHashMap(HashMap	key,String mappedstatement)
	{
		return (SiteProductAnalysis)		thisTable.loadbyHashMap(key,mappedstatement);
	}

	public	final	void	setDeleted()
	{
		myRow.setDeleted();
	}

	public	final	void	unDelete()
	{
		myRow.unDelete();
	}

	public	final	boolean	isDeleted()
	{
		return	myRow.isDeleted();
	}

	public	void setRow(JDataRow row)
	{
		myRow	=	row;
	}

	public	JDataRow	getRow()
	{
		return	myRow;
	}

	public	static EntityTable	getET()
	{
		return	thisTable;
	}

	public boolean equals(Object o)
	{
		return	myRow.equals(o);
	}

	public	void	revert()
	{
		myRow.revert();
	}
	/**
	 * This method either reverts a record or deletes it depending on its creation state.
	 */
	public	final	void	cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * This method tells the row to save itself WITHOUT updating the database.
	 *
	 */
	public	final	void	virtualSave() throws JDataUserException
	{
		// After virtualSave clears the creation flag, a later cancel takes the revert branch
		// instead of deleting the row.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public	final	String	getProduct()
	{
		return myRow.getString("product");
	}

	public	final	void	setProduct(String value)
	{
		myRow.setString("product",value);
	}

	public	final	boolean	isnullProduct()
		{
			if	(myRow.getColumnValue("product")==null)
				{
					return	true;
				}
			return	false;
		}

	public	final	String	getCod()
	{
		return myRow.getString("cod");
	}

	public	final	void	setCod(String value)
	{
		myRow.setString("cod",value);
	}

	public	final	boolean	isnullCod()
		{
			if	(myRow.getColumnValue("cod")==null)
				{
					return	true;
				}
			return	false;
		}

	public	final	Date	getPeriod()
	{
		return myRow.getDate("period");
	}

	public	final	void	setPeriod(Date value)
	{
		myRow.setDate("period",value);
	}

	public	final	boolean	isnullPeriod()
		{
			if	(myRow.getColumnValue("period")==null)
				{
					return	true;
				}
			return	false;
		}

	public	final	short	getSite()
	{
		// The lower-case getshort/setshort work with primitive shorts. The overloads taking a
		// boxed Short go through setShort instead.
		return	myRow.getshort("site");
	}

	public	final	void	setSite(short value)
	{
		myRow.setshort("site", value);
	}

  /**
   * The boxed overload lets a caller pass a Short object rather than a primitive.
   */
  public	final	void	setSite(Short value)
  {
    myRow.setShort("site", value);
  }

  public	final	boolean	isnullSite()
  {
    if	(myRow.getColumnValue("site")==null)
    {
      return	true;
    }
    return	false;
  }

  public	final	short	getDepot()
	{
		return	myRow.getshort("depot");
	}

	public	final	void	setDepot(short value)
	{
		myRow.setshort("depot", value);
	}

  public	final	void	setDepot(Short value)
  {
    myRow.setShort("depot", value);
  }

  public	final	boolean	isnullDepot()
  {
    if	(myRow.getColumnValue("depot")==null)
    {
      return	true;
    }
    return	false;
  }

  public	final	int	getQty()
	{
		return	myRow.getInt("qty");
	}

	public	final	void	setQty(int value)
	{
		myRow.setInt("qty", value);
	}

  public	final	void	setQty(Integer	value)
  {
    myRow.setInteger("qty", value);
  }

  public	final	boolean	isnullQty()
  {
    if	(myRow.getColumnValue("qty")==null)
    {
      return	true;
    }
    return	false;
  }

  public	final	BigDecimal	getGoods()
	{
		return	myRow.getBigDecimal("goods");
	}

	public	final	void	setGoods(BigDecimal value)
	{
		myRow.setBigDecimal("goods", value);
	}

  public	final	boolean	isnullGoods()
  {
    if	(myRow.getColumnValue("goods")==null)
    {
      return	true;
    }
    return	false;
  }

  public final	boolean	isInCreation()
  {
    return myRow.isInCreation();
  }

	public	boolean	isPersistent()
	{
		return	myRow.isPersistent();
	}

	/**
	 * Hook called by both save and virtualSave. Its body is empty, so neither checks anything
	 * before saving.
	 */
	private	final	void	readyToSave() throws JDataUserException
    {
    }

	public	final	void	save() throws JDataUserException
    {
    	readyToSave();
    	myRow.save();
    }

  public String toString()
  {
    return myRow.toString();
  }

  /**
   * Adds one invoice line to the matching row. For example, an existing row with goods 100.00 and
   * qty 5, given a line with goods 20.50 and qty 2, becomes 120.50 and 7. The key uses the
   * header's period, cust and site with the line's product and location.
   */
  public static void updateSales(ie.galrirel.accounts.sales.Ihead header, InvoiceProductDetail det)
  {
    //try to load it first
    SiteProductAnalysis sales = null;
    try
    {
      HashMap key = new HashMap();
      key.put("period", header.getPeriod());
      key.put("product", det.getProduct());
      // depot and site are short columns, but they are boxed as Integer in the key map.
      key.put("depot", new Integer(det.getLocation()));
      key.put("cod", header.getCust());
      key.put("site", new Integer(header.getSite()));
      sales	=	findbyPK(key);
    }
    catch(JDataNotFoundException jue)
    {
      // Only JDataNotFoundException leads to a new row; other exceptions from findbyPK propagate.
      // The new row takes its cod from the line's customer rather than the header's.
      sales = new SiteProductAnalysis();
      sales.setPeriod(header.getPeriod());
      sales.setProduct(det.getProduct());
      sales.setDepot(det.getLocation());
      sales.setCod(det.getCust());
      sales.setSite(header.getSite());
      // Goods starts at zero so the add below has a value to add to.
      sales.setGoods(BigDecimal.ZERO);
    }

    sales.setGoods(sales.getGoods().add(det.getGoods()));
    sales.setQty(sales.getQty() + det.getQty().intValue());
    try
    {
      sales.save();
    } catch (JDataUserException jue)
    {
      // Save failures are wrapped in the unchecked JDataRuntimeException, so updateSales declares
      // no checked exception.
      throw new JDataRuntimeException("Error updating sitasa", jue);
    }
  }

}

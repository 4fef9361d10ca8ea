package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.SimplePreparedStatement;
import ie.torletec.dao.ChdetailLocationDAO;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.SigcapQueueDao;
import ie.torletec.daytoweekratio.facade.ChdetailDtwrManager;
import ie.torletec.hire.document.DocumentDetailLine;
import ie.torletec.util.performancecachemanager.PerformanceCacheManager;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a BO. Contains methods to read/create/delete/save an 
 * object of this type on the database. Also has static methods to 
 * retrieve collections of objects of this type
 */
public class Chdetail extends AbstractRentalLine implements DocumentDetailLine
{
	public static final int STATUS_OFFHIRE		= 9;
	public static final int STATUS_BREAKDOWN	= 10;
	public static final int STATUS_LOAN			= 11;
	public static final int STATUS_COLLECTED	= 12;
	public static final int STATUS_REPAIR_INTERNAL	= 16;
	public static final int STATUS_REPAIR_EXTERNAL	= 17;

	private static EntityTable thisTable = null;
	
	private DayToWeekRatioHdrDAO dayToWeekRatioHrdDAO;
	
	private ChdetailDtwrManager manager = new ChdetailDtwrManager();
	
	private final static String CHDETAIL_FIND_BY_JOBID = "chdetail.find_by_jobid";

	public Chdetail()
	{
		super();
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public Chdetail(JDataRow dr)
	{
		super();
		myRow = dr;
	}

	private void initialise()
	{
		this.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		setChargeLine(0);
		if(SystemConfiguration.isDayToWeekRatioEnabled())
		{
			setChargePeriod("W");
		}
		else
		{
			setChargePeriod("D");
		}
		setVcode(1);
		setAlreadyCharged((short)0);
		setAlreadyInvoiced(Helper.ZERO);
		setCredit((short)0);
		setDaysOnHire(0);
		setPricetype("STANDARD");		
	}

	// BEGIN : findbyPK etc
	public static final Chdetail findbyPK(final HashMap key)
	{
		return (Chdetail)thisTable.loadbyPK(key);
	}
	// END : findbyPK etc

	/**
	 * Base find constructor
	 * called from static finder methods to search for and construct an object of this type
	 * @param key key values
	 * @param mappedstatement Predefined SQL defined in the table go here
	 * @return object of this type loaded with database values
	*/
	public static Chdetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Chdetail)thisTable.loadbyHashMap(key, mappedstatement);
	}

	// BEGIN : Methods that call delegate to JDataRow	
	/**
	 * mark this row for deletion
	 */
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
		myRow = row;
	}
	public JDataRow getRow()
	{
		return myRow;
	}
	public static EntityTable getET()
	{
		return thisTable;
	}
	// END : Methods that call delegate to JDataRow	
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
		if(isInCreation())
			setDeleted();
		else
			revert();
	} 

	public final void virtualSave()
	throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

/**
 * @generated
 */
  public final int getContract()
  {
    return myRow.getInt("contract");
  }
/**
 * @generated
 */
  public final void setContract(int contract)
  {
    myRow.setInt("contract", contract);
  }
/**
 * @generated
 */
  public final void setContract(Integer contract)
  {
    myRow.setInteger("contract", contract);
  }
/**
 * @generated
 */
  public final boolean isnullContract()
  {
    if (myRow.getColumnValue("contract") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final String getChargePeriod()
  {
    return myRow.getString("charge_period");
  }
/**
 * @generated
 */
public final void setChargePeriod(String chargePeriod)
  {
    myRow.setString("charge_period", chargePeriod);
  }
/**
 * @generated
 */
  public final boolean isnullChargePeriod()
  {
    if (myRow.getColumnValue("charge_period") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final Date getDateFrom()
  {
    return myRow.getDate("date_from");
  }
/**
 * @generated
 */
  public final void setDateFrom(Date dateFrom)
  {
    myRow.setDate("date_from", dateFrom);
  }
/**
 * @generated
 */
  public final boolean isnullDateFrom()
  {
    if (myRow.getColumnValue("date_from") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getAlreadyInvoiced()
  {
    return myRow.getBigDecimal("already_invoiced");
  }
/**
 * @generated
 */
  public final void setAlreadyInvoiced(BigDecimal alreadyInvoiced)
  {
    myRow.setBigDecimal("already_invoiced", alreadyInvoiced);
  }
/**
 * @generated
 */
  public final boolean isnullAlreadyInvoiced()
  {
    if (myRow.getColumnValue("already_invoiced") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final int getPicked()
  {
    return myRow.getInt("picked");
  }
/**
 * @generated
 */
  public final void setPicked(int picked)
  {
    myRow.setInt("picked", picked);
  }
/**
 * @generated
 */
  public final void setPicked(Integer picked)
  {
    myRow.setInteger("picked", picked);
  }
/**
 * @generated
 */
  public final boolean isnullPicked()
  {
    if (myRow.getColumnValue("picked") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final int getQty()
  {
    return myRow.getInt("qty");
  }
/**
 * @generated
 */
public final void setQty(int qty)
  {
    myRow.setInt("qty", qty);
  }
/**
 * @generated
 */
  public final short getAlreadyCharged()
  {
    return myRow.getshort("already_charged");
  }
/**
 * @generated
 */
  public final void setAlreadyCharged(short alreadyCharged)
  {
    myRow.setshort("already_charged", alreadyCharged);
  }
/**
 * @generated
 */
  public final void setAlreadyCharged(Short alreadyCharged)
  {
    myRow.setShort("already_charged", alreadyCharged);
  }
/**
 * @generated
 */
  public final boolean isnullAlreadyCharged()
  {
    if (myRow.getColumnValue("already_charged") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final String getPackageName()
  {
    return myRow.getString("package_name");
  }
/**
 * @generated
 */
  public final void setPackageName(String packageName)
  {
    myRow.setString("package_name", packageName);
  }
/**
 * @generated
 */
  public final boolean isnullPackageName()
  {
    if (myRow.getColumnValue("package_name") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getDay6()
  {
    return myRow.getBigDecimal("day6");
  }
/**
 * @generated
 */
public final void setDay6(BigDecimal day6)
  {
    myRow.setBigDecimal("day6", day6);
  }
/**
 * @generated
 */
  public final Date getDateDueBack()
  {
    return myRow.getDate("date_due_back");
  }
/**
 * @generated
 */
  public final void setDateDueBack(Date dateDueBack)
  {
    myRow.setDate("date_due_back", dateDueBack);
  }
/**
 * @generated
 */
  public final boolean isnullDateDueBack()
  {
    if (myRow.getColumnValue("date_due_back") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getWeek()
  {
    return myRow.getBigDecimal("week");
  }
/**
 * @generated
 */
public final void setWeek(BigDecimal week)
  {
    myRow.setBigDecimal("week", week);
  }
/**
 * @generated
 */
  public final Date getDateStarted()
  {
    return myRow.getDate("date_started");
  }
/**
 * @generated
 */
  public final void setDateStarted(Date dateStarted)
  {
    myRow.setDate("date_started", dateStarted);
  }
/**
 * @generated
 */
  public final boolean isnullDateStarted()
  {
    if (myRow.getColumnValue("date_started") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final String getCust()
  {
    return myRow.getString("cust");
  }
/**
 * @generated
 */
public final void setCust(String cust)
  {
    myRow.setString("cust", cust);
  }
/**
 * @generated
 */
  public final boolean isnullCust()
  {
    if (myRow.getColumnValue("cust") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final short getVcode()
  {
    return myRow.getshort("vcode");
  }
/**
 * @generated
 */
  public final void setVcode(short vcode)
  {
    myRow.setshort("vcode", vcode);
  }
/**
 * @generated
 */
  public final void setVcode(Short vcode)
  {
    myRow.setShort("vcode", vcode);
  }
/**
 * @generated
 */
  public final boolean isnullVcode()
  {
    if (myRow.getColumnValue("vcode") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
public final String getPricetype()
  {
    return myRow.getString("pricetype");
  }
/**
 * @generated
 */
public final void setPricetype(String pricetype)
  {
    myRow.setString("pricetype", pricetype);
  }
/**
 * @generated
 */
  public final boolean isnullPricetype()
  {
    if (myRow.getColumnValue("pricetype") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getHalfDay()
  {
    return myRow.getBigDecimal("half_day");
  }
/**
 * @generated
 */
  public final void setHalfDay(BigDecimal halfDay)
  {
    myRow.setBigDecimal("half_day", halfDay);
  }
/**
 * @generated
 */
  public final BigDecimal getDay5()
  {
    return myRow.getBigDecimal("day5");
  }
/**
 * @generated
 */
  public final void setDay5(BigDecimal day5)
  {
    myRow.setBigDecimal("day5", day5);
  }
/**
 * @generated
 */
  public final short getDepot()
  {
    return myRow.getshort("depot");
  }
/**
 * @generated
 */
  public final void setDepot(short depot)
  {
    myRow.setshort("depot", depot);
  }
/**
 * @generated
 */
  public final void setDepot(Short depot)
  {
    myRow.setShort("depot", depot);
  }
/**
 * @generated
 */
  public final boolean isnullDepot()
  {
    if (myRow.getColumnValue("depot") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final short getLin()
  {
    return myRow.getshort("lin");
  }
/**
 * @generated
 */
public final void setLin(short lin)
  {
    myRow.setshort("lin", lin);
  }
/**
 * @generated
 */
public final void setLin(Short lin)
  {
    myRow.setShort("lin", lin);
  }
/**
 * @generated
 */
  public final boolean isnullLin()
  {
    if (myRow.getColumnValue("lin") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final short getLocation()
  {
    return myRow.getshort("location");
  }
/**
 * @generated
 */
  public final void setLocation(short location)
  {
    myRow.setshort("location", location);
  }
/**
 * @generated
 */
  public final void setLocation(Short location)
  {
    myRow.setShort("location", location);
  }
/**
 * @generated
 */
  public final boolean isnullLocation()
  {
    if (myRow.getColumnValue("location") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getHr()
  {
    return myRow.getBigDecimal("hr");
  }
/**
 * @generated
 */
public final void setHr(BigDecimal hr)
  {
    myRow.setBigDecimal("hr", hr);
  }
/**
 * @generated
 */
  public final BigDecimal getMinCharge()
  {
    return myRow.getBigDecimal("min_charge");
  }
/**
 * @generated
 */
public final void setMinCharge(BigDecimal minCharge)
  {
    myRow.setBigDecimal("min_charge", minCharge);
  }
/**
 * @generated
 */
  public final BigDecimal getDiscount()
  {
    return myRow.getBigDecimal("discount");
  }
/**
 * @generated
 */
  public final void setDiscount(BigDecimal discount)
  {
    myRow.setBigDecimal("discount", discount);
  }
/**
 * @generated
 */
  public final BigDecimal getDay4()
  {
    return myRow.getBigDecimal("day4");
  }
/**
 * @generated
 */
  public final void setDay4(BigDecimal day4)
  {
    myRow.setBigDecimal("day4", day4);
  }
/**
 * @generated
 */
  public final int getNotes()
  {
    return myRow.getInt("notes");
  }
/**
 * @generated
 */
  public final void setNotes(int notes)
  {
    myRow.setInt("notes", notes);
  }
/**
 * @generated
 */
  public final void setNotes(Integer notes)
  {
    myRow.setInteger("notes", notes);
  }
/**
 * @generated
 */
  public final boolean isnullNotes()
  {
    if (myRow.getColumnValue("notes") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
	/**
	* @generated
	 */
	public final int getDaysOnHire()
	{
		return myRow.getInt("days_on_hire");
	}
/**
 * @generated
 */
public final void setDaysOnHire(int daysOnHire)
  {
    myRow.setInt("days_on_hire", daysOnHire);
  }
/**
 * @generated
 */
public final void setDaysOnHire(Integer daysOnHire)
  {
    myRow.setInteger("days_on_hire", daysOnHire);
  }
/**
 * @generated
 */
  public final boolean isnullDaysOnHire()
  {
    if (myRow.getColumnValue("days_on_hire") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final Date getTimeOut()
  {
    return myRow.getDate("time_out");
  }
/**
 * @generated
 */
public final void setTimeOut(Date timeOut)
  {
    myRow.setDate("time_out", timeOut);
  }
/**
 * @generated
 */
  public final boolean isnullTimeOut()
  {
    if (myRow.getColumnValue("time_out") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final String getPdesc()
  {
    return myRow.getString("pdesc");
  }
/**
 * @generated
 */
public final void setPdesc(String pdesc)
  {
    myRow.setString("pdesc", pdesc);
  }
/**
 * @generated
 */
  public final short getPackageSeq()
  {
    return myRow.getshort("package_seq");
  }
/**
 * @generated
 */
  public final void setPackageSeq(short packageSeq)
  {
    myRow.setshort("package_seq", packageSeq);
  }
/**
 * @generated
 */
  public final void setPackageSeq(Short packageSeq)
  {
    myRow.setShort("package_seq", packageSeq);
  }
/**
 * @generated
 */
  public final boolean isnullPackageSeq()
  {
    if (myRow.getColumnValue("package_seq") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final short getOperator()
  {
    return myRow.getshort("operator");
  }
/**
 * @generated
 */
  public final void setOperator(short operator)
  {
    myRow.setshort("operator", operator);
  }
/**
 * @generated
 */
  public final void setOperator(Short operator)
  {
    myRow.setShort("operator", operator);
  }
/**
 * @generated
 */
  public final boolean isnullOperator()
  {
    if (myRow.getColumnValue("operator") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getSame()
  {
    return myRow.getBigDecimal("same");
  }
/**
 * @generated
 */
  public final void setSame(BigDecimal same)
  {
    myRow.setBigDecimal("same", same);
  }
/**
 * @generated
 */
  public final BigDecimal getDay1()
  {
    return myRow.getBigDecimal("day1");
  }
/**
 * @generated
 */
  public final void setDay1(BigDecimal day1)
  {
    myRow.setBigDecimal("day1", day1);
  }
/**
 * @generated
 */
  public final short getCredit()
  {
    return myRow.getshort("credit");
  }
/**
 * @generated
 */
  public final void setCredit(short credit)
  {
    myRow.setshort("credit", credit);
  }
/**
 * @generated
 */
  public final void setCredit(Short credit)
  {
    myRow.setShort("credit", credit);
  }
/**
 * @generated
 */
  public final boolean isnullCredit()
  {
    if (myRow.getColumnValue("credit") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getDay2()
  {
    return myRow.getBigDecimal("day2");
  }
/**
 * @generated
 */
  public final void setDay2(BigDecimal day2)
  {
    myRow.setBigDecimal("day2", day2);
  }
/**
 * @generated
 */
  public final String getReg()
  {
    return myRow.getString("reg");
  }
/**
 * @generated
 */
  public final void setReg(String reg)
  {
    myRow.setString("reg", reg);
  }
/**
 * @generated
 */
  public final boolean isnullReg()
  {
    if (myRow.getColumnValue("reg") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getDay3()
  {
    return myRow.getBigDecimal("day3");
  }
/**
 * @generated
 */
public final void setDay3(BigDecimal day3)
  {
    myRow.setBigDecimal("day3", day3);
  }
/**
 * @generated
 */
  public final BigDecimal getMonth()
  {
    return myRow.getBigDecimal("month");
  }

	public final void setMonth(BigDecimal month)
	{
		myRow.setBigDecimal("month", month);
	}
/**
 * @generated
 */
  public final boolean isnullMonth()
  {
    if (myRow.getColumnValue("month") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */
  public final BigDecimal getWeekend()
  {
    return myRow.getBigDecimal("weekend");
  }
/**
 * @generated
 */
public final void setWeekend(BigDecimal weekend)
  {
    myRow.setBigDecimal("weekend", weekend);
  }
/**
 * @generated
 */
  public final boolean isnullWeekend()
  {
    if (myRow.getColumnValue("weekend") == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
/**
 * @generated
 */  
  public final boolean isInCreation()
  {
    return myRow.isInCreation();
  }
  
    /**
	 * @generated
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}
  

/**
 * @generated
 */
  public boolean isPersistent()
  {
    return myRow.isPersistent();
  }
  public static final Chdetail findbyPdescReg(final String pdesc, final String reg)
  {
    HashMap key = new HashMap();
    key.put("pdesc", pdesc);
    key.put("reg", reg);
    return findbyHashMap(key, "chdetail.SELECT_PDESC_REG");
  }
  public static final Chdetail findbyLocationContractLin(final int location, final int contract, final int lin)
  {
    HashMap key = new HashMap();
    key.put("location", location);
    key.put("contract", contract);
    key.put("lin", lin);
    return findbyHashMap(key, "chdetail.SELECT_LOCATION_CONTRACT_LIN");
  }

	// BEGIN : methods to handle children and joining tables
	private Chdetailext	myChdetailext	= null;
	
	private String assetReg = "H";
	private boolean _dimReqd = false;
	
	private final void readyToSave()
	throws JDataUserException
	{
		if(isDeleted())
		{
			// When deleting, load the chdetailext row related to this row
			try
			{
				myChdetailext = Chdetailext.findbyLocationContractLine(getLocation(), getContract(), getLin());
			}
			catch(JDataNotFoundException jde)
			{
				// No extension row - all ok - nothing to be done
			}
		}
	}
	
	private boolean auditThis()
	{
		if(isPersistent() == false)
			return false;
		
		if(myRow.isDirty() == false)
			return false;
		
		return true;
	}
	
	private final void handleAudit()
	throws JDataUserException
	{
		boolean saveAudit = false;
		Integer auditType = new Integer(1);
		if(isDeleted())
		{
			auditType = new Integer(2);
		}
			
		AuditChdetail thisAuditRow = new AuditChdetail();
		thisAuditRow.setAuditOperator(SystemInfo.getOperator().getCod());
		java.util.Date timeNow = new java.util.Date();
		thisAuditRow.setAuditTimestamp(timeNow);
		thisAuditRow.setAuditType(auditType);
		

		Map chdRow = getRow().getColumns();
		Iterator it = chdRow.values().iterator();
		while(it.hasNext())
		{
			JDataRow.ColumnData chdCol = (JDataRow.ColumnData)it.next();
			
			// is this a CREATE or an UPDATE
			if(chdCol.originalValue == null)
			{
				if(chdCol.currentValue != null)
				{
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
				}
				continue;
			}
			
			if(chdCol.currentValue == null)
			{
				saveAudit = true;
				thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
				continue;
			}
			
			if(chdCol.originalValue instanceof java.lang.String 
					&& chdCol.currentValue instanceof java.lang.String)
			{
				String origVal = (String)chdCol.originalValue;
				String currVal = (String)chdCol.currentValue;
				if(origVal.trim().equals(currVal.trim()))
				{
					// no change - do nothing
				}
				else
				{
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
				}
				continue;
			}
			
			if( chdCol.originalValue.equals(chdCol.currentValue))
			{
				// no change
			}
			else
			{
				saveAudit = true;
				thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
			}
		}		
		if(saveAudit)
		{
			thisAuditRow.save();
		}
	}
	
  public final void save()
	throws JDataUserException
	{
		// We ready ourselves for the save
		readyToSave();

		// Before save we sync the ChargeLines with the row
		this.setDay1(this.getChargeLines().getDay1());
		this.setDay2(this.myChargeLines.getDay2());
		this.setDay3(this.myChargeLines.getDay3());
		this.setDay4(this.myChargeLines.getDay4());
		this.setDay5(this.myChargeLines.getDay5());
		this.setDay6(this.myChargeLines.getDay6());
		this.setHalfDay(this.myChargeLines.getHalfDay());
		this.setHr(this.myChargeLines.getHr());
		this.setMinCharge(this.myChargeLines.getMinCharge());
		this.setSame(this.myChargeLines.getSame());
		this.setWeek(this.myChargeLines.getWeek());
		this.setMonth(this.myChargeLines.getMonth());
		this.setWeekend(this.myChargeLines.getWeekend());
		
		getMyChdetailext();
		
		handleNote();
		
        if(isDeleted())
		{
            // remove the day to week ratio mapping for this line
            manager.deleteMap(this.getId());

			myRow.save();
			myChdetailext.setDeleted();
			myChdetailext.save();
		}			
		else
		{
		    // Copy across the dbkey
		    myChdetailext.setLocation(this.getLocation());
			myChdetailext.setContract(this.getContract());
			myChdetailext.setLin(this.getLin());
			
			// we now save
			myRow.save();
			myChdetailext.save();
			
            manager.saveChdetailDtwr(this.getId(), dayToWeekRatioHrdDAO);
		}
        
        if(!isDeleted() && getChdetailLocationDAO() != null )
        {
            link.setContract(this.getContract());
            link.setLin(this.getLin());
            link.setLocation(this.getLocation());
            link.save();
        }
	}
  
  
    public String toString()
    {
        return myRow.toString();
    }
    
    
    public BusinessDocument getHead()
    {
        if (myHead == null)
        {
        	if(PerformanceCacheManager.isIsChead_live_CacheEnabled())
        	{
        		myHead = (Chead)PerformanceCacheManager.getChead_live_Map().get(this.getLocation()+"-"+this.getContract());
        	}
        	else 
        	{
        		myHead = Chead.findbyPK(getLocation(), getContract());
        	}
        }
        return myHead;
    }

    public int getHeadNsuk()
    {
        getHead();
        return myHead.getNsuk();
    }
    
    public final void setQty(Integer qty)
    {
        this.setQty(qty.intValue());
    }

    /**
     * This method returns a ChargeLines object. This
     * object contains the charge lines for this
     * rental line.
     *
     * The object is created lazily from the row
     * the first time it is asked for.
     */
    public ChargeLines getChargeLines()
    {
        if (myChargeLines == null)
        {
            myChargeLines = new ChargeLines();
            myChargeLines.setDay1(getDay1());
            myChargeLines.setDay2(getDay2());
            myChargeLines.setDay3(getDay3());
            myChargeLines.setDay4(getDay4());
            myChargeLines.setDay5(getDay5());
            myChargeLines.setDay6(getDay6());
            myChargeLines.setHalfDay(getHalfDay());
            myChargeLines.setHr(getHr());
            myChargeLines.setMinCharge(getMinCharge());
            myChargeLines.setSame(getSame());
            myChargeLines.setWeek(getWeek());
            myChargeLines.setPeriod(getPeriod());
            myChargeLines.setMonth(getMonth());
            myChargeLines.setWeekend(getWeekend());
            myChargeLines.setDayToWeekRatioHdrDAO(this.getDayToWeekRatioHdrDAO());
        }
        return myChargeLines;
    }

    public final Date getDateIn()
    {
        return getMyChdetailext().getDateIn();
    }

    public int getDocumentNumber()
    {
        return this.getDocumentNo();
    }

    public int getDocumentPriceList()
    {
        return getHead().getPriceList();
    }

    public Date getFrom()
    {
        return this.getDateFrom();
    }

    public String getPeriod()
    {
        return this.getChargePeriod();
    }

    public String getAssetReg()
    {
        return this.assetReg;
    }

    public short getLineNumber()
    {
        return this.getLin();
    }

    public int getNote()
    {
        return this.getNotes();
    }

    public int getNsuk()
    {
        return this.getId();
    }
    
    public Chdetailext getMyChdetailext()
    {
        if(myChdetailext == null)
        {
			try
			{
				myChdetailext = Chdetailext.findbyLocationContractLine(this.getLocation(),
							this.getContract(), this.getLin());
			}
			catch(JDataNotFoundException jde)
			{
				myChdetailext = new Chdetailext();
			}
        }
        return myChdetailext;
    }
    
    public boolean isnullStatus()
    {
        return this.getMyChdetailext().isnullStatus();
    }
    
    public int getStatus()
    {
        return this.getMyChdetailext().getStatus();
    }

    public Integer getPrevStatus()
    {
        return this.getMyChdetailext().getPrevStatus();
    }
    
    public Date getTimeDueBack()
    {
        return this.getMyChdetailext().getDateIn();
    }

    public Date getTimeIn()
    {
        return this.getMyChdetailext().getDateIn();
    }

    public int getDayes()
    {
        return this.getDaysOnHire();
    }

    public boolean isnullDateIn()
    {
        return this.getMyChdetailext().isnullDateIn();
    }

    public boolean isnullNote()
    {
        return this.isnullNotes();
    }

    public boolean isnullTimeDueBack()
    {
        return true;
    }

    public boolean isnullTimeIn()
    {
        return true;
    }

    public void setAssetReg(String assetReg)
    {
    }

    public void setChargeLine(int chargeLine)
    {
        this.getMyChdetailext().setChargeLine(chargeLine);
    }

    public void setDateIn(Date dateIn)
    {
        this.getMyChdetailext().setDateIn(dateIn);
    }

    public void setLineNumber(int lineNumber)
    {
        this.setLin((short)lineNumber);
    }

    public void setNote(int note)
    {
        this.setNotes(note);
    }

	public void setNote(Integer note)
	{
		this.setNotes(note);
	}

    public void setStatus(int status)
    {
        this.getMyChdetailext().setStatus(status);
    }

    public void setPrevStatus(Integer prevStatus)
    {
        this.getMyChdetailext().setPrevStatus(prevStatus);
    }

    public void setTimeDueBack(Date timeDueBack)
    {
        this.getMyChdetailext().setDateIn(timeDueBack);
    }

    public void setTimeIn(Date timeIn)
    {
        this.getMyChdetailext().setDateIn(timeIn);
    }

    public void setDayes(int dayes)
    {
        this.setDaysOnHire(dayes);
    }

    public final void
    setOperator(int operator)
    {
        myRow.setInt("operator", operator);
    }

    public final void setVcode(int vcode)
    {
        myRow.setInt("vcode", vcode);
    }

    public final void
    setLocation(int location)
    {
        myRow.setInt("location", location);
    }

    public int getDocumentNo()
    {
        return this.getContract();
    }

    public int getOriginalLineNsuk()
    {
        return 0;
    }

    public final void
    setAcLocation(short acLocation)
    {
        this.setDepot(acLocation);
    }

    public void setCod(String cod)
    {

    }

    public DetailLine getSourceDetail()
    {
        if (mySourceDetail != null)
        {
            return mySourceDetail;
        }
        if (isPersistent())
        {
            try
            {
                if(PerformanceCacheManager.isIsSOToDDRentalCacheEnabled())
                {
                    SOToDDRental myLink = (SOToDDRental)PerformanceCacheManager.getSOToDDRentalCacheMap().get(this.getContract()+ "-" +this.getLin()+"-"+this.getLocation());
                    if(myLink == null)
                    {
                        mySourceDetail = this;
                    }
                    else
                    {
                        mySourceDetail = CustOrderRental.findbyPK(Integer.valueOf(myLink.getORental()));
                    }
                }
                else
                {
                    SOToDDRental myLink = SOToDDRental.findby(this.getContract(),
                            this.getLin(), this.getLocation());
                    mySourceDetail = CustOrderRental.findbyPK(new Integer(myLink.
                            getORental()));
                }
            }
            catch (Throwable jdnfe)
            {
                //No link - That's ok
                if(SystemConfiguration.isPerformanceCacheEnabled())
                {
                    mySourceDetail = this;
                }
                else
                {
                    HashMap key = new HashMap();
                    key.put("contract", this.getContract());
                    key.put("lin", this.getLin());
                    key.put("location", this.getLocation());
                    
                    Chdetail ch = null;
                    try
                    {
                        ch = Chdetail.findbyPK(key);
                    }
                    catch (JDataNotFoundException jdnfe2)
                    {
                        ch = null;
                    }
                    
                    mySourceDetail = ch;
                }
            }
        }
        return mySourceDetail;
    }

    
    public short getAcLocation()
    {
        return this.getDepot();
    }

    public void setLineNumber(short lineNumber)
    {
    }

    public int getChargeLine()
    {
        return 0;
    }

    public boolean isDetailValid()
    {
    	// a single item equipment type needs a single item
    	if(this.getMyPlantDesc().getTyp().equals("S") && this.getMySingleItem() == null)
    		return false;
    	
    	return true;
    	
    }

    
    public String getValidationErrors()
    {
        return "";
    }

    public boolean isDimensionsRequired()
    {
        return this._dimReqd;
    }

    public void setDimensionsRequired(boolean dimensionsRequired)
    {
        this._dimReqd = dimensionsRequired;
    }

    public BigDecimal getLength()
    {
        return this.getMyChdetailext().getLength();
    }

    public void setLength(BigDecimal length)
    {
        this.getMyChdetailext().setLength(length);
    }

    public BigDecimal getWidth()
    {
        return this.getMyChdetailext().getWidth();
    }

    public void setWidth(BigDecimal width)
    {
        this.getMyChdetailext().setWidth(width);
    }

    public BigDecimal getHeight()
    {
        return this.getMyChdetailext().getHeight();
    }

    public void setHeight(BigDecimal height)
    {
        this.getMyChdetailext().setHeight(height);
    }

    public String getTender()
    {
        return this.getPricetype();
    }

    public void setTender(String string)
    {
        this.setPricetype(string);
    }

    public HashMap getKey()
    {
		if(myKey == null)
		{
	    	myKey = new HashMap();
	    	myKey.put("location", new Integer(getLocation()));
	    	myKey.put("contract", new Integer(getContract()));
	    	myKey.put("lin", new Integer(getLin()));
		}
    	return myKey;
    }

    public HashMap getHeadKey()
    {
		if(myHeadKey == null)
		{
	    	myHeadKey = new HashMap();
	    	myHeadKey.put("location", new Integer(getLocation()));
	    	myHeadKey.put("contract", new Integer(getContract()));
	    	myHeadKey.put("lin", new Integer(getLin()));
		}
    	return myHeadKey;
    }

    public static List getOffHire( Customer cm, Depot dp )
    {
    		      SimplePreparedStatement simple = new SimplePreparedStatement();
    		      
    		      simple.addSql(" select d.* from  " +
    		      		      "chead h inner join chdetail d on (h.location = d.location and h.contract = d.contract) " +
    		      		      " inner join chdetailext e on (d.location = e.location and d.contract = e.contract and d.lin=e.lin) " +
    		      		      " where e.status in ( 9,10,11,12 ) " );
    		      
    		      // if a customer is given, then we ignore dp
    		      if( cm != null  )
    		      {
    		    	  simple.addAndClause(" and h.cust = ? ", cm.getCod(), 1);
    		    	  simple.addAndClause(" and h.depot = ? ", cm.getDepot(), 5);
    		      }
    		      else if( dp != null )
    		      {
    		    	  simple.addAndClause(" and h.depot = ? ", dp.getCod(), 5);    		    	   
    		      }
    		      
    		      PreparedStatement statement = null;
    		      ResultSet results = null;
    		      List data = new ArrayList();
    		      
    		      try
    		      {
    		    	  statement = simple.getPs();
    		    	  results = statement.executeQuery();
    		          
    		          while( results.next() )
    		          {
    		        	  data.add(getET().generateBOfromRS(results));
    		          }
    		      }
    		      catch( SQLException sql2 )
    		      {
    		    	  throw new WrappedException( sql2 );
    		      }
    		      finally
    		      {
    		    	  Helper.killResultSetandStatement(results);
    		      }
    		      return data;
	}

	public String getPlantCode()
	{
		return this.getPdesc() + this.getReg();
	}
	
    public boolean equals(Chdetail detail)
    {
        return (
                this.getLin() == detail.getLin() &&
                this.getContract() == detail.getContract() &&
                this.getLocation() == detail.getLocation()
        );
    }

    public int getLineType()
    {
        return 1;
    }

    public short getDocType()
    {
        return 1;
    }

    public int getDocNumber()
    {
        return this.getContract();
    }

    public short getDetailLocation()
    {
        return this.getLocation();
    }

    public int getLineNotes()
    {
        return this.getNote();
    }

    public int getTotalDays()
    {
        return this.getDayes();
    }

    public Date getDat()
	{
        return getDateStarted();
	}

    public Date getTim()
	{
        return getTimeOut();
	}

    /**
     * Returns the count of chdetail lines relating to a customer
     *
     * @param cust
     * @return int
     */
    public static int countRentalLines(Customer cust)
    {
        ResultSet r = null;
        int rentalLineCount = 0;

        try
        {
            PreparedStatement s = DBConnection.getConnection().
                    prepareStatement(
                    "select count(*) as cnt from chdetail as ch where ch.cust=? and ch.depot=? ");

            s.setString(1, cust.getCod());
            s.setInt(2, cust.getDepot());

            r = s.executeQuery();
            while (r.next())
            {
                rentalLineCount = r.getInt("cnt");
            }
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Database error", e);
        }
        finally
        {
            Helper.killResultSetandStatement(r);
        }
        return rentalLineCount;
    }

    /**
     * Returns the count of chdetail lines relating to an equipment type
     *
     * @param pdesc
     * @return int
     */
    public static int countRentalLinesForEquipmentType(String pdesc)
    {
        ResultSet r = null;
        int rentalLineCount = 0;

        try
        {
            PreparedStatement s = DBConnection.getConnection().
                    prepareStatement(
                    "select count(*) as cnt from chdetail as ch where ch.pdesc=? ");

            s.setString(1, pdesc);

            r = s.executeQuery();
            while (r.next())
            {
                rentalLineCount = r.getInt("cnt");
            }
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Database error", e);
        }
        finally
        {
            Helper.killResultSetandStatement(r);
        }
        return rentalLineCount;
    }

    public void setChargeLines(ChargeLines chargeLines)
    {
        this.myChargeLines = chargeLines;
        
        //Facade the new chargeLines
        setDay1(myChargeLines.getDay1());
        setDay2(myChargeLines.getDay2());
        setDay3(myChargeLines.getDay3());
        setDay4(myChargeLines.getDay4());
        setDay5(myChargeLines.getDay5());
        setDay6(myChargeLines.getDay6());
        setWeek(myChargeLines.getWeek());
        setHr(myChargeLines.getHr());
        setHalfDay(myChargeLines.getHalfDay());
        setSame(myChargeLines.getSame());
        setMinCharge(myChargeLines.getMinCharge());
        setMonth(myChargeLines.getMonth());
        setWeekend(myChargeLines.getWeekend());
        
        //Set DayToWeekRatio field
        setDayToWeekRatioHdrDAO(myChargeLines.getDayToWeekRatioHdrDAO());
    }
    
  
    ChdetailLocationDAO link = null;
    
    CustomerLocationDAO custLocDAO = null;
    
    static {
    	
    	  //setup finder
        String[] pks = {
            "contract", "lin", "location"};
       thisTable = new EntityTable("chdetail",Chdetail.class,pks);
    	
        Object[] cols = {
                "pdesc", "reg"};
               thisTable.generateMSfromArray("chdetail.SELECT_PDESC_REG", cols, null, null);

       cols = new Object[]{"location", "contract", "lin"};
       thisTable.generateMSfromArray("chdetail.SELECT_LOCATION_CONTRACT_LIN", cols, null, null);

       String sql = "SELECT r.* FROM chdetail r join so_dd_rental x on (x.chd_location = r.location and x.chd_contract = r.contract and x.chd_lin = r.lin) " +
       		 " WHERE x.o_rental=:oRentalId  " 
			 ;
       MappedStatement.registerMS("chdetail.LIST_CHDETAIL_FOR_CUSTORDER_RENTAL",sql);
       
       
       sql = "select * from chdetail where location = :location and contract = :contract and pdesc = :pdesc and reg = :reg";
       MappedStatement.registerMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC_REG", sql);
       
       sql = "select * from chdetail where location = :location and contract = :contract and pdesc = :pdesc ";
       MappedStatement.registerMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC", sql);
       
       
       sql = "select ch.* from chead as c\n" +
       	"join chdetail as ch on ( c.location = ch.location and c.contract = ch.contract )\n" +
       	"join chdetailext as chext on ( ch.location = chext.location and ch.contract = chext.contract and ch.lin = chext.lin )\n" +
       	"join custsite as cs on ( c.depot = cs.depot and c.cust = cs.cust and c.site = cs.site )\n" +
       	"\n" +
       	"where ch.pdesc = :pdesc \n" +
       	"and  chext.width = :width \n" +
       	"and  chext.height = :height \n" +
       	"and  cs.id = :site \n" +
       	"order by ch.contract desc";

       MappedStatement.registerMS("chdetail.SELECT_PDESC_WIDTH_HEIGHT_SITE", sql);
       

   	sql = "select * from chdetail as ch\n" +
		"join ws_job_loan_chdetail_map as lcm on ( ch.location = lcm.location and ch.contract = lcm.contract and ch.lin = lcm.lin ) \n" +
		"where lcm.ws_job_id = :nsuk ";

       MappedStatement.registerMS(CHDETAIL_FIND_BY_JOBID, sql);
    
    }

    public ChdetailLocationDAO getChdetailLocationDAO()
    {
        if(link == null)
        {
            boolean create = false;
            if(this.isPersistent())
            {
            	try
            	{
            		if(PerformanceCacheManager.isIsChdetailLocationDAOCacheEnabled())
            		{
            			link = (ChdetailLocationDAO)PerformanceCacheManager.getChdetailLocationDAOCacheMap().get(this.getLocation() + "-" + this.getContract() + "-" + this.getLin());
            			if(link == null)
            				create = true;
            		}
            		else
            			link = ChdetailLocationDAO.findbyPK(this.getHeadKey());
            	}
            	catch(JDataNotFoundException jde)
            	{
            		//create it
            		create = true;
            	}
            }
            else
            	create = true;
            if(create)
            {
                link = new ChdetailLocationDAO();
                link.setLocation(this.getLocation());
                link.setContract(this.getContract());
                link.setLin(this.getLineNumber());
            }
        }
        return link;
    }
    
    public CustomerLocationDAO getMyCustomerLocationDAO()
    {
    	if(this.custLocDAO == null)
    	{
    		if(this.getChdetailLocationDAO().getCustomerLocationId() != 0)
    		{
    			try
    			{
    				if(PerformanceCacheManager.isIsCustomerLocationDAOCacheEnabled())
    				{
    					this.custLocDAO = (CustomerLocationDAO)PerformanceCacheManager.getCustomerLocationDAOCacheMap().get(this.getChdetailLocationDAO().getCustomerLocationId());
    				}
    				else
    				{
    					this.custLocDAO = CustomerLocationDAO.findbyPK(this.getChdetailLocationDAO().getCustomerLocationId());
    				}
    			}
    			catch (JDataNotFoundException e) {}
    		}
    	}
    	return this.custLocDAO;
    }

    public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
    {
    	if(dao != null)
    	{
    		//if the new dao is not null, then set its id on the link object
    			this.custLocDAO = dao;
    			this.getChdetailLocationDAO().setCustomerLocationId(dao.getId());
    	}
    }

    public DayToWeekRatioHdrDAO getDayToWeekRatioHdrDAO()
    {
        if(dayToWeekRatioHrdDAO == null)
        	dayToWeekRatioHrdDAO = manager.getDayToWeekRatioForChargeLines(this.getNsuk());
        return dayToWeekRatioHrdDAO;
    }

    public void setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO dao)
    {
        dayToWeekRatioHrdDAO = dao;
    }

    /**
	 * This method can be used to find a particular chdetail line matching the specifics.
	 * If no chdetail line matches the count, a new chdetail line is returned, else the
	 * line at the count position is returned, ie, if there are three lines in the system,
	 * and the count is 2, then the second will be returned.
	 * @param contract (dbkey)
	 * @param location (dbkey)
	 * @param pdesc
	 * @param reg
	 * @param count (one based)
	 */
	public static Chdetail findByLocationContractPdescRegCount(int contract, int location,
			String pdesc, 
			String reg, 
			int count)
	{
		// we set count to allow for zero being first entry
		count--;
		
		List data = findListOfCHeadsByLocationContractPdescRegCount(contract, location,
				pdesc, reg);
		
		// we now enumerate the list until we match count, else we return a new chdetail line
		int position = 0;
		Iterator it = data.iterator();
		while(it.hasNext())
        {
			Chdetail aDetailLine = (Chdetail)it.next();
			if(position == count)
			{
				return aDetailLine;
			}
			position++;
        }
		return new Chdetail();
	}
	
	public static List findListOfCHeadsByLocationContractPdescRegCount(int contract, int location,
			String pdesc, 
			String reg
			)
	{
		// we now return a list of results for this particular contract
		if(reg == null)
			return findListOfCHeadsByLocationContractPdescCountMultiple(contract, location, pdesc);

		// When there is a registration number, we match on it as well
		return findListOfCHeadsByLocationContractPdescRegCountSingle(contract, location, pdesc, reg);
	}
	
	public static List findListOfCHeadsByLocationContractPdescRegCountSingle(int contract, int location,
			String pdesc, 
			String reg)
	{
	  	  MappedStatement stmt = MappedStatement.getRegisteredMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC_REG");
		  stmt.setInt("contract", contract);
		  stmt.setInt("location", location);
		  stmt.setString("pdesc", pdesc);
		  stmt.setString("reg", reg);
		  
		  return getET().buildListFromPS(stmt.getPS());
	}
	
	public static List findListOfCHeadsByLocationContractPdescCountMultiple(int contract, int location,
			String pdesc)
	{
	  	  MappedStatement stmt = MappedStatement.getRegisteredMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC");
		  stmt.setInt("contract", contract);
		  stmt.setInt("location", location);
		  stmt.setString("pdesc", pdesc);
		  return getET().buildListFromPS(stmt.getPS());
	}
	

	/**
	 * This method returns a list of strike edit chdetail lines back to the caller.
	 * The criteria are that we match up against the site id, equipment type, and strike edit screen dimensions.
	 * The list is not restricted to one.
	 * @param pdesc
	 * @param width
	 * @param height
	 * @param siteId
	 */
	public static List findStrikeChdetailLines(String pdesc, int width, int height, Integer siteId)
	{
	  	  MappedStatement stmt = MappedStatement.getRegisteredMS("chdetail.SELECT_PDESC_WIDTH_HEIGHT_SITE");
		  stmt.setString("pdesc", pdesc);
		  stmt.setInt("width", width);
		  stmt.setInt("height", height);
		  stmt.setInt("site", siteId.intValue());
		  return getET().buildListFromPS(stmt.getPS());
	}
	
	/**
	 * Returns a list of all Chdetail objects related to the specified CustOrderRental
	 * @param oRentalLine
	 */
	public static List<Chdetail> listChdetailsForCustOrderRental(CustOrderRental oRentalLine)
	{
	    HashMap map = new HashMap();

	    map.put("oRentalId", oRentalLine.getNsuk());
	    
	    
	    return getET().buildList(map,"chdetail.LIST_CHDETAIL_FOR_CUSTORDER_RENTAL");

	}

		private static String sqlForCust = "select chd.* from chdetail as chd where chd.pdesc=? and chd.depot=? and chd.cust=? " +
				" order by chd.id desc";
		
		private static String sqlForAll = "select chd.* from chdetail as chd where chd.pdesc=? " +
		" order by chd.id desc";
		
		public static List<Chdetail> getDetails(String pdesc, Customer aCust)
		{
		
			PreparedStatement stat = null;
			ResultSet results = null;
			
			List<Chdetail> details = new ArrayList<Chdetail>();
			
			try
			{
			    //If customer selected
			    if(aCust != null)
			    {
			        stat = DBConnection.getConnection().prepareStatement(sqlForCust);
			    }
			    else  //no customer selected, show all
			    {
			        stat = DBConnection.getConnection().prepareStatement(sqlForAll);
			    }

			    
			    stat.setString(1, pdesc);
			
			    if(aCust != null)
			    {
			    	stat.setInt(2, aCust.getDepot());
			    	stat.setString(3, aCust.getCod());
			    }
			
			    results = stat.executeQuery();
			    
			    while(results.next())
			    {
			    	details.add((Chdetail)getET().generateBOfromRS(results));
			    	
			    }
			}
			catch (SQLException sql)
			{
				    throw new RuntimeException(sql);
			}
			finally
			{
				Helper.killResultSetandStatement(results);
			}
		
			
			return details;
		}
		
		/**
		 * Returns list of rental lines related to the workshop job
		 * @param nsuk
		 */
		public static List<Chdetail> listChdetailsForWsJobId(int nsuk)
		{
			HashMap map = new HashMap();

			map.put("nsuk",nsuk);
			
			EntityTable et = getET();
			
		    return et.buildList(map,CHDETAIL_FIND_BY_JOBID);
		}
		
		public boolean isDeliveryDocketSigned()
		{
			// Used to test if the Chdetail line relates to a hmdetail line that has been signed for..
			// i.e. if there is a linked delivery docket and it has been signed for.
			// !isTied      :-      True
			// isTied & Not signed :-   False
			// isTied & Is Signed :-    True

			// return true if
			//  i)  pod not in use
			//  ii) prevent creation not in use
			//  iii) this is a single line with no origHmdetail line
			//  iv) there is origHmheadDetail line, and a sigcap queue entry and IT IS SIGNED

			// is there anything stopping us
			if(this.signed == null)
			{
				this.signed = new Boolean(true);
			
				if(SystemConfiguration.isPODInUse()
					&& SystemConfiguration.isPreventAdditionalDocumentCreationForUnsignedContractsAndDeliverys()
					&& this.getOrigHmdetail() != null)
				{
					try
					{
						origHmhead = this.origHmdetail.getMyHead();
						try
						{
							queueEntry = SigcapQueueDao.findbyHireMovement(origHmhead.getHmheadId());
							if(queueEntry.getStatus() < SigcapQueueDao.SIGNED)
								this.signed  = new Boolean(false);
						}
						catch (JDataNotFoundException e)
						{
							// nothing to be done here, we can leave it.
						}
					}
					catch (JDataNotFoundException e)
					{
						// no hmhead, no worries - do nothing
					}
				}
			}			
			return this.signed;			
		}

		public Hmdetail getOrigHmdetail()
		{
			if(origHmdetail == null)
			{
				try
				{
					origHmdetail = Hmdetail.findbyPK(this.getLocation(), this.getDocumentNo(),
							this.getLineNumber(), 1);
				}
				catch (JDataNotFoundException t1)
				{
					try
					{
						origHmdetail = Hmdetail.findbyPK(this.getLocation(), this.getDocumentNo(),
						this.getLineNumber(), 3);
					}
					catch (JDataNotFoundException t2)
					{
						//nothing to be done here
					}
				}
			}
			return this.origHmdetail;
		}
		
		
		public String getStatusDescription()
		{
			String statusDesc = "";
			int status = this.getStatus();
			switch(status)
			{
				case STATUS_OFFHIRE:
					statusDesc = "Off-Hire";
				break;
				case STATUS_BREAKDOWN:
					statusDesc = "Brokendown";
				break;
				case STATUS_LOAN:
					statusDesc = "On Loan";
				break;
				case STATUS_COLLECTED:
					statusDesc = "Collected";
				break;
				case STATUS_REPAIR_INTERNAL:
					statusDesc = "Repair Internal";
				break;
				case STATUS_REPAIR_EXTERNAL:
					statusDesc = "Repair External";
				break;
				default:
					statusDesc = "";
				break;
			}
			return statusDesc;
		}
		
		public void zeroiseRates()
		{
			setDay1(BigDecimal.ZERO);
			setDay2(BigDecimal.ZERO);
			setDay3(BigDecimal.ZERO);
			setDay4(BigDecimal.ZERO);
			setDay5(BigDecimal.ZERO);
			setDay6(BigDecimal.ZERO);
			setWeek(BigDecimal.ZERO);
			setHr(BigDecimal.ZERO);
			setHalfDay(BigDecimal.ZERO);
			setSame(BigDecimal.ZERO);
			setMinCharge(BigDecimal.ZERO);
			setMonth(BigDecimal.ZERO);
			setWeekend(BigDecimal.ZERO);
		}

		public boolean isLoan()
		{
			return (this.getStatus() == Chdetail.STATUS_LOAN);
		}
		
		public void setLoan(boolean loanFlag)
		{
			if(loanFlag)
			{
				this.setStatus(Chdetail.STATUS_LOAN);
			}
			else
			{
				if(this.getStatus() == Chdetail.STATUS_LOAN)
				{
					// currently a loan and being cleared, so restore the previous status
					this.setStatus(this.getMyChdetailext().getPrevStatus());
				}
			}
		}

		public boolean isInRepairInternally()
		{
			return (this.getStatus() == Chdetail.STATUS_REPAIR_INTERNAL);
		}
		
		public void setInRepairInternally(boolean value)
		{
			if(value)
			{
				this.setStatus(Chdetail.STATUS_REPAIR_INTERNAL);
			}
			else
			{
				if(this.getStatus() == Chdetail.STATUS_REPAIR_INTERNAL)
				{
					// false set so set status to prev status
					this.setStatus(this.getMyChdetailext().getPrevStatus());
				}
			}
		}
	
		public boolean isInRepairExternally()
		{
			return (this.getStatus() == Chdetail.STATUS_REPAIR_EXTERNAL);
		}
		
		public void setInRepairExternally(boolean value)
		{
			if(value)
			{
				this.setStatus(Chdetail.STATUS_REPAIR_EXTERNAL);
			}
			else
			{
				if(this.getStatus() == Chdetail.STATUS_REPAIR_EXTERNAL)
				{
					// false set so set status to prev status
					this.setStatus(this.getMyChdetailext().getPrevStatus());
				}
			}
		}
}

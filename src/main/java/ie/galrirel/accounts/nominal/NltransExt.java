package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/** Extension of a nominal transaction: the date it was cleared on a bank statement (table nltrans_ext). */
public class NltransExt implements BusinessObject
{
	private static final EntityTable thisTable = new EntityTable("nltrans_ext", NltransExt.class, new String[] { "nltrans_no" });

	private JDataRow myRow;

	public NltransExt()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public NltransExt(JDataRow dr)
	{
		myRow = dr;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public static NltransExt findbyPK(Integer transNo)
	{
		return (NltransExt) thisTable.loadbyPK(transNo);
	}

	public static NltransExt findbyHashMap(HashMap fields, String mappedstatement)
	{
		return (NltransExt) thisTable.loadbyHashMap(fields, mappedstatement);
	}

	public Integer getNltransNo()
	{
		return myRow.getInteger("nltrans_no");
	}

	public void setNltransNo(Integer fld)
	{
		myRow.setInteger("nltrans_no", fld);
	}

	public Date getDateCleared()
	{
		return myRow.getDate("date_cleared");
	}

	public void setDateCleared(Date fld)
	{
		myRow.setDate("date_cleared", fld);
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow dr)
	{
		myRow = dr;
	}

	public boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setDeleted()
	{
		myRow.setDeleted();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
}

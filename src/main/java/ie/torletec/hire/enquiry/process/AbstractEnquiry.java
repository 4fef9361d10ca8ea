package ie.torletec.hire.enquiry.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Bean-based enquiry. Each result row becomes getBusinessObject(), loaded from the row through its
 * EntityTable, then passed to processRow(bo, rs); what that returns is kept in list and shown
 * through a BeanTableModel over getColumns(). The query comes from buildSQL() or, when that is
 * empty (or setPrepared(true)), from prepareSQL().
 */
@SuppressWarnings({"serial", "rawtypes", "unchecked"})
public abstract class AbstractEnquiry<T> extends AbstractEnquiryProcess implements Serializable
{
	protected WrappedList list;
	protected TableModel model;
	private boolean prepared;

	public AbstractEnquiry()
	{
	}

	/** Makes the run use prepareSQL rather than a plain SQL string. */
	public void setPrepared(boolean prepared)
	{
		this.prepared = prepared;
	}

	@Override
	protected boolean isPrepared()
	{
		return prepared;
	}

	@Override
	public String buildSQL()
	{
		return "";
	}

	/** A new empty object of the row type. */
	public abstract BusinessObject getBusinessObject();

	/** Heading to bean property, in column order. */
	public abstract LinkedMap getColumns();

	/** Finishes a loaded row object (reads the other columns of the row); the default keeps it. */
	public BusinessObject processRow(BusinessObject bo, ResultSet rs)
	{
		return bo;
	}

	/**
	 * True when every row is a row of the object's own table; false when the rows are a query's
	 * selection, whose columns need only partly match the table (processRow reads the rest).
	 */
	public boolean isNormal()
	{
		return true;
	}

	/** Filter values as report header text; the default shows the values as they are. */
	public Map convertMap()
	{
		LinkedMap converted = new LinkedMap();
		for (Object o : getMap().entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			converted.put(e.getKey(), e.getValue() == null ? "All" : e.getValue().toString());
		}
		return converted;
	}

	@Override
	public TableModel getTM()
	{
		if (list == null)
		{
			list = new WrappedList(new ArrayList());
			model = new BeanTableModel(list, getColumns());
		}
		return model;
	}

	@Override
	public TableModel getTableModel()
	{
		return getTM();
	}

	@Override
	public void clearTM()
	{
		super.clearTM();
		list = null;
		model = null;
	}

	@Override
	public void runEnquiry_()
	{
		getTM();
		list.clear();
		super.runEnquiry_();
		if (model instanceof AbstractTableModel)
			((AbstractTableModel) model).fireTableDataChanged();
	}

	@Override
	protected void processResultSet(ResultSet rs) throws SQLException
	{
		while (rs.next())
		{
			BusinessObject bo = getBusinessObject();
			load(bo, rs);
			BusinessObject result = processRow(bo, rs);
			if (result != null)
				list.add(result);
		}
	}

	private void load(BusinessObject bo, ResultSet rs)
	{
		JDataRow row = bo.getRow();
		if (row == null || row.getEntityTable() == null)
			return;
		try
		{
			bo.setRow(row.getEntityTable().generateJDataRowfromRS(rs));
		}
		catch (RuntimeException e)
		{
			if (isNormal())
				throw e;
		}
	}
}

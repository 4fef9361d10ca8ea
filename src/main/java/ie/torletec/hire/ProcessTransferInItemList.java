/*
 * Lists plant movement records of type 5 that have no contract and are bound for the logged-in
 * depot, and lets the user select and receive them. buildTableModel must run first, because it
 * creates the bean table model that completeProcess later reads. completeProcess calls
 * ProcessTransferIn for each row whose bean is marked selected. All of these calls run inside one
 * transaction.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.equipment.beans.PlantMovementBean;
import ie.torletec.hire.equipment.process.ProcessTransferIn;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class builds a list of plant items to be transferred in as part of a transfer
 * from another location.
 *
 */
public class ProcessTransferInItemList
{
	private BeanTableModel thisTableModel;

	public ProcessTransferInItemList()
	{
	}

	public void completeProcess()
	{
		String transaction = "Match plant item batch";
		boolean success = false;
		// If ProcessTransferIn throws on any row, success stays false, and the items already
		// processed in this call are rolled back with it.
		DBConnection.startTransaction(transaction);
		try
		{
	  		for (int row=0; row<thisTableModel.getRowCount();row++)
  			{
  				PlantMovementBean outBean = (PlantMovementBean)thisTableModel.getBean(row);
  				if (outBean.getSelected())
  				{
  					//It was selected for receipt, complete the tranferin process
					ProcessTransferIn process = new ProcessTransferIn();
					process.setTransferOut(outBean);
					process.processTransferIn();

	  			}
	  		}
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}

	}

	public BeanTableModel buildTableModel()
	{
		//Build the SQL String from a specific Entity
		String sql = new String();
		// Each joined table's columns are listed with its own alias. This lets the loop below
		// build the plant description, the single item and the from-location from the same result
		// row.
		sql += "SELECT pm.*, " +
				PlantDesc.getET().getColumnListWithAlias("pd") + ", " + SingleItem.getET().getColumnListWithAlias("s") + ", "
				+ Depot.getET().getColumnListWithAlias("loc");

		sql += " FROM pmoves as pm "
		+ " join pdesc   as pd "
		+ " on (pm.pdesc = pd.cod) "
		+ " join singles as s  "
		+ " on (s.pdesc = pm.pdesc and s.cod = pm.reg)  "
		+ "  join depot   as loc"
		+ " on (pm.from_loc = loc.cod  )   " ;

		sql += " WHERE pm.typ = 5"
		+ "  and pm.contract = 0 and pm.to_loc = " + SystemInfo.DEPOT_LOGGED_IN +"";
		ResultSet rs = Helper.executeQuery(sql);
		
		List collection = new ArrayList();
  		try
  		{

  			while (rs.next())
  			{
  			  PlantMovementBean pmBean = new PlantMovementBean();
  			  // The movement row itself is read without an alias, from the pm.* columns.
  			  pmBean.setRow(pmBean.getRow().getEntityTable().generateJDataRowfromRS(rs));
  			  PlantDesc aPlantDesc = new PlantDesc();
  			  aPlantDesc.setRow(aPlantDesc.getRow().getEntityTable().generateJDataRowfromRS(rs, "pd"));
  			  pmBean.setPlantDesc(aPlantDesc);
  			  SingleItem aSingleItem = new SingleItem();
  			  aSingleItem.setRow(aSingleItem.getRow().getEntityTable().generateJDataRowfromRS(rs, "s"));
  			  pmBean.setSingleItem(aSingleItem);
  			  Depot fromLocation = new Depot();
  			  fromLocation.setRow(fromLocation.getRow().getEntityTable().generateJDataRowfromRS(rs, "loc"));
  			  pmBean.setFromLocation(fromLocation);
  			  collection.add(pmBean);
  			}

  		}
  		catch (SQLException exc)
  		{
  		  // The result set and its statement are released in the finally block, whether reading
  		  // succeeds or fails.
  		  throw new JDataRuntimeException("Error occurred building table", exc);
  		}
  		finally
  		{
  		  Helper.killResultSetandStatement(rs);
  		}

		// The new model replaces any earlier one, so completeProcess works on the latest list and
		// the selections made in it.
		thisTableModel = new BeanTableModel(new WrappedList(collection), getColumns());

		return thisTableModel;
	}

	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("From", "fromLocationName");
		map.put("Description", "description");
		map.put("Code", "reg");
		map.put("Serial", "serialNo");
		map.put("Date", "whenn");
		// The "Select" column is bound to the selected property, which completeProcess checks to
		// decide which rows to receive.
		map.put("Select", "selected");
		return map;
	}
}

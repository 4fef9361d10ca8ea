/*
 * Assigns one credit controller to the customer behind each selected row of the aged-debt table,
 * looking it up by the depot in column 2 and the code in column 3 and saving it at once.
 */
package ie.galrirel.accounts.stock.mvc.ifrmAgedDebtView;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;

import java.util.Observable;

import javax.swing.JTable;

public class ifrmAgedDebtViewModel extends Observable
{
	public ifrmAgedDebtViewModel()
	{
	}

	public void setCreditController(JTable tblAgedDebt, Operator creditController)
	{
		int[] rows = tblAgedDebt.getSelectedRows();
		for (int i = 0 ; i < rows.length ; i++) 
		{
			Integer depot = (Integer)(tblAgedDebt.getValueAt(rows[i], 2));
			String cod = (String)(tblAgedDebt.getValueAt(rows[i], 3));
			
			// Table codes may carry a leading asterisk, which is cut off before the lookup, so
			// "*C100" is searched as "C100".
			if ( cod.startsWith("*") )
			{
				cod = cod.substring(cod.indexOf("*")+1);
			}
			Customer cust = null;
			try
			{
				cust = Customer.findbyDepotCust(depot.shortValue(), cod);
			}
			catch (JDataNotFoundException ex)
			{
				// Customer not found, skip this row
				continue;
			}

			if (cust != null )
			{
				cust.setCreditController(creditController.getCod());
			}
			try
			{
				cust.saveAllDetails();
			} catch (JDataUserException ex)
			{
				// The wrapped unchecked exception ends the loop: rows already saved stay saved and
				// later rows are not touched.
				throw new RuntimeException("Failed to save credit controller on AgedDebt ",ex);
			}
		}
	}
}

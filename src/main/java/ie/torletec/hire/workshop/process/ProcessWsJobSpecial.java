package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.hire.workshop.data.CustomerSerial;
import ie.torletec.hire.workshop.job.ui.bean.LoanAndRentalItemBean;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A "special" job made from a sale line on a contract for a customer's item, with the loan and
 * rental items lent while it is done (product-type PLU to a list of LoanAndRentalItemBean). They
 * are written to ws_job_loan_chdetail_map when the job is saved.
 */
public class ProcessWsJobSpecial extends ProcessWsJob
{
	private Customer customer;
	private HashMap loanAndRentalItemsMap = new HashMap();
	private List<Worker> engineers = new ArrayList<Worker>();

	/** A new job for the customer at the logged-in depot. */
	public ProcessWsJobSpecial(Customer customer)
	{
		this.customer = customer;
		myJob.setCustomer(customer);
		myJob.setLocation(SystemInfo.DEPOT_LOGGED_IN);
	}

	public Customer getCustomer() { return customer; }
	public HashMap getLoanAndRentalItemsMap() { return loanAndRentalItemsMap; }
	public void setLoanAndRentalItemsMap(HashMap m) { loanAndRentalItemsMap = m; }

	public void addEngineer(Worker w)
	{
		if (w != null && !engineers.contains(w))
			engineers.add(w);
	}

	public void removeEngineer(Worker w) { engineers.remove(w); }

	/** The customer's serials of the product type. */
	public List<Serviceable> getServiceableCollection(ProductType pt)
	{
		if (pt == null || customer == null)
			return new ArrayList<Serviceable>();
		return new ArrayList<Serviceable>(CustomerSerial.listForCustomer(customer.getDepot(), customer.getCod(), pt.getNsuk()));
	}

	/** Saves a new serial of the customer's item. */
	public Serviceable createCustomerSerial(String serial, ProductType pt)
	{
		CustomerSerial s = new CustomerSerial();
		s.setDepot(customer.getDepot());
		s.setCust(customer.getCod());
		s.setSerialNo(serial);
		if (pt != null)
			s.setProductType(pt.getNsuk());
		try
		{
			s.save();
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		return s;
	}

	@Override
	protected void saveDetails() throws JDataUserException
	{
		super.saveDetails();
		int job = myJob.getNsuk();
		try (PreparedStatement del = DBConnection.getConnection().prepareStatement("DELETE FROM ws_job_loan_chdetail_map WHERE ws_job_id = ?");
			 PreparedStatement ins = DBConnection.getConnection().prepareStatement(
					 "INSERT INTO ws_job_loan_chdetail_map (ws_job_id, location, contract, lin) VALUES (?, ?, ?, ?)"))
		{
			del.setInt(1, job);
			del.executeUpdate();
			for (Object list : loanAndRentalItemsMap.values())
				for (Object o : (List) list)
				{
					LoanAndRentalItemBean b = (LoanAndRentalItemBean) o;
					ins.setInt(1, job);
					ins.setShort(2, (short) b.getLocation());
					ins.setInt(3, b.getContract());
					ins.setShort(4, (short) b.getLin());
					ins.executeUpdate();
				}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot save the loan and rental items of job " + job, e);
		}
	}
}

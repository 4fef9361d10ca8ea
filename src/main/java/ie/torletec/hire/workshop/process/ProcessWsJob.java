package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobAccessory;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.interfaces.BundleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Loads, edits and saves a workshop job with its tasks, spares, labour and accessories. saveJob
 * writes the job and what hangs on it in one transaction.
 */
public class ProcessWsJob
{
	protected WsJob myJob;
	private List<WsJobTasks> removedTasks = new ArrayList<WsJobTasks>();
	private List<WsSparesUsed> spares;
	private List accessories;

	/** A new job: status new, chargeable, not invoiced. */
	public ProcessWsJob()
	{
		myJob = new WsJob();
		myJob.setStatus((short) 1);
		myJob.setChargeable("Y");
		myJob.setInvoiced("N");
	}

	public ProcessWsJob(Integer nsuk)
	{
		myJob = WsJob.findbyPK(nsuk);
	}

	public WsJob getJob() { return myJob; }
	public void setCustomer(Customer c) { myJob.setCustomer(c); }
	public void setCustomerContact(CustomerContact c) { myJob.setMyCustomerContact(c); }
	public void setSingleItem(SingleItem s) { myJob.setSingleItem(s); }
	public SingleItem getSingleItem() { return myJob.getSingleItem(); }
	public boolean isProject() { return myJob.isProject(); }

	/** The job's tasks become these (WsTask, each with the status chosen for it); tasks left out are deleted on save. */
	public void setMyTasks(Collection tasks)
	{
		List<WsJobTasks> old = new ArrayList<WsJobTasks>(myJob.getTaskList());
		List<WsJobTasks> now = new ArrayList<WsJobTasks>();
		for (Object o : tasks)
		{
			WsTask task = (WsTask) o;
			WsJobTasks jt = null;
			for (WsJobTasks t : old)
				if (t.getMyTask() != null && t.getMyTask().getNsuk() == task.getNsuk())
					jt = t;
			if (jt == null)
			{
				jt = new WsJobTasks();
				jt.setTask(task.getNsuk());
			}
			old.remove(jt);
			jt.setStatus(task.getStatus());
			now.add(jt);
		}
		removedTasks.addAll(old);
		myJob.setTaskList(now);
	}

	public Collection getMyJobTasks() { return myJob.getTaskList(); }

	public WsJobTasks getFirstJobTask() { return myJob.getTaskList().isEmpty() ? null : myJob.getTaskList().get(0); }

	public Collection<WsSparesUsed> getSparesList()
	{
		if (spares == null)
			spares = myJob.isPersistent() ? WsSparesUsed.list("job", myJob.getNsuk()) : new ArrayList<WsSparesUsed>();
		return spares;
	}

	public void addSparesUsed(WsSparesUsed s) { getSparesList().add(s); }

	/** True when the job's time is recorded by date (it has such rows). */
	public boolean isEngineerTimeByDateRecorded()
	{
		return myJob.isPersistent() && !WsEngineerTimeByDateDAO.listForJob(myJob.getNsuk()).isEmpty();
	}

	/** WsEngineerTimeByDateDAO rows for projects and time by date, else WsEngineerTime rows. */
	public Collection getLabourList()
	{
		if (!myJob.isPersistent())
			return new ArrayList();
		if (isProject() || isEngineerTimeByDateRecorded())
			return WsEngineerTimeByDateDAO.listForJob(myJob.getNsuk());
		return WsEngineerTime.listForJob(myJob.getNsuk());
	}

	/** The accessories handed in with the item (changeable; saved with the job). */
	public Collection<BundleItem> getAccessoriesList()
	{
		if (accessories == null)
			accessories = myJob.isPersistent() ? WsJobAccessory.listForJob(myJob.getNsuk()) : new ArrayList();
		return accessories;
	}

	/** The contract the job was invoiced on, opened for change; null if none. */
	public BusinessProcess getProcessContract()
	{
		try
		{
			WsJobChead link = WsJobChead.findByJob(myJob);
			ProcessModifyContract p = new ProcessModifyContract();
			p.setDocument(Chead.findbyLocationContract(link.getLocation(), link.getContract()));
			return p;
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	/** Writes the job, its tasks, spares and accessories in one transaction. */
	public void saveJob()
	{
		String trans = "saveWsJob";
		DBConnection.startTransaction(trans);
		boolean ok = false;
		try
		{
			myJob.save();
			saveDetails();
			ok = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, ok);
		}
	}

	protected void saveDetails() throws JDataUserException
	{
		int job = myJob.getNsuk();
		for (WsJobTasks t : removedTasks)
		{
			t.setDeleted();
			t.save();
		}
		removedTasks.clear();
		for (WsJobTasks t : myJob.getTaskList())
		{
			t.setJob(job);
			t.save();
		}
		if (spares != null)
			for (WsSparesUsed s : spares)
			{
				s.setJob(job);
				s.save();
			}
		if (accessories != null)
		{
			for (WsJobAccessory a : WsJobAccessory.listForJob(job))
				if (!accessories.contains(a))
				{
					a.setDeleted();
					a.save();
				}
			for (Object o : accessories)
			{
				WsJobAccessory a = (WsJobAccessory) o;
				a.setWsJobId(job);
				a.save();
			}
		}
	}
}

package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Before jobs are invoiced on a new contract, deletes the sale lines they put on the contract they
 * are linked to (ws_job_chead): the lines of the job type's product type.
 */
public class DeleteDetailLinesFromContractsForJobs
{
	private final Collection<WsJob> jobs;

	public DeleteDetailLinesFromContractsForJobs(Collection<WsJob> jobs)
	{
		this.jobs = jobs;
	}

	public void deleteSaleLines()
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"DELETE FROM codetail WHERE location = ? AND contract = ? AND product_type = ?"))
		{
			for (WsJob job : jobs)
			{
				WsJobChead link;
				try
				{
					link = WsJobChead.findByJob(job);
				}
				catch (JDataNotFoundException e)
				{
					continue;
				}
				if (job.getMyJobType() == null || job.getMyJobType().getProductTypeNsuk() == null)
					continue;
				ps.setShort(1, (short) link.getLocation());
				ps.setInt(2, link.getContract());
				ps.setInt(3, job.getMyJobType().getProductTypeNsuk());
				ps.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot delete the jobs' earlier sale lines", e);
		}
	}
}

package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.process.DeleteDetailLinesFromContractsForJobs;

import java.util.Iterator;

public class ProcessJobContract extends ProcessNewContract
{

	public ProcessJobContract()
	{
	}



	public SaleLine addNewSale(DetailLine aDetail)
	{
		// The new line is created from, and attached to, the same header as the given detail line.
		SaleLine aDet = aDetail.getHead().newSaleLine();
		((DetailLine)aDet).setHead(aDetail.getHead());
		// Carry the workshop job special over from the given sale line.
		if (aDetail instanceof SaleLine)
		{
			SaleLine aSaleLine = (SaleLine)aDetail;
			aDet.setProcessWsJobSpecial(aSaleLine.getProcessWsJobSpecial());
		}

		// Set the VAT Code on the sale line.
		if (getCustomer() != null && getCustomer().isnullVatCode() == false)
		{
			aDet.setVcode(getCustomer().getVatCode());
		}

		return aDet;
	}




	public boolean isConfirmContractForNewLines()
	{
		return true;
	}


	/**
	 * Updates contract header, and makes connection between job, contract and workshop.
	 */
	protected void handleCompletingJobs()
	{
		// Delete the sale lines on the contracts for these jobs.
		DeleteDetailLinesFromContractsForJobs deleteDetailLines
				= new DeleteDetailLinesFromContractsForJobs(getJobs());
		// The sale lines on these jobs' contracts are deleted before the jobs are marked invoiced
		// and relinked.
		deleteDetailLines.deleteSaleLines();

		Iterator<WsJob> iterator = getJobs().iterator();
		while (iterator.hasNext())
		{
			WsJob aWsJob = iterator.next();
			aWsJob.setInvoiced("Y");
			WsJobChead newCheadLink = null;
			try
			{
				// A missing link is not an error. A new one is created for the job.
				newCheadLink = WsJobChead.findByJob(aWsJob);
			}
			catch (JDataNotFoundException e)
			{
			}
			if (newCheadLink == null)
			{
				newCheadLink = new WsJobChead();
				newCheadLink.setWsJob(aWsJob.getNsuk());
			}
			// An existing link is repointed to this document's location and contract number.
			newCheadLink.setLocation(getDocument().getLocation());
			newCheadLink.setContract(getDocument().getNumber());

			try
			{
				aWsJob.save();
				newCheadLink.save();
			}
			catch (JDataUserException e)
			{
				// No transaction is opened here, so saves before a failure are not undone by this
				// method.
				throw new WrappedException(e);
			}
		}

	}
}

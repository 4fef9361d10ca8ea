package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.SigcapQueueDao;

/**
 * STAND-IN for the signature-capture devices' workshop-job queue (the devices and their server
 * cannot be had here). It keeps the queue in the local database: saveQueueEntry writes a
 * sigcap_queue row (job, PDF file, status) and nothing is sent to any device.
 */
public class AndroidClientWsJobQueueManager implements QueueManager
{
	private SigcapQueueDao entry;
	private Integer wsJobId;
	private String filename;
	private boolean allowOverwrite;

	/** id: an existing queue entry to reuse, 0 for a new one. */
	public AndroidClientWsJobQueueManager(int id)
	{
		entry = id == 0 ? null : (SigcapQueueDao) SigcapQueueDao.getET().loadbyPK(id);
	}

	public void setWsJobId(Integer id) { wsJobId = id; }
	public void setSigCaptureQueueFilename(String f) { filename = f; }
	public void setAllowOverwrite(boolean b) { allowOverwrite = b; }

	/** Writes the entry with the status (e.g. SigcapQueueDao.SIGNED when the device already signed it). */
	public void saveQueueEntry(int status) throws JDataUserException
	{
		if (entry != null && !allowOverwrite)
			throw new JDataUserException("Queue entry " + entry.getId() + " may not be overwritten");
		if (entry == null)
			entry = new SigcapQueueDao();
		entry.getRow().setColumnValue("ws_job_id", wsJobId);
		entry.getRow().setColumnValue("filename", filename);
		entry.setStatus(status);
		entry.save();
	}

	public Integer getSigcapQueueId() { return entry == null ? null : entry.getId(); }
}

package ie.torletec.androidsignaturecapture.document.utility;

/**
 * STAND-IN for the signature-capture devices' queue factory (no device software here): makes the
 * local-database queue handle of a workshop job.
 */
public class QueueManagerFactory
{
	public static QueueManager createWsJobQueueManager(int wsJobNsuk)
	{
		AndroidClientWsJobQueueManager m = new AndroidClientWsJobQueueManager(0);
		m.setWsJobId(wsJobNsuk);
		return m;
	}
}
